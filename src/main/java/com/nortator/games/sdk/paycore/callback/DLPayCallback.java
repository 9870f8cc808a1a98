/*
 * Callback that tells the caller whether a payment succeeded.
 */
package com.nortator.games.sdk.paycore.callback;

/**
 * 支付结果回调
 */
public interface DLPayCallback {

    void payComplete(boolean isSucceed);
}
