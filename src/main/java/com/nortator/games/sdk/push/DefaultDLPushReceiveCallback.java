/*
 * Receives registration, arrival and click events and relays them to the outer callback kept by
 * DLPushHandler. Registration is accepted once: the first non-null platform is saved as the push
 * token, kept in a static field and forwarded, and later ones are only logged. A click that comes
 * before an outer callback exists is queued in DLPush for pushInit, while an arrival in that case
 * is logged and dropped.
 */
package com.nortator.games.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.nortator.games.sdk.push.base.DLPushMessage;
import com.nortator.games.sdk.push.callback.DLPushReceiveCallback;
import com.nortator.games.sdk.push.utils.DLPushLog;
import com.nortator.games.sdk.push.utils.DLPushSharedUtils;

class DefaultDLPushReceiveCallback implements DLPushReceiveCallback {

    public static String TAG = "DefaultDLPushReceiveCallback";
    /**
     * Set only by the first onRegisterSucceed and never cleared, so it doubles as the
     * already-registered flag; DLPush.getRegisterId returns it when it is set.
     */
    static DLPushPlatform notificationPlatform;
    private final DLPushHandler handler;

    /**
     * This handler responds to registration, message arrival and click events.
     */
    public DefaultDLPushReceiveCallback(DLPushHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRegisterSucceed(final Context context, final DLPushPlatform notificationPlatform) {
        if (notificationPlatform == null) {
            return;
        }
        if (DefaultDLPushReceiveCallback.notificationPlatform != null) {
            DLPushLog.i(TAG, "已经响应 onRegisterSucceed，不再重复调用");
        } else {
            DLPushSharedUtils.setPushToken(context,notificationPlatform.getRegId());
            // Stored even when no outer callback exists yet, so a registration made before
            // setOutPushReceiveCallback is never forwarded later.
            DefaultDLPushReceiveCallback.notificationPlatform = notificationPlatform;
            DLPushLog.i(TAG, "onRegisterSucceed " + notificationPlatform);
            if (handler.getPushReceiveCallback() != null) {
                // callback onRegisterSucceed
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.getPushReceiveCallback().onRegisterSucceed(context, notificationPlatform);
                        }
                    }).start();
                } else {
                    handler.getPushReceiveCallback().onRegisterSucceed(context, notificationPlatform);
                }
            }else{
                Exception ex = new Exception("必须要在 register() 之前注册 setPushReceiver()");
                DLPushLog.i(TAG, ex.toString());
            }
        }
    }


    @Override
    public void onNotificationMessageClicked(Context context, DLPushMessage notificationMessage) {
        // Because toString is called on the message, a null message throws here.
        DLPushLog.i(TAG, "onNotificationMessageClicked " + notificationMessage.toString());
        if (handler.getPushReceiveCallback() != null) {
            handler.getPushReceiveCallback().onNotificationMessageClicked(context, notificationMessage);
        }else{
            // Before pushInit the click waits in DLPush's queues; pushInit hands it on.
            DLPush.sharedInstance().queueClick(notificationMessage);
            DLPushLog.i(TAG, "推送尚未初始化，点击消息已缓存");
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, DLPushMessage notificationMessage) {
        DLPushLog.i(TAG, "onNotificationMessageArrived " + notificationMessage.toString());
        if (handler.getPushReceiveCallback() != null) {
            handler.getPushReceiveCallback().onNotificationMessageArrived(context, notificationMessage);
        }else{
            Exception ex = new Exception("必须设置 setPushReceiver() 才能正常工作");
            DLPushLog.i(TAG, ex.toString());
        }
    }

    /**
     * 打开APP
     *
     * @param context 上下文
     */
    private void openApp(Context context) {
        // Starts the launch activity that the package manager reports for this app's own package.
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
    }
}
