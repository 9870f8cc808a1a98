// Stands in for the Xiaomi push client (com.xiaomi.mipush.sdk): the receiver base that the app declares
// in its manifest (action com.xiaomi.mipush.RECEIVE_MESSAGE), and the broadcasts the push service sends.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PushMessageReceiver extends BroadcastReceiver {

    static final String TYPE_REGISTER = "register";
    private static final String TYPE_CLICKED = "clicked";

    /** The service's broadcast for a notification that arrived or was clicked; send it with sendBroadcast. */
    public static Intent buildNotificationIntent(Context context, boolean clicked, String title,
                                                 String description, Map<String, String> extra) {
        return buildIntent(context, clicked ? TYPE_CLICKED : "arrived")
                .putExtra("title", title)
                .putExtra("description", description)
                .putExtra("extra", new HashMap<>(extra));
    }

    static Intent buildIntent(Context context, String type) {
        return new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName()).putExtra("type", type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if (TYPE_REGISTER.equals(type)) {
            // Registration always reports result code 0 and a null reason in this stub, while the
            // real push service can report a failed register with a non-zero code and its reason.
            onReceiveRegisterResult(context, new MiPushCommandMessage(0, null,
                    Collections.singletonList(intent.getStringExtra("reg_id"))));
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("title"), intent.getStringExtra("description"),
                (Map<String, String>) intent.getSerializableExtra("extra"));
        if (TYPE_CLICKED.equals(type)) {
            onNotificationMessageClicked(context, message);
        } else {
            onNotificationMessageArrived(context, message);
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
