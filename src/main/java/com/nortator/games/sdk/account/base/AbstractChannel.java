package com.nortator.games.sdk.account.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;

/**
 * 登录渠道基类。具体渠道由 DLLogin 按类名反射创建，需保留无参构造方法。
 */
public abstract class AbstractChannel {

    private Handler mHandler;

    /**
     * 初始化渠道SDK
     */
    public abstract void initSdk(Activity activity);

    /**
     * 启动渠道登录，结果交给 callback
     */
    public abstract void startLogin(Activity activity, OnLoginCallback callback);

    /**
     * 渠道退出
     */
    public abstract void exit(Activity activity);

    /**
     * 主线程 Handler
     */
    protected Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
}
