/*
 * Callback that delivers a push platform together with its registration id.
 */
package com.nortator.games.sdk.push.callback;

import com.nortator.games.sdk.push.DLPushPlatform;

public interface GetRegisterIdCallback {

    void callback(DLPushPlatform platform);
}
