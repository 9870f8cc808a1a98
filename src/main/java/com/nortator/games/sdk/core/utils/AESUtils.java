package com.nortator.games.sdk.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.core.core.PlatformSdk;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the config's "aes_key", Base64 (NO_WRAP) text.
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * "" for empty input or when encryption fails (for example a missing key).
     */
    public static String encode(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            PlatformLog.e("AES加密失败 : " + e);
            return "";
        }
    }

    /**
     * "" for empty input or for what can't be decrypted.
     */
    public static String decode(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key());
            byte[] out = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            PlatformLog.e("AES解密失败 : " + e);
            return "";
        }
    }

    private static SecretKeySpec key() {
        String key = PlatformSdk.config().getConfigStringValue("aes_key");
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
