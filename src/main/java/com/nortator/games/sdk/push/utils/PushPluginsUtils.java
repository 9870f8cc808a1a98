/*
 * Detects which vendor push modules are bundled by looking up their provider classes by name, and
 * creates a provider reflectively from a class name. Each vendor getter returns the Class or null,
 * and its Exists wrapper turns that into a boolean.
 */
package com.nortator.games.sdk.push.utils;

import com.nortator.games.sdk.push.base.DLBasePushProvider;

public class PushPluginsUtils {

    public static boolean xiaomiExists() {
        // Each Exists check goes through its getter, so probing for a module that is absent also
        // writes an error log.
        return getXiaomi() != null;
    }
    public static Class<?> getXiaomi() {
        try {
            // Class.forName throws ClassNotFoundException when the module is not on the classpath,
            // and any exception becomes null.
            return Class.forName("com.nortator.games.sdk.xiaomiPush.MiPushProvider");
        } catch (Exception e) {
            DLPushLog.e("小米推送组件不存在");
            return null;
        }
    }

    public static boolean huaweiExists() {
        return getHuawei() != null;
    }
    public static Class<?> getHuawei() {
        try {
            return Class.forName("com.nortator.games.sdk.huaweiPush.HwPushProvider");
        } catch (Exception e) {
            DLPushLog.e("华为推送组件不存在");
            return null;
        }
    }

    public static boolean honorExists() {
        return getHonor() != null;
    }
    public static Class<?> getHonor() {
        try {
            return Class.forName("com.nortator.games.sdk.honorPush.HonorPushProvider");
        } catch (Exception e) {
            DLPushLog.e("荣耀推送组件不存在");
            return null;
        }
    }

    public static boolean oppoExists() {
        return getOppo() != null;
    }
    public static Class<?> getOppo() {
        try {
            return Class.forName("com.nortator.games.sdk.oppoPush.OppoPushProvider");
        } catch (Exception e) {
            DLPushLog.e("Oppo推送组件不存在");
            return null;
        }
    }

    public static boolean vivoExists() {
        return getVivo() != null;
    }
    public static Class<?> getVivo() {
        try {
            return Class.forName("com.nortator.games.sdk.vivoPush.VivoPushProvider");
        } catch (Exception e) {
            DLPushLog.e("Vivo推送组件不存在");
            return null;
        }
    }

    /**
     * 根据类名 反射引用
     */
    public static DLBasePushProvider getProviderByClassName(String className) {
        try {
            //noinspection deprecation
            return (DLBasePushProvider) Class.forName(className).newInstance();
        } catch (Exception e) {
            DLPushLog.e("getProviderByClassName error" + e);
            return null;
        }
    }
}
