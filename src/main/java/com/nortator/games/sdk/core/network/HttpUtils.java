package com.nortator.games.sdk.core.network;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.AESUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils {

    /**
     * Each header name carries the (AES-encoded) device id.
     */
    public static Map<String, Object> setEncodeHeaders(String... names) {
        Map<String, Object> headers = new HashMap<>();
        for (String name : names) {
            headers.put(name, PlatformSdk.config().deviceId());
        }
        return headers;
    }

    /**
     * The given keys' values decrypted; throws where one is missing or can't be decrypted.
     */
    public static JSONObject DecryptJson(JSONObject json, List<String> keys) throws Exception {
        for (String key : keys) {
            String plain = AESUtils.decode(json.getString(key));
            if (plain.isEmpty()) {
                throw new Exception("字段解密失败: " + key);
            }
            json.put(key, plain);
        }
        return json;
    }
}
