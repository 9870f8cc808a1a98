/*
 * Receives the inner link carried by a clicked push notification.
 */
package com.nortator.games.sdk.push.callback;

/**
 * 推送点击回调，把消息带的内部链接交给游戏
 */
public interface DLPushCallback {

    void onClickPushResp(String link);
}
