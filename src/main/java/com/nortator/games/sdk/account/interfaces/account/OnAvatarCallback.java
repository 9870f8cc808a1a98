package com.nortator.games.sdk.account.interfaces.account;

/**
 * 修改头像结果回调
 */
public interface OnAvatarCallback {

    void onResult(String avatarId, String avatarUrl);
}
