package com.nortator.games.sdk.push.utils;

import android.content.Context;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

/**
 * The push platform and token live in their own preferences file, DL_PUSH_SHARED_NAME, separate
 * from the core SDK keys.
 */
public class DLPushSharedUtils {

    private static final String PUSH_SHARED_NAME = "DL_PUSH_SHARED_NAME";
    private static final String PUSH_PLATFORM = "DL_PUSH_PLATFORM";
    private static final String PUSH_TOKEN = "DL_PUSH_TOKEN";


    /**
     * 设置推送平台
     * @param context Context
     * @param platform 厂商名称
     */
    public static void setPushPlatform(Context context, String platform) {
        PlatformSharedUtils.putAndApply(context, PUSH_SHARED_NAME, PUSH_PLATFORM, platform);
    }

    /**
     * 获取推送平台
     * @param context Context
     * @return 厂商名称
     */
    public static String getPushPlatform(Context context) {
        // This returns "" when nothing was stored. The cast assumes the stored value is a String.
        return (String) PlatformSharedUtils.get(context, PUSH_SHARED_NAME, PUSH_PLATFORM, "");
    }

    /**
     * 缓存推送token
     * @param context Context
     * @param token token
     */
    public static void setPushToken(Context context, String token) {
        PlatformSharedUtils.putAndApply(context, PUSH_SHARED_NAME, PUSH_TOKEN, token);
    }

    /**
     * 获取推送token
     * @param context Context
     * @return String
     */
    public static String getPushToken(Context context) {
        // An empty result means no token is cached, and requestUploadToken then skips the upload.
        return (String) PlatformSharedUtils.get(context, PUSH_SHARED_NAME, PUSH_TOKEN, "");
    }

}
