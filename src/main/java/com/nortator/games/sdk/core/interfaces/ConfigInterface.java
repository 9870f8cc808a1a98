/*
 * Declares what the SDK asks of its config provider: typed config lookups, device and install ids,
 * platform and system info, emulator detection, AES text conversion, decoding of response fields,
 * and a cheat-app check whose answer arrives through AntiPluggingCallback.
 */
package com.nortator.games.sdk.core.interfaces;

import android.content.Context;

import com.nortator.games.sdk.core.utils.Anti.AntiPluggingCallback;

public interface ConfigInterface {

    boolean getConfigBoolValue(String key);

    int getConfigIntValue(String key);

    String getConfigStringValue(String key);

    void syncDeviceId(String deviceId);

    String deviceId();

    String deviceId(int regVersion);

    String installId(Context context);

    String getPlatform();

    String getSystemVersion();

    boolean isEmulator(Context context);

    String AESEncrypt(String content);

    String AESDecrypt(String content);

    String getDecryptResponseInfo(String key, String content);

    void antiPlugging(Context context, AntiPluggingCallback callback);
}
