// Stand-in for the Xiaomi game-centre SDK (com.xiaomi.gamecenter.sdk: sign-in and billing), which is
// not served by any package registry.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    /** code 10001: exit confirmed. */
    void onExit(int code);
}
