// Stand-in for the Xiaomi game-centre SDK (com.xiaomi.gamecenter.sdk: sign-in and billing), which is
// not served by any package registry.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    /** code 0: paid; other: cancelled or failed. */
    void finishPayProcess(int code);
}
