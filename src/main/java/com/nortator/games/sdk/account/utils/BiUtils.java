/*
 * Describes the app and device as a JSON string built from the PlatformSdk activity's package
 * info, Build fields and the configured device id. One shared instance is created lazily.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;

import org.json.JSONObject;

public class BiUtils {

    // 应用信息 JSON：包名、版本、机型、系统版本、设备号
    @SuppressWarnings("deprecation")
    public String getJson() {
        JSONObject json = new JSONObject();
        // Any exception stops filling, and the fields added before it are still returned. If the
        // first step fails, the result is "{}".
        try {
            Activity activity = PlatformSdk.getActivity();
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            json.put("package", info.packageName);
            json.put("versionname", info.versionName);
            json.put("versioncode", info.versionCode);
            json.put("model", Build.MODEL);
            json.put("osversion", Build.VERSION.RELEASE);
            json.put("deviceid", PlatformSdk.config().deviceId());
        } catch (Exception e) {
            PlatformLog.e("生成应用信息失败:" + e);
        }
        return json.toString();
    }

    // 本设备不提供 OAID
    public String getOAID() {
        return "";
    }

    /**
     * Only the holder's own construction sees a null instance, so any other construction throws.
     */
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
