/*
 * Thin wrappers over android.util.Log. The one-argument calls use the fixed "DL_SDK" tag, and the
 * two-argument calls pass the caller's tag through unchanged.
 */
package com.nortator.games.sdk.core.utils;

import android.util.Log;

/**
 * SDK log: the one-argument calls use the SDK's tag.
 */
public class PlatformLog {

    private static final String TAG = "DL_SDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
