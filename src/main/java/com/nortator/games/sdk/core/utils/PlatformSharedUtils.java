package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * SharedPreferences access. get/putAndApply take the file per call; the SDK's own keys live in
 * "DL_SDK_SHARED".
 */
public class PlatformSharedUtils {

    private static final String SHARED_NAME = "DL_SDK_SHARED";
    private static final String DEVICE_ID = "DL_DEVICE_ID";
    private static final String SYNC_DEVICE_ID = "DL_SYNC_DEVICE_ID";
    private static final String INSTALL_ID = "DL_INSTALL_ID";
    private static final String PRIVACY_AGREE = "DL_PRIVACY_AGREE";
    private static final String LOGIN_UID = "DL_LOGIN_UID";

    /**
     * The type read follows the default's type: String, Integer, Boolean, Long or Float.
     */
    public static Object get(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void putAndApply(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static String getDeviceId(Context context) {
        return (String) get(context, SHARED_NAME, DEVICE_ID, "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        putAndApply(context, SHARED_NAME, DEVICE_ID, deviceId);
    }

    public static boolean getSyncDeviceId(Context context) {
        return (boolean) get(context, SHARED_NAME, SYNC_DEVICE_ID, false);
    }

    public static void setSyncDeviceId(Context context) {
        putAndApply(context, SHARED_NAME, SYNC_DEVICE_ID, true);
    }

    /**
     * A random id made on the first call and kept from then on.
     */
    public static String getInstallId(Context context) {
        String id = (String) get(context, SHARED_NAME, INSTALL_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            putAndApply(context, SHARED_NAME, INSTALL_ID, id);
        }
        return id;
    }

    public static boolean getPrivacyIsAgree(Context context) {
        return (boolean) get(context, SHARED_NAME, PRIVACY_AGREE, false);
    }

    public static void setPrivacyIsAgree(Context context, boolean agree) {
        putAndApply(context, SHARED_NAME, PRIVACY_AGREE, agree);
    }

    public static String getLoginUid(Context context) {
        return (String) get(context, SHARED_NAME, LOGIN_UID, "");
    }

    public static void setLoginUid(Context context, String uid) {
        putAndApply(context, SHARED_NAME, LOGIN_UID, uid);
    }
}
