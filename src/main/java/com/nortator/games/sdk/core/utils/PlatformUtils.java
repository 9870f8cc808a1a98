/*
 * Small Android helpers. They show toasts from any thread, read manifest meta-data, supply a saved
 * device id in AES-encoded form, read the Android ID, and read a whole stream into bytes.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class PlatformUtils {

    public static void showToast(final Context context, final String msg) {
        // Posting to the main looper lets callers on any thread show the toast, and the
        // application context avoids keeping the caller's context.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The application's manifest meta-data as a String, "" when absent.
     */
    public static String getValue(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data; non-text values become
            // text, for example an integer 5 gives "5".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The stored device id (made once as a UUID when none is stored), AES-encoded.
     */
    public static String getLocalDeviceId(Context context) {
        // The id is saved as plain text and encoded again on every call; if encoding fails the
        // result is "" even though the id stays saved.
        String id = PlatformSharedUtils.getDeviceId(context);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PlatformSharedUtils.setDeviceId(context, id);
        }
        return AESUtils.encode(id);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty or missing Android ID is replaced with a fixed placeholder, so callers always
        // get non-empty text.
        return TextUtils.isEmpty(id) ? "__UNKNOWN__" : id;
    }

    /**
     * The whole stream, which is closed.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads in 8 KB chunks until read returns -1 at end of stream.
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
