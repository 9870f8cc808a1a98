// Stands in for the Xiaomi push client (com.xiaomi.mipush.sdk): the receiver base that the app
// declares in its manifest (action com.xiaomi.mipush.RECEIVE_MESSAGE). It also defines the
// broadcast the push service sends, so a test can deliver an arrival or a click exactly as the service would.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    private static final String EXTRA_TYPE = "mipush_type";
    private static final String TYPE_COMMAND = "command";
    private static final String TYPE_ARRIVED = "arrived";
    private static final String TYPE_CLICKED = "clicked";
    private static final String EXTRA_COMMAND = "mipush_command";
    private static final String EXTRA_RESULT_CODE = "mipush_result_code";
    private static final String EXTRA_REASON = "mipush_reason";
    private static final String EXTRA_ARGUMENTS = "mipush_arguments";
    private static final String EXTRA_TITLE = "mipush_title";
    private static final String EXTRA_DESCRIPTION = "mipush_description";
    private static final String EXTRA_EXTRA = "mipush_extra";

    /**
     * The broadcast the push service sends when a notification arrives (clicked false) or is
     * clicked (clicked true). Deliver it with context.sendBroadcast(intent).
     */
    public static Intent buildNotificationIntent(Context context, boolean clicked, String title,
                                                 String description, Map<String, String> extra) {
        Intent intent = baseIntent(context, clicked ? TYPE_CLICKED : TYPE_ARRIVED);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        Bundle bundle = new Bundle();
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
        }
        intent.putExtra(EXTRA_EXTRA, bundle);
        return intent;
    }

    static Intent buildCommandIntent(Context context, String command, long resultCode, String reason, String argument) {
        Intent intent = baseIntent(context, TYPE_COMMAND);
        intent.putExtra(EXTRA_COMMAND, command);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_REASON, reason);
        ArrayList<String> args = new ArrayList<>();
        if (argument != null) {
            args.add(argument);
        }
        intent.putStringArrayListExtra(EXTRA_ARGUMENTS, args);
        return intent;
    }

    private static Intent baseIntent(Context context, String type) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_COMMAND.equals(type)) {
            onReceiveRegisterResult(context, new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                    intent.getLongExtra(EXTRA_RESULT_CODE, -1L), intent.getStringExtra(EXTRA_REASON),
                    intent.getStringArrayListExtra(EXTRA_ARGUMENTS)));
        } else if (TYPE_ARRIVED.equals(type) || TYPE_CLICKED.equals(type)) {
            Map<String, String> extra = new HashMap<>();
            Bundle bundle = intent.getBundleExtra(EXTRA_EXTRA);
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    extra.put(key, bundle.getString(key));
                }
            }
            MiPushMessage message = new MiPushMessage(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_DESCRIPTION), extra);
            if (TYPE_CLICKED.equals(type)) {
                onNotificationMessageClicked(context, message);
            } else {
                onNotificationMessageArrived(context, message);
            }
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
