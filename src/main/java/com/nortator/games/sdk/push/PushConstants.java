/*
 * Holds the string keys for the supported push vendors and the fully qualified class names that
 * DLPush passes to PushPluginsUtils.getProviderByClassName to load each vendor's provider.
 */
package com.nortator.games.sdk.push;

public class PushConstants {

    /**
     * DLPush.pushInit stores one of these through DLPushSharedUtils.setPushPlatform to record
     * which vendor was chosen; each key pairs with one provider class name below.
     */
    public static final String PUSH_PLATFORM_HUAWEI = "huawei";
    public static final String PUSH_PLATFORM_OPPO = "oppo";
    public static final String PUSH_PLATFORM_VIVO = "vivo";
    public static final String PUSH_PLATFORM_XIAOMI = "xiaomi";
    public static final String PUSH_PLATFORM_HONOR = "honor";

    /**
     * 华为厂商推送入口ClassName
     */
    public static final String HUAWEI_PUSH_PROVIDER_NAME = "com.nortator.games.sdk.huaweiPush.HwPushProvider";

    /**
     * OPPO厂商推送入口ClassName
     */
    public static final String OPPO_PUSH_PROVIDER_NAME = "com.nortator.games.sdk.oppoPush.OppoPushProvider";
    /**
     * VIVO厂商推送入口ClassName
     */
    public static final String VIVO_PUSH_PROVIDER_NAME = "com.nortator.games.sdk.vivoPush.VivoPushProvider";
    /**
     * MI厂商推送入口ClassName
     */
    public static final String MI_PUSH_PROVIDER_NAME = "com.nortator.games.sdk.xiaomiPush.MiPushProvider";
    /**
     * HONOR厂商推送入口ClassName
     */
    public static final String HONOR_PUSH_PROVIDER_NAME = "com.nortator.games.sdk.honorPush.HonorPushProvider";

}
