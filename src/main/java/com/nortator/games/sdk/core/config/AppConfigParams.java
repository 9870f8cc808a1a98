package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The app's config, read from assets/nortator_config.json. Values keep their JSON types
 * (Boolean, Integer, String, ...); version name and code come from the PackageManager.
 */
public class AppConfigParams {

    public static final String CONFIG_FILE = "nortator_config.json";

    private static boolean urlAliasOpen;

    private final HashMap<String, Object> map = new HashMap<>();
    private String versionName = "";
    private String versionCode = "";

    public AppConfigParams(Context context) {
        if (context == null) {
            PlatformLog.e("AppConfigParams: context 为null，配置为空");
            return;
        }
        try {
            JSONObject json = new JSONObject(readAsset(context, CONFIG_FILE));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                if (value != null && value != JSONObject.NULL) {
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
            PlatformLog.e("读取配置文件" + CONFIG_FILE + "失败 : " + e);
        }
        urlAliasOpen = bool("url_alias_open");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
            long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
            versionCode = String.valueOf(code);
        } catch (Exception e) {
            PlatformLog.e("读取版本信息失败 : " + e);
        }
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

    private String str(String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private boolean bool(String key) {
        Object value = map.get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    private static String readAsset(Context context, String name) throws Exception {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
