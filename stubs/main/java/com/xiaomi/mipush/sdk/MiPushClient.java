// Stands in for the Xiaomi push client (com.xiaomi.mipush.sdk), which no public registry serves:
// only what the app's push provider calls. The reg id is made once per app and kept in
// SharedPreferences; results reach the app's PushMessageReceiver as a broadcast, as from the service.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_REG_ID = "reg_id";

    /** Registers the app; the result (with the reg id) is delivered to the app's receiver. */
    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            app.sendBroadcast(PushMessageReceiver.buildCommandIntent(app, COMMAND_REGISTER, 70000001L,
                    "invalid app id or app key", null));
            return;
        }
        SharedPreferences sp = prefs(app);
        String regId = sp.getString(KEY_REG_ID, null);
        if (regId == null || !appId.equals(sp.getString(KEY_APP_ID, null))) {
            regId = appId + "-" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_APP_ID, appId).putString(KEY_REG_ID, regId).commit();
        }
        app.sendBroadcast(PushMessageReceiver.buildCommandIntent(app, COMMAND_REGISTER, 0L, null, regId));
    }

    /** The reg id of this app, or null before registration. */
    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
