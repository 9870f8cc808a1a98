package com.nortator.games.sdk.account.interfaces.account;

/**
 * 修改昵称结果回调
 */
public interface OnNickCallback {

    /**
     * @param nick 新昵称
     * @param time 修改时间（秒）
     * @param cost 本次消耗
     * @param coin 消耗后的余额
     */
    void onResult(String nick, long time, long cost, long coin);
}
