// Stand-in for the Xiaomi game-centre SDK (com.xiaomi.gamecenter.sdk: sign-in and billing), which is
// not served by any package registry.
package com.xiaomi.gamecenter.sdk.entry;

/** The signed-in Xiaomi account. */
public class MiAccountInfo {

    private final String uid;
    private final String sessionId;

    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Never shows the session itself, only whether there is one. */
    @Override
    public String toString() {
        boolean hasSession = sessionId != null && !sessionId.isEmpty();
        return "MiAccountInfo{uid=" + uid + ", sessionId=" + (hasSession ? "***" : "(空)") + "}";
    }
}
