package com.nortator.games.sdk.push.callback;

import com.nortator.games.sdk.push.DLPushPlatform;

/**
 * 获取注册信息回调
 */
public interface GetRegisterIdCallback {

    void callback(DLPushPlatform platform);
}
