/*
 * Starts vendor push for the app and hands notification clicks to the game once the game is ready.
 * pushInit runs only in the main process. It stores the game's DLPushCallback, installs a receive
 * callback on DLPushHandler, and picks and registers the first vendor plugin it finds. Clicks can
 * arrive before that, so their inner links and uuids wait in two queues.
 * checkInnerLinkAndClickReport empties those queues at the end of pushInit and after each later
 * click, and a successful registration reaches the receive callback, which uploads the token.
 */
package com.nortator.games.sdk.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortator.games.sdk.push.base.DLBasePushProvider;
import com.nortator.games.sdk.push.base.DLPushMessage;
import com.nortator.games.sdk.push.callback.DLPushCallback;
import com.nortator.games.sdk.push.callback.DLPushReceiveCallback;
import com.nortator.games.sdk.push.callback.GetRegisterIdCallback;
import com.nortator.games.sdk.push.network.PushNetwork;
import com.nortator.games.sdk.push.utils.DLPushLog;
import com.nortator.games.sdk.push.utils.DLPushSharedUtils;
import com.nortator.games.sdk.push.utils.ProcessUtils;
import com.nortator.games.sdk.push.utils.PushDataReport;
import com.nortator.games.sdk.push.utils.PushPluginsUtils;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class DLPush {

    public static String TAG = "DLPush";
    private DLPushCallback mPushCallback;
    /**
     * Static and assigned only in pushInit; if no vendor plugin matches, it keeps its earlier
     * value, which is null on first use, and getRegisterId keeps waiting on it.
     */
    protected static DLBasePushProvider notificationPushProvider;
    private Queue<String> pushMsgClickReport = new LinkedBlockingQueue<>();
    /**
     * Static, so setInnerLink can fill it without the instance; LinkedBlockingQueue rejects null,
     * so offering null throws NullPointerException.
     */
    private static Queue<String> cachedInnerLinks = new LinkedBlockingQueue<>();

    /**
     * Throws once the singleton exists, so a second instance built by reflection fails. The first
     * construction passes because, while SingleHolder is still initialising in the same thread,
     * sharedInstance() sees INSTANCE as null.
     */
    private DLPush() {
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLPush 对象!");
        }
    }

    /**
     * The JVM initialises this holder, and so creates INSTANCE, only once, on the first
     * sharedInstance() call.
     */
    private static class SingleHolder {
        private static final DLPush INSTANCE = new DLPush();
    }

    public static DLPush sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 初始化推送服务，只允许在主进程调用
     *
     * @param context 上下文
     */
    public void pushInit(Context context, DLPushCallback dlPushCallback) {
        PushDataReport.sharedInstance().i("推送初始化接口-调用");
        DLPushLog.d(TAG, "注册推送");
        // Other processes return before anything is stored, so the callback and provider stay
        // unset there.
        if (!ProcessUtils.isMainProcess(context)) {
            PushDataReport.sharedInstance().e("推送初始化接口-失败-非主进程调用");
            DLPushLog.d(TAG, "只允许在主进程初始化");
            return;
        }
        mPushCallback = dlPushCallback;
        // This must be installed before register() below, because DefaultDLPushReceiveCallback
        // forwards only the first registration and only if this callback is already set; otherwise
        // the token upload would never happen.
        setPushReceiveCallback(new DLPushReceiveCallback() {
            @Override
            public void onRegisterSucceed(Context ctx, DLPushPlatform platform) {
                PushNetwork.requestUploadToken(ctx, platform.getRegId());
            }

            @Override
            public void onNotificationMessageClicked(Context ctx, DLPushMessage message) {
                // The click is queued and then flushed, so it takes the same path as clicks cached
                // before init.
                queueClick(message);
                checkInnerLinkAndClickReport(ctx);
            }

            @Override
            public void onNotificationMessageArrived(Context ctx, DLPushMessage message) {
                DLPushLog.i(TAG, "推送消息到达 " + message);
            }
        });
        // Only the first plugin found is used, checked in the order huawei, oppo, vivo, xiaomi,
        // honor; for example, with both oppo and xiaomi plugins present, oppo is chosen and its
        // name stored as the platform.
        if (PushPluginsUtils.huaweiExists()) {
            DLPushSharedUtils.setPushPlatform(context,PushConstants.PUSH_PLATFORM_HUAWEI);
            notificationPushProvider = PushPluginsUtils.getProviderByClassName(PushConstants.HUAWEI_PUSH_PROVIDER_NAME);
        }else if (PushPluginsUtils.oppoExists()){
            DLPushSharedUtils.setPushPlatform(context,PushConstants.PUSH_PLATFORM_OPPO);
            notificationPushProvider = PushPluginsUtils.getProviderByClassName(PushConstants.OPPO_PUSH_PROVIDER_NAME);
        }else if(PushPluginsUtils.vivoExists()) {
            DLPushSharedUtils.setPushPlatform(context,PushConstants.PUSH_PLATFORM_VIVO);
            notificationPushProvider = PushPluginsUtils.getProviderByClassName(PushConstants.VIVO_PUSH_PROVIDER_NAME);
        }else if(PushPluginsUtils.xiaomiExists()) {
            DLPushSharedUtils.setPushPlatform(context,PushConstants.PUSH_PLATFORM_XIAOMI);
            notificationPushProvider = PushPluginsUtils.getProviderByClassName(PushConstants.MI_PUSH_PROVIDER_NAME);
        }else if(PushPluginsUtils.honorExists()) {
            DLPushSharedUtils.setPushPlatform(context,PushConstants.PUSH_PLATFORM_HONOR);
            notificationPushProvider = PushPluginsUtils.getProviderByClassName(PushConstants.HONOR_PUSH_PROVIDER_NAME);
        }
        if(notificationPushProvider!=null){
            notificationPushProvider.createNotificationChannel(context);
            notificationPushProvider.register(context);
        }else{
            PushDataReport.sharedInstance().i("推送初始化接口-失败-获取渠道推送组件的入口失败");
            DLPushLog.d(TAG, "获取渠道推送组件的入口失败");
        }
        // Flushes clicks queued before init, even when no provider was found.
        checkInnerLinkAndClickReport(context);
    }

    /**
     * 处理缓存的内部链接和点击上报，点击消息可能在推送初始化之前触发，所以在初始化时再执行
     */
    private void checkInnerLinkAndClickReport(Context context) {
        // Inner links are drained only once a DLPushCallback exists; until then they stay queued
        // for a later call.
        if (mPushCallback != null) {
            while (!cachedInnerLinks.isEmpty()) {
                String innerLink = cachedInnerLinks.poll();
                if (!TextUtils.isEmpty(innerLink)) {
                    mPushCallback.onClickPushResp(innerLink);
                }
            }
        }

        // Click uuids are drained whether or not a callback exists. Each non-empty uuid leads to
        // one reportClick call that receives only the context, so three queued uuids give three
        // calls.
        while (!pushMsgClickReport.isEmpty()) {
            String uuid = pushMsgClickReport.poll();
            DLPushLog.d("Push click check report uuid: " + uuid);
            if (!TextUtils.isEmpty(uuid)) {
                PushNetwork.getInstance().reportClick(context);
            }
        }
    }

    /**
     * 设置推送消息回调
     *
     * @param dlPushReceiveCallback DLPushReceiveCallback
     */
    private void setPushReceiveCallback(DLPushReceiveCallback dlPushReceiveCallback) {
        DLPushHandler.getInstance().setOutPushReceiveCallback(dlPushReceiveCallback);
    }

    /**
     * 获取注册信息，异步
     *
     * @param context  上下文
     * @param callback GetRegisterIdCallback
     */
    private void getRegisterId(Context context, GetRegisterIdCallback callback) {
        if (!ProcessUtils.isMainProcess(context)) {
            DLPushLog.d(TAG, "只允许在主进程获取RegId");
            return;
        }
        Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        // Polls on the main looper. With no provider yet, or an empty id, the same Runnable is
        // rescheduled 2000 ms later, with no limit on retries. A platform already stored by
        // DefaultDLPushReceiveCallback is returned before the provider is asked.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (notificationPushProvider == null) {
                    handler.postDelayed(this, 2000);
                    DLPushLog.e("getRegisterId", "pushProvider == null");
                    return;
                }
                if (DefaultDLPushReceiveCallback.notificationPlatform != null) {
                    callback.callback(DefaultDLPushReceiveCallback.notificationPlatform);
                    return;
                }
                String registerID = notificationPushProvider.getRegisterId(appContext);
                if (registerID != null && !registerID.isEmpty()) {
                    callback.callback(new DLPushPlatform(notificationPushProvider.getPlatformName(), registerID));
                } else {
                    handler.postDelayed(this, 2000);
                }
            }
        });
    }

    /**
     * 获取回调
     *
     * @return DLPushCallback
     */
    public DLPushCallback getPushCallback() {
        return mPushCallback;
    }

    /**
     * 设置推送消息点击
     */
    public void setPushMessageClick(String uuid) {
        // A null uuid makes the queue throw NullPointerException; an empty string is accepted here
        // and dropped when the queue is drained.
        pushMsgClickReport.offer(uuid);
    }

    /**
     * 缓存点击消息的内部链接和 uuid，等 checkInnerLinkAndClickReport 处理
     */
    void queueClick(DLPushMessage message) {
        // Both queues reject null, so each value is checked before it is offered.
        if (message.getInnerLink() != null) {
            setInnerLink(message.getInnerLink());
        }
        if (message.getUuid() != null) {
            setPushMessageClick(message.getUuid());
        }
    }

    /**
     * 设置内部链接
     */
    public static void setInnerLink(String link) {
        cachedInnerLinks.offer(link);
    }
}
