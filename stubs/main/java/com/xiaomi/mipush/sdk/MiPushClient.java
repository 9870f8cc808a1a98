// Stands in for the Xiaomi push client (com.xiaomi.mipush.sdk), which no public registry serves: only
// what the app's push provider calls. The reg id is made once and kept; the register result reaches
// the app's PushMessageReceiver as a broadcast, as from the push service.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {

    private static final String KEY_REG_ID = "reg_id";

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = getRegId(context);
        if (regId == null) {
            regId = appId + "-" + UUID.randomUUID();
            prefs(context).edit().putString(KEY_REG_ID, regId).commit();
        }
        context.sendBroadcast(PushMessageReceiver.buildIntent(context, PushMessageReceiver.TYPE_REGISTER)
                .putExtra(KEY_REG_ID, regId));
    }

    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
    }
}
