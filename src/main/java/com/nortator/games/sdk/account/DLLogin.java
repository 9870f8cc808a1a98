/*
 * Serves as the login entry point. It builds a channel by reflection once and initialises it. It
 * starts the channel's login for automatic login, the login panel and relogin. Every channel
 * result goes through a forwarder that reports it and passes it to the callback from setCallback.
 * The class also saves account records that the game syncs, as a JSON array in shared preferences.
 * The callback should be set before any login starts, or results are only reported.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

// 登录入口：登录结果转给 setCallback 设置的回调
public class DLLogin {

    /**
     * This class must exist, extend AbstractChannel and have a usable no-argument constructor.
     * Otherwise getChannel throws.
     */
    private static final String CHANNEL_CLASS_NAME = "com.nortator.games.sdk.channel.ChannelImpl";

    // 账号列表的本地储存
    public static final String SHARED_NAME = "DL_ACCOUNT_SHARED";
    public static final String KEY_ACCOUNT_RECORDS = "ACCOUNT_RECORDS";
    public static final String KEY_AVATAR_TYPE_SIZE = "AVATAR_TYPE_SIZE";

    private AbstractChannel mChannel;
    private OnLoginCallback mCallback;

    /**
     * Channels always get this forwarder, not mCallback directly, so a callback set or replaced
     * after login starts still receives the result. With no callback, the result is only reported.
     */
    private final OnLoginCallback forwarder = new OnLoginCallback() {
        @Override
        public void onResult(LoginResultInfo info) {
            report("登录结果-回调", "resultCode:" + info.getResultCode() + ",message:" + info.getMessage());
            if (mCallback != null) {
                mCallback.onResult(info);
            }
        }
    };

    // 创建渠道（只创建一次）并初始化渠道SDK
    public void loginInit(Activity activity) {
        report("登录初始化接口-调用", "");
        getChannel().initSdk(activity);
    }

    public void setCallback(OnLoginCallback callback) {
        mCallback = callback;
    }

    public void login() {
        report("自动登录接口-调用", "");
        // Only automatic login sets this flag, and nothing in this class clears it.
        AccConfig.channelAutoLogin = true;
        startChannelLogin();
    }

    // 本渠道没有自有登录面板，直接拉起渠道登录
    public void showLoginPanel(boolean withCancel, String title, boolean anim) {
        report("登录面板接口-调用", "withCancel=" + withCancel + ",title=" + title + ",anim=" + anim);
        startChannelLogin();
    }

    // 清除本地登录记录后重新拉起渠道登录
    public void reLogin() {
        report("重新登录接口-调用", "");
        // Forgets the saved uid before starting the channel login again.
        PlatformSharedUtils.setLoginUid(PlatformSdk.getActivity(), "");
        startChannelLogin();
    }

    // 保存游戏同步的账号记录，供账号列表使用
    public void syncRecordInfo(List<AccountInfo> list, int avatarTypeSize) {
        report("同步账号记录接口-调用", "size=" + list.size() + ",avatarTypeSize=" + avatarTypeSize);
        JSONArray array = new JSONArray();
        // Records converted before an exception are still saved as a shorter array.
        try {
            for (AccountInfo info : list) {
                JSONObject json = new JSONObject();
                json.put("refid", info.getRefId());
                json.put("password", info.getPassword());
                json.put("userid", info.getUserId());
                json.put("nickname", info.getNickName());
                json.put("avatarurl", info.getAvatarUrl());
                array.put(json);
            }
        } catch (Exception e) {
            PlatformLog.e("账号记录转换失败:" + e);
        }
        // The records and the avatar size are written by two separate apply calls on the same
        // preferences file.
        PlatformSharedUtils.putAndApply(PlatformSdk.getActivity(), SHARED_NAME, KEY_ACCOUNT_RECORDS, array.toString());
        PlatformSharedUtils.putAndApply(PlatformSdk.getActivity(), SHARED_NAME, KEY_AVATAR_TYPE_SIZE, avatarTypeSize);
    }

    public void exit(Activity activity) {
        report("退出接口-调用", "");
        getChannel().exit(activity);
    }

    private void startChannelLogin() {
        getChannel().startLogin(PlatformSdk.getActivity(), forwarder);
    }

    private void report(String event, String detail) {
        PlatformDataReport.sharedInstance().i(event, detail);
        PlatformLog.i(event + " " + detail);
    }

    // 渠道只创建一次
    private AbstractChannel getChannel() {
        // Created on first use by whichever method reaches it first, then reused for init, login
        // and exit.
        if (mChannel == null) {
            try {
                mChannel = (AbstractChannel) Class.forName(CHANNEL_CLASS_NAME).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("创建登录渠道失败", e);
            }
        }
        return mChannel;
    }

    /**
     * Only the holder's own construction sees a null instance, so any other construction throws.
     */
    private DLLogin() {
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLLogin 对象!");
        }
    }

    private static class SingleHolder {
        private static final DLLogin INSTANCE = new DLLogin();
    }

    public static DLLogin sharedInstance() {
        return SingleHolder.INSTANCE;
    }
}
