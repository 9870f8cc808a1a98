/*
 * Loads the app's settings from the assets file nortator_config.json into a key/value map, and
 * adds the version name and code from the PackageManager. Typed accessors read that map, so
 * missing keys come back as "" or false instead of failing. The url_alias_open flag is also copied
 * into a static field, so it can be read without an instance.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The assets config JSON (values keep their JSON types); version name and code from the PackageManager.
 */
public class AppConfigParams {

    /**
     * Static, so it is shared by all instances and overwritten each time an instance is built; it
     * reads false until the first construction.
     */
    private static boolean urlAliasOpen;

    private final HashMap<String, Object> map = new HashMap<>();
    private String versionName = "";
    private String versionCode = "";

    public AppConfigParams(Context context) {
        try {
            // If the asset is missing or is not valid JSON, the map stays empty and the version
            // strings stay "".
            byte[] bytes = PlatformUtils.readBytes(context.getAssets().open("nortator_config.json"));
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // json.get keeps each value's JSON type (Boolean, a number type, String or a
                // nested JSONObject); str and bool convert it later.
                map.put(key, json.get(key));
            }
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            // versionCode is an int on PackageInfo, so it is turned into text here, for example 12
            // becomes "12".
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            // Values read before the failure are kept; for example, a failed package lookup leaves
            // the map filled and both versions "".
            PlatformLog.e("读取配置失败 : " + e);
        }
        // Runs outside the try, so the static flag is set even when loading failed, and is then
        // false.
        urlAliasOpen = bool("url_alias_open");
    }

    public HashMap<String, Object> getHashMap() {
        return map;
    }

    public String getChannel() {
        return str("channel");
    }

    public String getGameId() {
        return str("game_id");
    }

    public String getUpdateGameId() {
        return str("update_game_id");
    }

    public String getAppName() {
        return str("app_name");
    }

    public String getBizId() {
        return str("biz_id");
    }

    public String getWeChatAppId() {
        return str("wechat_app_id");
    }

    public String getWeChatAppSecret() {
        return str("wechat_app_secret");
    }

    public String getChannelGroup() {
        return str("channel_group");
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getUdeskDomain() {
        return str("udesk_domain");
    }

    public String getUdeskAppId() {
        return str("udesk_app_id");
    }

    public String getUdeskAppKey() {
        return str("udesk_app_key");
    }

    public String getCustomerServiceTip() {
        return str("customer_service_tip");
    }

    public boolean isAccountEnable() {
        return bool("account_enable");
    }

    public boolean isNicknameFree() {
        return bool("nickname_free");
    }

    public static boolean isUrlAliasOpen() {
        return urlAliasOpen;
    }

    public boolean isMustRealName() {
        return bool("must_real_name");
    }

    public boolean isDebug() {
        return bool("debug");
    }

    /**
     * A missing key gives ""; other values become text, for example the number 123 gives "123".
     */
    private String str(String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Only a JSON boolean true counts: the string "true" or the number 1 gives false.
     */
    private boolean bool(String key) {
        return Boolean.TRUE.equals(map.get(key));
    }
}
