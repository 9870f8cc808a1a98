/*
 * Turns a channel login response into a result. It parses the JSON, and on code 0 with a data
 * object it puts the token into the caller's bundle under VERIFY_TOKEN, saves userid as the login
 * uid and calls onRequestSuccess with the data and bundle. Every other case reports, logs and
 * calls onRequestFailed.
 */
package com.nortator.games.sdk.account.network;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import org.json.JSONObject;

public class AccountNetwork {

    // 渠道登录响应：code 为 0 时 token 写入 bundle 的 VERIFY_TOKEN，保存登录 uid
    public void channelCreateLoginResult(Activity activity, String response, Bundle bundle,
                                         OnRequestCallback callback) {
        PlatformDataReport.sharedInstance().i("渠道登录结果处理-调用");
        // These defaults stand when parsing fails, so text that is not JSON fails with -1 and this
        // message. {"code":0} with no data fails with code 0 and an empty message.
        int code = -1;
        String msg = "登录数据解析异常";
        JSONObject data = null;
        try {
            JSONObject json = new JSONObject(response);
            code = json.optInt("code", -1);
            msg = json.optString("msg");
            data = json.optJSONObject("data");
        } catch (Exception e) {
            PlatformLog.e("渠道登录结果解析失败:" + e);
        }
        if (code != 0 || data == null) {
            PlatformDataReport.sharedInstance().e("渠道登录结果-失败", "code:" + code + ",msg:" + msg);
            PlatformLog.e("渠道登录失败 code:" + code + ",msg:" + msg);
            if (callback != null) {
                callback.onRequestFailed(code, msg);
            }
            return;
        }
        String userId = data.optString("userid");
        // The bundle must not be null on this path; the token is an empty string if the data lacks
        // it.
        bundle.putString("VERIFY_TOKEN", data.optString("token"));
        PlatformSharedUtils.setLoginUid(activity, userId);
        PlatformDataReport.sharedInstance().i("渠道登录结果-成功", "userid:" + userId);
        PlatformLog.i("渠道登录成功 userid:" + userId);
        if (callback != null) {
            callback.onRequestSuccess(data, bundle);
        }
    }

    /**
     * Only the holder's construction sees a null instance; any other construction throws.
     */
    private AccountNetwork() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 AccountNetwork 对象!");
        }
    }

    private static class SingleHolder {
        private static final AccountNetwork INSTANCE = new AccountNetwork();
    }

    public static AccountNetwork getInstance() {
        return SingleHolder.INSTANCE;
    }
}
