/*
 * Base class for login channels that DLLogin creates by reflection from a class name, so
 * subclasses need a no-argument constructor. It gives them a Handler bound to the main looper for
 * posting work onto the main thread.
 */
package com.nortator.games.sdk.account.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;

// 登录渠道基类，由 DLLogin 按类名反射创建
public abstract class AbstractChannel {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract void initSdk(Activity activity);

    public abstract void startLogin(Activity activity, OnLoginCallback callback);

    public abstract void exit(Activity activity);

    protected Handler getHandler() {
        return mHandler;
    }
}
