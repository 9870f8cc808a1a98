/*
 * Sends two reports to the SDK backend: the push token after registration, and a click event when
 * a push is opened. Each builds its URL from the HttpRequest base URL plus a fixed path, attaches
 * encoded headers from HttpUtils, fills a parameter map and posts it asynchronously. Results are
 * only logged, and the token upload is also recorded in PushDataReport as request and response
 * events. The token upload requires notification permission and a cached token, while the click
 * report requires privacy consent. A holder class supplies the single instance.
 */
package com.nortator.games.sdk.push.network;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.push.utils.DLPushLog;
import com.nortator.games.sdk.push.utils.DLPushSharedUtils;
import com.nortator.games.sdk.push.utils.PushDataReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushNetwork {

    private static Handler mHandler;

    /**
     * 上传 token 接口
     */
    public static final String UPLOAD_TOKEN_PUSH = "/sdkop/report/pushtoken";

    /**
     * 点击 接口
     */
    private static final String PUSH_CLICK = "/sdkop/report/pushclick";

    /**
     * Key passed to PlatformUtils.getValue to get the push SDK version, which both reports send as
     * sdkversion.
     */
    private static final String PUSH_VERSION = "PUSH_SDK_VERSION";

    private static Handler getHandler(){
        if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * 向服务器上传pushToken
     * @param pushToken 作为 optoken 上报
     */
    public static void requestUploadToken(final Context context, String pushToken){
        //上报推送token前判断推送权限
        if(!isPermissionOpen(context)){
            DLPushLog.i("未开启通知权限，不必上传推送token");
            return;
        }
        // The token uploaded is the one cached by DLPushSharedUtils, not the argument, which only
        // goes out as optoken. The getter defaults to "", so a token that was never cached ends
        // the call here.
        String token = DLPushSharedUtils.getPushToken(context);
        if(TextUtils.isEmpty(token)){
            DLPushLog.i("没有推送token可上报");
            return;
        }
        Map<String,Object> customMap = HttpUtils.setEncodeHeaders("deviceid","device_id");
        String url = HttpRequest.getInstance().getBaseUrl() + UPLOAD_TOKEN_PUSH;

        //处理http请求
        HttpOption httpOption = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(customMap)
                .build();
        //请求参数
        HashMap<String, Object> map = new HashMap<>();
        map.put("packagename", context.getPackageName());
        // This is the platform name cached next to the token, or empty if none has been stored.
        map.put("pushplatform", DLPushSharedUtils.getPushPlatform(context));
        map.put("pushtoken", token);
        map.put("optoken", pushToken);
        map.put("sdkversion", PlatformUtils.getValue(context, PUSH_VERSION));

        //上报
        PushDataReport.sharedInstance().sdkEventRequest("上传推送token接口-请求",
                url, map.toString(), customMap.toString());
        // A failure is logged and reported but not retried, and it changes no stored state.
        HttpRequest.getInstance().requestNoIntercept(false, true, httpOption, map, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                PushDataReport.sharedInstance().sdkEventResponse("上传推送token接口-响应", result);
                DLPushLog.i("上传推送token成功 result:" + result);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                PushDataReport.sharedInstance().e("上传推送token接口-响应失败",
                        "errorCode:" + errorCode + ",message:" + message);
                DLPushLog.i("上传推送token失败 errorCode:" + errorCode +",message:"+message);
            }

            @Override
            public void onFinish() {
            }

        });
    }

    public void reportClick(final Context context){
        //检查是否授权隐私条款
        if(!PlatformSharedUtils.getPrivacyIsAgree(context)){
            DLPushLog.d("推送点击上报 未授权隐私");
            return;
        }

        DLPushLog.d("推送点击上报");
        Map<String,Object> customMap = HttpUtils.setEncodeHeaders("deviceid");
        String url = HttpRequest.getInstance().getBaseUrl() + PUSH_CLICK;

        //处理http请求
        HttpOption httpOption = new HttpOption.Builder()
                .setHeaders(customMap)
                .setUrl(url)
                .build();
        //请求参数
        HashMap<String, Object> map = new HashMap<>();
        map.put("preuserid", PlatformSharedUtils.getLoginUid(context));
        map.put("gameid", PlatformSdk.config().gameId());
        map.put("channel", PlatformSdk.config().channel());
        map.put("appversion", PlatformSdk.config().getVersionName());
        map.put("sdkversion", PlatformUtils.getValue(context, PUSH_VERSION));
        String deviceid = PlatformSdk.config().deviceId();
        // Falls back to the device id cached in shared preferences when the config has none or
        // holds "__UNKNOWN__".
        if(TextUtils.isEmpty(deviceid) || "__UNKNOWN__".equals(deviceid)){
            deviceid = PlatformSharedUtils.getDeviceId(context);
        }
        map.put("deviceid", deviceid);
        //上报
        HttpRequest.getInstance().request(httpOption, map, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                //返回的代码
                try {
                    // Success needs a non-empty object whose "code" is 0. "{}" logs a JSON error,
                    // and unparseable text or a missing or non-integer code throws and is logged
                    // by the catch.
                    JSONObject json = new JSONObject(result);
                    if(json.length()>0){
                        if(json.getInt("code") == 0){
                            DLPushLog.i("推送点击上报 成功");
                        }else{
                            DLPushLog.d("推送点击上报 code != 0");
                        }
                    }else{
                        DLPushLog.d("推送点击上报 json异常");
                    }
                }catch (Exception e){
                    DLPushLog.e("推送点击上报 error:"+e.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                DLPushLog.d("推送点击上报 失败");
            }

            @Override
            public void onFinish() {

            }

        });
    }

    /**
     * 检验通知权限
     * @return 是否有推送权限
     */
    private static boolean isPermissionOpen(Context context){
        // From API 26, permission counts as open unless the importance is IMPORTANCE_NONE, which
        // means notifications are blocked. Older releases use the enabled flag.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
            return NotificationManagerCompat.from(context).getImportance() != NotificationManager.IMPORTANCE_NONE;
        }else{
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    /**
     * Class initialisation creates the instance once, on the first getInstance call.
     */
    private static class SingleHolder {
        private static final PushNetwork instance = new PushNetwork();
    }

    /**
     * 获取实例对象
     * @return PushNetwork
     */
    public static PushNetwork getInstance(){
        return PushNetwork.SingleHolder.instance;
    }

    private PushNetwork() {
        // While the holder is still initialising, this recursive getInstance call sees a null
        // field, so the first construction passes. Any later construction, such as through
        // reflection, finds the instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 PushNetwork 对象!");
        }
    }
}
