/*
 * Sends a Xiaomi channel login to the backend's "/sdk/xiaomi/login" endpoint. It shows a loading
 * indicator, then builds a parameter map from the Xiaomi uid and session, a trimmed app id, and
 * device, game, app-info and OAID values, and logs the request. It then posts the map through the
 * shared HttpRequest. On success the raw response goes to AccountNetwork.channelCreateLoginResult
 * along with the caller's bundle and callback. On failure the error reaches the callback, and
 * onFinish is where the loading indicator shown at the start is dismissed.
 */
package com.nortator.games.sdk.channel.network;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.channel.MIDataReport;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

public class XiaoMiNetwork {

    public static void requestLogin(final Activity activity, String miUid,
                                    String miSession, final Bundle bundle, final OnRequestCallback callback){
        PlatformSdk.showLoading(activity);
        final String miGameAppId = PlatformUtils.getValue(activity, "miGameAppId");
        //有些情况miGameAppId以"mi_"开头
        //去掉前面的 "mi_"字符串。只要数字部分的值
        String appId = miGameAppId;
        // Only the part after the prefix is sent, e.g. "mi_12345" becomes "12345". The length
        // check keeps a bare "mi_" as it is instead of turning it into an empty id.
        if(!TextUtils.isEmpty(miGameAppId) && miGameAppId.startsWith("mi_") && miGameAppId.length()>3){
            appId = miGameAppId.substring(3);
        }

        final String appInfo = BiUtils.getInstance().getJson();
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid","device_id");
        String login_url = HttpRequest.getInstance().getBaseUrl() + "/sdk/xiaomi/login";
        HttpOption httpOp = new HttpOption.Builder().setUrl(login_url).setHeaders(headers).build();
        HashMap<String, Object> params = new HashMap<>();
        final String oaid = BiUtils.getInstance().getOAID();
        params.put("miuid", miUid);
        params.put("misession", miSession);
        params.put("appid", appId);
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", appInfo);
        params.put("oaid",oaid);
        // Params and headers are logged through their toString forms before the request is sent,
        // so the report holds exactly the map that is posted.
        MIDataReport.sharedInstance().sdkEventRequest("小米登录接口-请求", login_url, params.toString(),headers.toString());
        HttpRequest.getInstance().request(httpOp, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                MIDataReport.sharedInstance().sdkEventResponse("小米登录接口-响应", response);
                AccountNetwork.getInstance().channelCreateLoginResult(activity,response,bundle,callback);
            }
            @Override
            public void onFailed(int code, String error) {
                MIDataReport.sharedInstance().e("小米登录接口-响应失败","errorCode:"+code+",message:"+error);
                // Callback may be null here. The success path hands it to AccountNetwork
                // unchecked.
                if(callback != null){
                    callback.onRequestFailed(code, error);
                }
            }
            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }
}
