/*
 * Builds a read-only dialog that lists every config key and value in alphabetical order, followed
 * by the version name and code and the device id, with a single close button.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;

import java.util.TreeMap;

/**
 * Lists the app's config keys and values, with the version and the device id.
 */
public class AppConfigDialog extends AlertDialog {

    public AppConfigDialog(Activity activity) {
        super(activity);
        AppConfigParams params = ConfigImpl.getInstance().getParams(activity);
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts the keys for display without changing the shared config map.
        for (String key : new TreeMap<>(params.getHashMap()).keySet()) {
            text.append(key).append(" = ").append(params.getHashMap().get(key)).append('\n');
        }
        text.append("version = ").append(params.getVersionName()).append(" (").append(params.getVersionCode()).append(")\n");
        text.append("device_id = ").append(ConfigImpl.getInstance().deviceId());
        setTitle("应用配置");
        setMessage(text);
        // With a null listener the button only closes the dialog.
        setButton(BUTTON_NEGATIVE, "关闭", (DialogInterface.OnClickListener) null);
    }
}
