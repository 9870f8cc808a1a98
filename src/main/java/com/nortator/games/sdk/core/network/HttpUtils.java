package com.nortator.games.sdk.core.network;

import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.AESUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils {

    /**
     * Headers whose every name carries the (AES-encoded) device id.
     */
    public static Map<String, Object> setEncodeHeaders(String... names) {
        Map<String, Object> headers = new HashMap<>();
        String deviceId = PlatformSdk.config().deviceId();
        if (names != null) {
            for (String name : names) {
                headers.put(name, deviceId);
            }
        }
        return headers;
    }

    /**
     * Replaces the values of the given top-level keys by their decrypted text. Keys that are
     * absent are skipped; a value that can't be decrypted throws.
     */
    public static JSONObject DecryptJson(JSONObject json, List<String> keys) throws Exception {
        if (json == null || keys == null) {
            return json;
        }
        for (String key : keys) {
            if (!json.has(key)) {
                continue;
            }
            String value = json.optString(key, "");
            String plain = AESUtils.decode(value);
            if (!TextUtils.isEmpty(value) && TextUtils.isEmpty(plain)) {
                throw new Exception("字段解密失败: " + key);
            }
            json.put(key, plain);
        }
        return json;
    }
}
