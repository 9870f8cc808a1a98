package com.nortator.games.sdk.xiaomiPush;

import android.content.Context;

import com.nortator.games.sdk.push.DLPushHandler;
import com.nortator.games.sdk.push.DLPushPlatform;
import com.nortator.games.sdk.push.PushConstants;
import com.nortator.games.sdk.push.base.DLPushMessage;
import com.nortator.games.sdk.push.utils.DLPushLog;
import com.nortator.games.sdk.push.utils.PushDataReport;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送消息接收，在 manifest 中声明（action com.xiaomi.mipush.RECEIVE_MESSAGE）
 */
public class MiPushReceiver extends PushMessageReceiver {

    public static final String TAG = "MiPushReceiver";

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if (!MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
            return;
        }
        List<String> args = message.getCommandArguments();
        String regId = args.isEmpty() ? null : args.get(0);
        if (message.getResultCode() == 0 && regId != null) {
            PushDataReport.sharedInstance().i("小米推送注册接口-成功", "regId:" + regId);
            DLPushLog.i(TAG, "小米推送注册成功 regId:" + regId);
            DLPushHandler.getInstance().getDefaultPushReceiveCallback()
                    .onRegisterSucceed(context, new DLPushPlatform(PushConstants.PUSH_PLATFORM_XIAOMI, regId));
        } else {
            PushDataReport.sharedInstance().e("小米推送注册接口-失败",
                    "code:" + message.getResultCode() + ",reason:" + message.getReason());
            DLPushLog.e(TAG, "小米推送注册失败 " + message);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        PushDataReport.sharedInstance().i("小米推送消息-到达", message.toString());
        DLPushHandler.getInstance().getDefaultPushReceiveCallback()
                .onNotificationMessageArrived(context, toDLPushMessage(message));
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushDataReport.sharedInstance().i("小米推送消息-点击", message.toString());
        DLPushHandler.getInstance().getDefaultPushReceiveCallback()
                .onNotificationMessageClicked(context, toDLPushMessage(message));
    }

    private static DLPushMessage toDLPushMessage(MiPushMessage message) {
        return new DLPushMessage(message.getTitle(), message.getDescription(), message.getExtra());
    }
}
