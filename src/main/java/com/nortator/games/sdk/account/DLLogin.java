package com.nortator.games.sdk.account;

import android.app.Activity;
import android.content.Context;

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

/**
 * 登录入口。登录渠道按类名反射创建，登录结果转给 setCallback 设置的回调。
 */
public class DLLogin {

    public static final String CHANNEL_CLASS_NAME = "com.nortator.games.sdk.channel.ChannelImpl";

    // 账号列表的本地储存
    public static final String SHARED_NAME = "DL_ACCOUNT_SHARED";
    public static final String KEY_ACCOUNT_RECORDS = "ACCOUNT_RECORDS";
    public static final String KEY_AVATAR_TYPE_SIZE = "AVATAR_TYPE_SIZE";

    private AbstractChannel mChannel;
    private Activity mActivity;
    private OnLoginCallback mCallback;

    /**
     * 渠道的登录结果经此转给游戏设置的回调
     */
    private final OnLoginCallback forwarder = new OnLoginCallback() {
        @Override
        public void onResult(LoginResultInfo loginResultInfo) {
            PlatformDataReport.sharedInstance().i("登录结果-回调", String.valueOf(loginResultInfo));
            PlatformLog.i("登录结果:" + loginResultInfo);
            if (mCallback != null) {
                mCallback.onResult(loginResultInfo);
            } else {
                PlatformLog.e("登录回调未设置");
            }
        }
    };

    /**
     * 初始化登录：创建渠道（只创建一次）并初始化渠道SDK
     */
    public void loginInit(Activity activity) {
        PlatformDataReport.sharedInstance().i("登录初始化接口-调用");
        PlatformLog.i("登录初始化");
        if (activity == null) {
            PlatformLog.e("登录初始化失败，activity 为 null");
            return;
        }
        mActivity = activity;
        AbstractChannel channel = getChannel();
        if (channel == null) {
            PlatformDataReport.sharedInstance().e("登录初始化接口-失败", "渠道不存在");
            return;
        }
        channel.initSdk(activity);
    }

    public void setCallback(OnLoginCallback callback) {
        mCallback = callback;
    }

    /**
     * 自动登录
     */
    public void login() {
        PlatformDataReport.sharedInstance().i("自动登录接口-调用");
        PlatformLog.i("自动登录");
        AccConfig.channelAutoLogin = true;
        startChannelLogin();
    }

    /**
     * 显示登录面板。本渠道没有自有面板，直接拉起渠道登录。
     */
    public void showLoginPanel(boolean withCancel, String title, boolean anim) {
        PlatformDataReport.sharedInstance().i("登录面板接口-调用",
                "withCancel=" + withCancel + ",title=" + title + ",anim=" + anim);
        PlatformLog.i("显示登录面板 withCancel=" + withCancel + ",title=" + title + ",anim=" + anim);
        startChannelLogin();
    }

    /**
     * 重新登录：清除本地登录记录后拉起渠道登录
     */
    public void reLogin() {
        PlatformDataReport.sharedInstance().i("重新登录接口-调用");
        PlatformLog.i("重新登录");
        Context context = getContext();
        if (context != null) {
            PlatformSharedUtils.setLoginUid(context, "");
        }
        startChannelLogin();
    }

    /**
     * 保存游戏同步过来的账号记录，供账号列表使用
     */
    public void syncRecordInfo(List<AccountInfo> list, int avatarTypeSize) {
        PlatformDataReport.sharedInstance().i("同步账号记录接口-调用",
                "size=" + (list == null ? 0 : list.size()) + ",avatarTypeSize=" + avatarTypeSize);
        Context context = getContext();
        if (context == null) {
            PlatformLog.e("同步账号记录失败，请初始化完成后调用");
            return;
        }
        JSONArray array = new JSONArray();
        if (list != null) {
            for (AccountInfo info : list) {
                if (info == null) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("refid", info.getAvatar());
                    json.put("password", info.getRefCode());
                    json.put("userid", info.getRemark());
                    json.put("nickname", info.getNickName());
                    json.put("avatarurl", info.getAvatarUrl());
                    array.put(json);
                } catch (Exception e) {
                    PlatformLog.e("账号记录转换失败:" + e);
                }
            }
        }
        PlatformSharedUtils.putAndApply(context, SHARED_NAME, KEY_ACCOUNT_RECORDS, array.toString());
        PlatformSharedUtils.putAndApply(context, SHARED_NAME, KEY_AVATAR_TYPE_SIZE, avatarTypeSize);
        PlatformLog.i("同步账号记录 " + array.length() + " 条");
    }

    /**
     * 退出：交给渠道处理
     */
    public void exit(Activity activity) {
        PlatformDataReport.sharedInstance().i("退出接口-调用");
        PlatformLog.i("退出");
        AbstractChannel channel = getChannel();
        if (channel == null) {
            PlatformDataReport.sharedInstance().e("退出接口-失败", "渠道不存在");
            return;
        }
        channel.exit(activity);
    }

    private void startChannelLogin() {
        AbstractChannel channel = mChannel;
        if (channel == null || mActivity == null) {
            AccConfig.channelAutoLogin = false;
            PlatformDataReport.sharedInstance().e("登录-失败", "未初始化登录");
            PlatformLog.e("登录失败，请先调用 loginInit");
            return;
        }
        channel.startLogin(mActivity, forwarder);
    }

    private Context getContext() {
        if (mActivity != null) {
            return mActivity;
        }
        return PlatformSdk.getActivity();
    }

    /**
     * 渠道只创建一次
     */
    private AbstractChannel getChannel() {
        if (mChannel == null) {
            try {
                //noinspection deprecation
                mChannel = (AbstractChannel) Class.forName(CHANNEL_CLASS_NAME).newInstance();
            } catch (Exception e) {
                PlatformLog.e("创建登录渠道失败:" + e);
                return null;
            }
        }
        return mChannel;
    }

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
