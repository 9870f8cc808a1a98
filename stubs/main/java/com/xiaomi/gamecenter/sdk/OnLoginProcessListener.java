// Stand-in for the Xiaomi game-centre SDK (com.xiaomi.gamecenter.sdk: sign-in and billing), which is
// not served by any package registry.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    /** code 0: signed in (account given); -12: cancelled; other: failed. */
    void finishLoginProcess(int code, MiAccountInfo miAccountInfo);
}
