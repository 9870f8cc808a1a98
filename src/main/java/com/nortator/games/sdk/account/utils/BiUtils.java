package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;

import org.json.JSONObject;

/**
 * 统计用的应用与设备信息
 */
public class BiUtils {

    /**
     * 应用信息 JSON：包名、版本名、版本号、机型、系统版本、设备号
     */
    public String getJson() {
        JSONObject json = new JSONObject();
        try {
            Activity activity = PlatformSdk.getActivity();
            String packageName = "";
            String versionName = "";
            long versionCode = 0;
            if (activity != null) {
                packageName = activity.getPackageName();
                try {
                    PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, 0);
                    versionName = info.versionName == null ? "" : info.versionName;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        versionCode = info.getLongVersionCode();
                    } else {
                        //noinspection deprecation
                        versionCode = info.versionCode;
                    }
                } catch (Exception e) {
                    PlatformLog.e("获取应用版本信息失败:" + e);
                }
            }
            json.put("package", packageName);
            json.put("versionname", versionName);
            json.put("versioncode", versionCode);
            json.put("model", Build.MODEL == null ? "" : Build.MODEL);
            json.put("osversion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            json.put("deviceid", PlatformSdk.config().deviceId());
        } catch (Exception e) {
            PlatformLog.e("生成应用信息失败:" + e);
        }
        return json.toString();
    }

    /**
     * OAID。本设备不提供 OAID，返回空字符串。
     */
    public String getOAID() {
        return "";
    }

    private BiUtils() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 BiUtils 对象!");
        }
    }

    private static class SingleHolder {
        private static final BiUtils INSTANCE = new BiUtils();
    }

    public static BiUtils getInstance() {
        return SingleHolder.INSTANCE;
    }
}
