/*
 * Xiaomi push backend for the generic provider base. It counts as supported only when both the app
 * id and app key meta-data are non-empty, and register, unRegister and getRegisterId pass straight
 * to MiPushClient. register only starts the request; its outcome comes back through
 * MiPushReceiver.onReceiveRegisterResult.
 */
package com.nortator.games.sdk.xiaomiPush;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.push.PushConstants;
import com.nortator.games.sdk.push.base.DLBasePushProvider;
import com.nortator.games.sdk.push.utils.DLPushLog;
import com.nortator.games.sdk.push.utils.PushDataReport;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送入口，由 PushPluginsUtils 按类名创建
 */
public class MiPushProvider extends DLBasePushProvider {

    private static final String TAG = "MiPushProvider";
    private static final String MI_PUSH_APP_ID = "MI_PUSH_APP_ID";
    private static final String MI_PUSH_APP_KEY = "MI_PUSH_APP_KEY";

    @Override
    public boolean isSupport(Context context) {
        // Both keys are required: an empty or absent value for either makes the platform
        // unsupported.
        return !TextUtils.isEmpty(getMetaData(context, MI_PUSH_APP_ID))
                && !TextUtils.isEmpty(getMetaData(context, MI_PUSH_APP_KEY));
    }

    @Override
    public String getPlatformName() {
        return PushConstants.PUSH_PLATFORM_XIAOMI;
    }

    @Override
    public void unRegister(Context context) {
        PushDataReport.sharedInstance().i("小米推送注销接口-调用");
        DLPushLog.i(TAG, "注销小米推送");
        MiPushClient.unregisterPush(context);
    }

    @Override
    public void register(Context context) {
        String appId = getMetaData(context, MI_PUSH_APP_ID);
        PushDataReport.sharedInstance().i("小米推送注册接口-调用", "appId:" + appId);
        DLPushLog.i(TAG, "注册小米推送 appId:" + appId);
        // Id and key come from the same meta-data entries that isSupport checks.
        MiPushClient.registerPush(context, appId, getMetaData(context, MI_PUSH_APP_KEY));
    }

    @Override
    public String getRegisterId(Context context) {
        return MiPushClient.getRegId(context);
    }
}
