/*
 * Reads and writes SharedPreferences values of any file in private mode, with named helpers for
 * the SDK's own keys. Values keep the type they were stored with, and the getters cast to the type
 * their own setters write. The install id is created on the first read and reused afterwards.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * SharedPreferences, the file given per call; the SDK's own keys live in "DL_SDK_SHARED".
 */
public class PlatformSharedUtils {

    private static final String SHARED_NAME = "DL_SDK_SHARED";

    /**
     * The stored value (of the type it was stored with), else the default.
     */
    public static Object get(Context context, String file, String key, Object defaultValue) {
        // getAll returns the stored object with its own type, so one call serves every type.
        Object value = context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void putAndApply(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        // Only Integer and Boolean keep their type; anything else, including Long, Float and null,
        // is stored as text, for example 5L as "5" and null as "null".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but the in-memory values change at once, so a
        // following get already sees the new value.
        editor.apply();
    }

    public static String getDeviceId(Context context) {
        return (String) get(context, SHARED_NAME, "DL_DEVICE_ID", "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        putAndApply(context, SHARED_NAME, "DL_DEVICE_ID", deviceId);
    }

    public static boolean getSyncDeviceId(Context context) {
        // Unboxing the cast object needs a stored Boolean; a value of another type under this key
        // would throw ClassCastException.
        return (boolean) get(context, SHARED_NAME, "DL_SYNC_DEVICE_ID", false);
    }

    public static void setSyncDeviceId(Context context) {
        putAndApply(context, SHARED_NAME, "DL_SYNC_DEVICE_ID", true);
    }

    /**
     * A random id made on the first call and kept from then on.
     */
    public static String getInstallId(Context context) {
        // An empty or missing value counts as absent, so a fresh UUID replaces it and is saved for
        // later calls.
        String id = (String) get(context, SHARED_NAME, "DL_INSTALL_ID", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            putAndApply(context, SHARED_NAME, "DL_INSTALL_ID", id);
        }
        return id;
    }

    public static boolean getPrivacyIsAgree(Context context) {
        return (boolean) get(context, SHARED_NAME, "DL_PRIVACY_AGREE", false);
    }

    public static void setPrivacyIsAgree(Context context, boolean agree) {
        putAndApply(context, SHARED_NAME, "DL_PRIVACY_AGREE", agree);
    }

    public static String getLoginUid(Context context) {
        return (String) get(context, SHARED_NAME, "DL_LOGIN_UID", "");
    }

    public static void setLoginUid(Context context, String uid) {
        putAndApply(context, SHARED_NAME, "DL_LOGIN_UID", uid);
    }
}
