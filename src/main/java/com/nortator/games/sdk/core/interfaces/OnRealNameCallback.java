/*
 * Receives the account's real-name state as a RealNameInfo.
 */
package com.nortator.games.sdk.core.interfaces;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;

public interface OnRealNameCallback {
    void onResult(RealNameInfo realNameInfo);
}
