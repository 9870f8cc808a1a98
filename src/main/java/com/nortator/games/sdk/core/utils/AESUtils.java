/*
 * Turns text into AES ciphertext encoded as Base64, and back, using the config's "aes_key" as the
 * key. Both directions return "" on any error, so a caller cannot tell a failure from empty text;
 * HttpUtils.DecryptJson treats "" as a failed field for this reason.
 */
package com.nortator.games.sdk.core.utils;

import android.util.Base64;

import com.nortator.games.sdk.core.core.PlatformSdk;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the config's "aes_key", as Base64 (NO_WRAP) text; "" for what fails.
 */
public class AESUtils {

    public static String encode(String content) {
        try {
            return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            PlatformLog.e("AES加密失败 : " + e);
            return "";
        }
    }

    public static String decode(String content) {
        try {
            return new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(content, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            PlatformLog.e("AES解密失败 : " + e);
            return "";
        }
    }

    private static byte[] crypt(int mode, byte[] input) throws Exception {
        // Empty input is returned as it is, so encoding or decoding "" gives "" without touching
        // the key or the cipher.
        if (input.length == 0) {
            return input;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the UTF-8 bytes of the config value; AES accepts only 16, 24 or 32 bytes, and
        // any other length makes init throw, so the public method returns "".
        byte[] key = PlatformSdk.config().getConfigStringValue("aes_key").getBytes("UTF-8");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(input);
    }
}
