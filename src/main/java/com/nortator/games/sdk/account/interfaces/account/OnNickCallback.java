/*
 * Receives DLAccount.modifyUserNick's server result after a successful change.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnNickCallback {

    // time: 修改时间（秒）；coin: 消耗后的余额
    void onResult(String nick, long time, long cost, long coin);
}
