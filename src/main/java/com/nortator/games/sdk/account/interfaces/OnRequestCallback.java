package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

/**
 * 账号相关网络请求的结果回调
 */
public interface OnRequestCallback {

    void onRequestSuccess(Object object, Bundle bundle);

    void onRequestFailed(int errorCode, String message);
}
