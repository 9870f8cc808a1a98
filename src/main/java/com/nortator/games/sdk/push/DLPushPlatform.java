/*
 * Immutable pair of a push platform name and the registration id it issued; only the id has a
 * getter, and the name appears only in toString.
 */
package com.nortator.games.sdk.push;

/**
 * 推送平台及其注册 id
 */
public class DLPushPlatform {

    private final String platform;
    private final String regId;

    public DLPushPlatform(String platform, String regId) {
        this.platform = platform;
        this.regId = regId;
    }

    public String getRegId() {
        return regId;
    }

    @Override
    public String toString() {
        return "platform:" + platform + ",regId:" + regId;
    }
}
