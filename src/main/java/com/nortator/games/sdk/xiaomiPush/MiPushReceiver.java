/*
 * Turns Xiaomi push broadcasts into the SDK's own types and hands them to the default
 * DLPushReceiveCallback held by DLPushHandler. Registration success yields a DLPushPlatform tagged
 * as Xiaomi, while a failure is only logged and reported, so the callback never hears of it.
 * Arrived and clicked messages are converted, reported as text and then forwarded.
 */
package com.nortator.games.sdk.xiaomiPush;

import android.content.Context;

import com.nortator.games.sdk.push.DLPushHandler;
import com.nortator.games.sdk.push.DLPushPlatform;
import com.nortator.games.sdk.push.PushConstants;
import com.nortator.games.sdk.push.base.DLPushMessage;
import com.nortator.games.sdk.push.callback.DLPushReceiveCallback;
import com.nortator.games.sdk.push.utils.DLPushLog;
import com.nortator.games.sdk.push.utils.PushDataReport;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送消息接收，在 manifest 中声明，事件交给 DLPushHandler 的默认回调
 */
public class MiPushReceiver extends PushMessageReceiver {

    private static final String TAG = "MiPushReceiver";

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Result code 0 is success; every other code takes the failure branch.
        if (message.getResultCode() == 0) {
            // The registration id is the first command argument.
            String regId = message.getCommandArguments().get(0);
            PushDataReport.sharedInstance().i("小米推送注册接口-成功", "regId:" + regId);
            DLPushLog.i(TAG, "小米推送注册成功 regId:" + regId);
            callback().onRegisterSucceed(context, new DLPushPlatform(PushConstants.PUSH_PLATFORM_XIAOMI, regId));
        } else {
            String detail = "code:" + message.getResultCode() + ",reason:" + message.getReason();
            PushDataReport.sharedInstance().e("小米推送注册接口-失败", detail);
            DLPushLog.e(TAG, "小米推送注册失败 " + detail);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        DLPushMessage pushMessage = toDLPushMessage(message);
        PushDataReport.sharedInstance().i("小米推送消息-到达", pushMessage.toString());
        callback().onNotificationMessageArrived(context, pushMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        DLPushMessage pushMessage = toDLPushMessage(message);
        PushDataReport.sharedInstance().i("小米推送消息-点击", pushMessage.toString());
        callback().onNotificationMessageClicked(context, pushMessage);
    }

    private static DLPushMessage toDLPushMessage(MiPushMessage message) {
        // The description becomes the content, and the extra map supplies the innerlink and uuid
        // keys.
        return new DLPushMessage(message.getTitle(), message.getDescription(), message.getExtra());
    }

    /**
     * Looked up on every event rather than cached, so a callback set after the receiver loaded is
     * still used.
     */
    private static DLPushReceiveCallback callback() {
        return DLPushHandler.getInstance().getDefaultPushReceiveCallback();
    }
}
