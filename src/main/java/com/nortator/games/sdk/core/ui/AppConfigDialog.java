package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;

import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the app's config keys and values, with the version and device id.
 */
public class AppConfigDialog extends Dialog {

    public AppConfigDialog(Activity activity) {
        super(activity);
        setTitle("应用配置");
        AppConfigParams params = ConfigImpl.getInstance().getParams(activity);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(params.getHashMap()).entrySet()) {
            sb.append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        }
        sb.append("version_name = ").append(params.getVersionName()).append('\n');
        sb.append("version_code = ").append(params.getVersionCode()).append('\n');
        sb.append("device_id = ").append(ConfigImpl.getInstance().deviceId());

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 16, 32, 16);
        TextView text = new TextView(activity);
        text.setText(sb.toString());
        text.setTextIsSelectable(true);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(text);
        layout.addView(scroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }
}
