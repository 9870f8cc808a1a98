package com.nortator.games.sdk.core.network;

/**
 * Called on the main thread: onSuccess or onFailed, then always onFinish.
 */
public interface HttpRequestCallback {

    void onSuccess(String response);

    void onFailed(int code, String error);

    void onFinish();
}
