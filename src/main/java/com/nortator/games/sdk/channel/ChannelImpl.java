/*
 * Connects the platform account layer to the MiCommplatform SDK for privacy consent, login and
 * exit. startLogin keeps the game's callback in a static field and starts the SDK login. A valid
 * uid and sessionId are passed to requestLogin, which applies a 20-second throttle and then checks
 * the session over the network through XiaoMiNetwork. On success the game gets a LoginResultInfo
 * carrying the server's VERIFY_TOKEN. Every failure, cancel or throttled path clears
 * AccConfig.channelAutoLogin and sends the same SyncObserver update, and a 3-second timer does the
 * same after each request that passes the throttle.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.channel.network.XiaoMiNetwork;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class ChannelImpl extends AbstractChannel {

    // 本地储存的key
    private final String SHARED_NAME = "DL_MI_CHANNEL_SHARED_NAME";
    private final String PRIVACY = "DL_MI_CHANNEL_PRIVACY";

    // 登录回调
    private static OnLoginCallback loginCallback;
    /**
     * Time of the last login request that passed the throttle, in epoch milliseconds. It starts at
     * 0, so the first request is never blocked. It is per instance, while loginCallback is static
     * and shared.
     */
    private long lastClickTime = 0;

    /**
     * 初始化SDK
     * 首次调用时通知小米SDK用户已同意隐私协议，并记录到本地
     *
     * @param activity
     */
    @Override
    public void initSdk(final Activity activity) {
        MIDataReport.sharedInstance().i("小米初始化-调用");
        // A missing key reads as false, so the consent call runs on the first launch and is
        // skipped once the flag has been stored.
        boolean privacy = (boolean) PlatformSharedUtils.get(activity, SHARED_NAME, PRIVACY, false);
        if (!privacy) {
            MiCommplatform.getInstance().onUserAgreed(activity);
            // The flag is stored only after onUserAgreed returns, so the SDK is told at least once
            // before later launches skip it.
            PlatformSharedUtils.putAndApply(activity, SHARED_NAME, PRIVACY, true);
        }
    }

    /**
     * 启动登录，入口
     *
     * @param activity
     */
    @Override
    public void startLogin(final Activity activity, OnLoginCallback callback) {
        MIDataReport.sharedInstance()
                .i("小米登录-调用", "调用startLogin()接口,activity = " + activity.getClass()
                        + " ,channelAutoLogin= " + AccConfig.channelAutoLogin);
        MILog.i("调用startLogin()接口,activity = " + activity.getClass()
                + " ,channelAutoLogin= " + AccConfig.channelAutoLogin);
        // Each login overwrites the shared static callback, so only the most recent caller
        // receives the result from requestLogin.
        loginCallback = callback;
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                switch (code) {
                    case 0: // 登录成功
                        // Code 0 alone is not enough: the account info must be non-null and carry
                        // a non-empty uid and sessionId, or the attempt is handled like a failure.
                        if (null != miAccountInfo && !TextUtils.isEmpty(miAccountInfo.getUid()) && !TextUtils.isEmpty(miAccountInfo.getSessionId())) {
                            MIDataReport.sharedInstance()
                                    .i("小米-登录成功-回调", "uid=" + miAccountInfo.getUid()
                                            + ", sessionId=***");
                            requestLogin(activity, miAccountInfo.getUid(), miAccountInfo.getSessionId());
                        } else {
                            // Every outcome other than a valid login resets channelAutoLogin and
                            // posts the same sync update, and loginCallback is not called.
                            AccConfig.channelAutoLogin = false;
                            SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                            MIDataReport.sharedInstance()
                                    .e("小米-登录失败-回调", "登录成功，小米返回的参数异常" + miAccountInfo);
                            MILog.e("登录成功，小米返回的参数异常" + miAccountInfo);
                        }
                        break;
                    // Code -12 differs from other failures only in how it is logged and reported,
                    // and its state reset is the same.
                    case -12: // 登录取消
                        AccConfig.channelAutoLogin = false;
                        SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                        MIDataReport.sharedInstance().i("小米-登录取消-回调");
                        MILog.e("登录取消");
                        break;
                    default: // 登录失败
                        AccConfig.channelAutoLogin = false;
                        SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                        MIDataReport.sharedInstance()
                                .e("小米-登录失败-回调", "登录失败,code = " + code);
                        MILog.e("登录失败,code = " + code);
                        break;
                }
            }
        });
    }

    /**
     * 防连点
     *
     * @param millisecond 毫秒数
     * @return
     */
    private boolean isFastRequestLogin(Activity activity, long millisecond) {
        long curTime = System.currentTimeMillis(); // 返回当前时间
        long elapsed = curTime - lastClickTime;
        // The check is blocked only when an earlier request exists and it was less than
        // millisecond ago. With millisecond 20000 and elapsed 5000, remaining is 15000 and the
        // toast asks for 15000/1000+1 = 16 seconds.
        if (lastClickTime > 0 && elapsed < millisecond) {
            long remaining = millisecond - elapsed; // 剩余等待时间
            MIDataReport.sharedInstance()
                    .w("小米防连点-调用", "登录失败，请" + (remaining / 1000 + 1) + "秒后重试");
            MILog.e("douyin login repeat remaining time: " + remaining + "ms");
            AccConfig.channelAutoLogin = false;
            SyncObserver.getInstance().onSyncUpdate(2, false, 1);
            PlatformUtils.showToast(activity, "登录失败，请" + (remaining / 1000 + 1) + "秒后重试");
            return true;
        }
        // The time is recorded only when the request passes, so blocked attempts do not push the
        // window further out.
        lastClickTime = curTime;
        return false;
    }

    /**
     * 网络验证,登录
     */
    private void requestLogin(final Activity activity, final String uid, final String sessionId) {
        // A blocked request returns before the network call and before the 3-second timer below is
        // scheduled.
        if (isFastRequestLogin(activity, 20 * 1000)) {
            return; // 请求单独验证的是否防连点
        }
        // 实名认证与成年标识
        Bundle bundle = new Bundle();
        // The real-name and adult flags are always sent as true.
        bundle.putBoolean("IS_REAL_NAME", true);
        bundle.putBoolean("IS_ADULT", true);
        XiaoMiNetwork.requestLogin(activity, uid, sessionId, bundle, new OnRequestCallback() {
            @Override
            public void onRequestSuccess(Object object, final Bundle bundle) {
                // The success work is posted to the handler from getHandler(), so the callback and
                // the fragment closing run on that handler's thread rather than the network
                // callback's thread.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        MIDataReport.sharedInstance()
                                .i("小米平台登录成功-调用", "channelAutoLogin= " + AccConfig.channelAutoLogin
                                        + " ,Bundle= " + bundle.toString());
                        MILog.i("回调给游戏登录成功 ,channelAutoLogin= "
                                + AccConfig.channelAutoLogin + " ,Bundle= " + bundle.toString());
                        AccConfig.channelAutoLogin = false;
                        if (loginCallback != null) {
                            // The token comes from the response bundle passed to onRequestSuccess,
                            // which hides the outgoing bundle built above.
                            loginCallback.onResult(new LoginResultInfo(
                                    0, 4,
                                    bundle.getString("VERIFY_TOKEN"),
                                    ErrorResult.LOGIN_SUCCESS.getCode(),
                                    ErrorResult.LOGIN_SUCCESS.getMessage()));
                        }
                        // Overlay fragments are closed only when the login activity is a
                        // FragmentActivity. Other activities are left as they are.
                        if (activity instanceof FragmentActivity) {
                            AccUtils.closeAllFragment2((FragmentActivity) activity);
                        }
                    }
                });
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                MIDataReport.sharedInstance()
                        .e("小米平台登录失败-调用", "errorCode:" + errorCode + ",message:" + message);
                MILog.e("登录请求回调失败:" + message);
                AccConfig.channelAutoLogin = false;
                PlatformUtils.showToast(activity, message);
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
            }
        });

        // The timer is scheduled as soon as the request is sent. After 3000 ms it clears
        // channelAutoLogin and sends the sync update again, whatever the network result or its
        // timing.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MILog.i("倒计时结束,关闭自动登录限制,channelAutoLogin = " + AccConfig.channelAutoLogin);
                AccConfig.channelAutoLogin = false; // 倒计时3秒
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
            }
        }, 3000);
    }

    @Override
    public void exit(final Activity activity) {
        // Exit is delegated to the static helper, which calls PlatformSdk.onExit only on the SDK's
        // exit-confirmed code.
        DLXiaoMiSdk.exit(activity);
    }
}
