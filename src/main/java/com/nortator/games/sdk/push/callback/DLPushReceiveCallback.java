/*
 * Listener for push events: registration success with its platform and id, and notification
 * arrival or click with the converted message; MiPushReceiver forwards Xiaomi events here.
 */
package com.nortator.games.sdk.push.callback;

import android.content.Context;

import com.nortator.games.sdk.push.DLPushPlatform;
import com.nortator.games.sdk.push.base.DLPushMessage;

/**
 * 推送事件回调：注册成功、消息到达、消息点击
 */
public interface DLPushReceiveCallback {

    void onRegisterSucceed(Context context, DLPushPlatform platform);

    void onNotificationMessageClicked(Context context, DLPushMessage message);

    void onNotificationMessageArrived(Context context, DLPushMessage message);
}
