/*
 * Receives login results; DLLogin's forwarder implements it to relay them.
 */
package com.nortator.games.sdk.account.interfaces.login;

import com.nortator.games.sdk.account.bean.account.LoginResultInfo;

public interface OnLoginCallback {

    void onResult(LoginResultInfo loginResultInfo);
}
