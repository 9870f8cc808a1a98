package com.nortator.games.sdk.account.interfaces.account;

/**
 * 修改性别结果回调
 */
public interface OnGenderCallback {

    void onResult(int status);
}
