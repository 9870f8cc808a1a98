package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.UUID;

public class PlatformUtils {

    /**
     * The toast is posted to the main looper, so any thread may call this.
     */
    public static void showToast(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A meta-data value of the manifest's application element as a String, "" when absent.
     */
    public static String getValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (Exception e) {
            PlatformLog.e("读取meta-data失败 key=" + key + " : " + e);
        }
        return "";
    }

    /**
     * The stored device id (made once as a UUID when none is stored), returned AES-encoded.
     */
    public static String getLocalDeviceId(Context context) {
        String id = PlatformSharedUtils.getDeviceId(context);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PlatformSharedUtils.setDeviceId(context, id);
            PlatformLog.i("生成本地设备号=" + id);
        }
        return AESUtils.encode(id);
    }

    public static String getAndroidId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            PlatformLog.e("获取AndroidId失败 : " + e);
        }
        return TextUtils.isEmpty(id) ? "__UNKNOWN__" : id;
    }
}
