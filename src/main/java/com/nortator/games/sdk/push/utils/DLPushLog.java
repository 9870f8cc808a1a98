/*
 * Static logging helpers that write under the fixed "DL_SDK_PUSH" tag or a tag the caller
 * supplies. The d, e and i methods route through the core PlatformLog. The doubled-letter variants
 * dd, ee and ii write straight to android.util.Log and bypass PlatformLog.
 */
package com.nortator.games.sdk.push.utils;

import android.util.Log;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class DLPushLog {

    /**
     * This is the tag for the single-argument methods; the two-argument overloads ignore it.
     */
    public static final String TAG = "DL_SDK_PUSH";


    /**
     * debug
     */
    public static void d(String content){
        PlatformLog.d(TAG, content);
    }

    /**
     * error
     */
    public static void e(String content){
        PlatformLog.e(TAG, content);
    }

    /**
     * info
     */
    public static void i(String content){
        PlatformLog.i(TAG, content);
    }

    /**
     * debug
     */
    public static void d(String tag, String content){
        PlatformLog.d(tag, content);
    }

    /**
     * error
     */
    public static void e(String tag, String content){
        PlatformLog.e(tag, content);
    }

    /**
     * info
     */
    public static void i(String tag, String content){
        PlatformLog.i(tag, content);
    }

    /**
     * showlog
     */
    public static void dd(String content){
        // Writes to logcat directly, whatever PlatformLog is configured to do.
        Log.d(TAG, content);
    }
    /**
     * showlog
     */
    public static void ee(String content){
        Log.e(TAG, content);
    }
    /**
     * showlog
     */
    public static void ii(String content){
        Log.i(TAG, content);
    }

    /**
     * showlog
     */
    public static void dd(String tag, String content){
        Log.d(tag, content);
    }
    /**
     * showlog
     */
    public static void ee(String tag, String content){
        Log.e(tag, content);
    }
    /**
     * showlog
     */
    public static void ii(String tag, String content){
        Log.i(tag, content);
    }
}
