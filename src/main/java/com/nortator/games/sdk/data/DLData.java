package com.nortator.games.sdk.data;

import android.app.Activity;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.data.bean.EventModel;
import com.nortator.games.sdk.data.bean.PropertiesModel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Event statistics. One instance for the main game (config data_app_id, data_receiver_url) and
 * one per small game, keyed by app id. Events are POSTed to their instance's receiver URL.
 */
public class DLData {

    private volatile Instance main;
    private final Map<String, Instance> smallGames = new ConcurrentHashMap<>();

    public static DLData sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private DLData() {
    }

    public void dataInit(Activity activity) {
        String appId = PlatformSdk.config().getConfigStringValue("data_app_id");
        String url = PlatformSdk.config().getConfigStringValue("data_receiver_url");
        main = new Instance(appId, url);
        PlatformLog.i("统计初始化 appid:" + appId + ", url:" + url);
        PlatformDataReport.sharedInstance().i("统计初始化接口-调用", "appid:" + appId + ", url:" + url);
    }

    public void smallGameDataInit(Activity activity, String appid, String url, String channel) {
        if (TextUtils.isEmpty(appid)) {
            PlatformLog.w("小游戏统计初始化失败: appid为空");
            return;
        }
        Instance instance = new Instance(appid, url);
        instance.channel = channel;
        smallGames.put(appid, instance);
        PlatformLog.i("小游戏统计初始化 appid:" + appid + ", url:" + url + ", channel:" + channel);
        PlatformDataReport.sharedInstance().i("小游戏统计初始化接口-调用",
                "appid:" + appid + ", url:" + url + ", channel:" + channel);
    }

    public void login(String accountId, String channelId) {
        PlatformLog.i("统计设置账号 accountId:" + accountId + ", channelId:" + channelId);
        PlatformDataReport.sharedInstance().i("统计设置账号接口-调用", "accountId:" + accountId + ", channelId:" + channelId);
        Instance instance = main;
        if (instance == null) {
            PlatformLog.w("统计未初始化");
            return;
        }
        instance.accountId = accountId;
        instance.channel = channelId;
    }

    public void setDynamicSuperProperties(PropertiesModel model, String key) {
        Instance instance = find(key);
        if (instance == null) {
            PlatformLog.w("统计未初始化");
            return;
        }
        instance.properties = model;
    }

    /**
     * The small game named by key, else the main instance. A small game without its own account
     * uses the main instance's account.
     */
    public void eventClick(EventModel model, String key) {
        final Instance instance = find(key);
        if (instance == null || TextUtils.isEmpty(instance.url)) {
            PlatformLog.w("统计未初始化, 事件未发送 key:" + key);
            return;
        }
        String accountId = instance.accountId;
        if (TextUtils.isEmpty(accountId) && main != null) {
            accountId = main.accountId;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("appid", instance.appId == null ? "" : instance.appId);
        params.put("accountid", accountId == null ? "" : accountId);
        params.put("channel", instance.channel == null ? "" : instance.channel);
        params.put("event", model.toJson().toString());
        params.put("properties", instance.properties == null ? "{}" : instance.properties.toJson().toString());
        Map<String, Object> headers = new HashMap<>();
        HttpOption option = new HttpOption.Builder().setUrl(instance.url).setHeaders(headers).build();
        PlatformDataReport.sharedInstance().sdkEventRequest("统计事件接口-请求", instance.url,
                params.toString(), headers.toString());
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                PlatformDataReport.sharedInstance().sdkEventResponse("统计事件接口-响应", response);
                PlatformLog.i("统计事件发送成功 appid:" + instance.appId + ", result:" + response);
            }

            @Override
            public void onFailed(int code, String error) {
                PlatformDataReport.sharedInstance().e("统计事件接口-响应失败", "code:" + code + ", error:" + error);
                PlatformLog.e("统计事件发送失败 appid:" + instance.appId + ", code:" + code + ", error:" + error);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private Instance find(String key) {
        if (!TextUtils.isEmpty(key)) {
            Instance instance = smallGames.get(key);
            if (instance != null) {
                return instance;
            }
        }
        return main;
    }

    private static class Instance {
        final String appId;
        final String url;
        volatile String accountId;
        volatile String channel;
        volatile PropertiesModel properties;

        Instance(String appId, String url) {
            this.appId = appId;
            this.url = url;
        }
    }

    private static class SingleHolder {
        private static final DLData INSTANCE = new DLData();
    }
}
