/*
 * Sends analytics events over HTTP. One main instance is configured from dataInit, and one more
 * instance per small game is registered by app id. login sets the account id for every instance
 * and the channel of the main instance only. eventClick picks an instance by key, falling back to
 * main, sends its app id, account, channel, event JSON and saved properties as form fields, and
 * logs the answer. dataInit must run before login, setDynamicSuperProperties or eventClick,
 * because main is null until then.
 */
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
 * Event statistics: the main game's instance (from the config) and one per small game, keyed by
 * app id. Events are POSTed to their instance's receiver URL with the account that login set.
 */
public class DLData {

    private Instance main;
    /**
     * Shared by every instance; it stays "" until login is called.
     */
    private String accountId = "";
    /**
     * A concurrent map, so registering and looking up small games can happen on different threads;
     * it rejects null keys, so smallGameDataInit needs a non-null appid.
     */
    private final Map<String, Instance> smallGames = new ConcurrentHashMap<>();

    public static DLData sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private DLData() {
    }

    public void dataInit(Activity activity) {
        // The main instance starts with an empty channel until login sets it.
        main = new Instance(PlatformSdk.config().getConfigStringValue("data_app_id"),
                PlatformSdk.config().getConfigStringValue("data_receiver_url"), "");
        PlatformLog.i("统计初始化 appid:" + main.appId + ", url:" + main.url);
        PlatformDataReport.sharedInstance().i("统计初始化接口-调用", "appid:" + main.appId + ", url:" + main.url);
    }

    public void smallGameDataInit(Activity activity, String appid, String url, String channel) {
        // Registering the same appid again replaces the earlier instance, including its saved
        // properties.
        smallGames.put(appid, new Instance(appid, url, channel));
        PlatformLog.i("小游戏统计初始化 appid:" + appid + ", url:" + url + ", channel:" + channel);
        PlatformDataReport.sharedInstance().i("小游戏统计初始化接口-调用",
                "appid:" + appid + ", url:" + url + ", channel:" + channel);
    }

    public void login(String accountId, String channelId) {
        PlatformLog.i("统计设置账号 accountId:" + accountId + ", channelId:" + channelId);
        PlatformDataReport.sharedInstance().i("统计设置账号接口-调用", "accountId:" + accountId + ", channelId:" + channelId);
        this.accountId = accountId;
        // Only the main instance's channel changes; small games keep the channel they were
        // registered with.
        main.channel = channelId;
    }

    public void setDynamicSuperProperties(PropertiesModel model, String key) {
        // An empty or unknown key attaches the properties to the main instance.
        find(key).properties = model;
    }

    /**
     * Sends the event of the small game named by key, else of the main instance.
     */
    public void eventClick(EventModel model, String key) {
        final Instance instance = find(key);
        HashMap<String, Object> params = new HashMap<>();
        params.put("appid", instance.appId);
        params.put("accountid", accountId);
        params.put("channel", instance.channel);
        params.put("event", model.toJson().toString());
        // With no properties set, an empty JSON object "{}" is sent.
        params.put("properties", instance.properties == null ? "{}" : instance.properties.toJson().toString());
        PlatformDataReport.sharedInstance().sdkEventRequest("统计事件接口-请求", instance.url, params.toString(), "");
        HttpOption option = new HttpOption.Builder().setUrl(instance.url).build();
        // A single attempt without a loading dialog; the answer is only logged and is not passed
        // to the caller.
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
        // The empty check also keeps a null key out of ConcurrentHashMap.get, which would throw.
        // For example, an unregistered key "g1" falls back to main.
        Instance instance = TextUtils.isEmpty(key) ? null : smallGames.get(key);
        return instance == null ? main : instance;
    }

    /**
     * appId and url are fixed when the instance is made; channel and properties can be changed
     * later by login and setDynamicSuperProperties.
     */
    private static class Instance {
        final String appId;
        final String url;
        String channel;
        PropertiesModel properties;

        Instance(String appId, String url, String channel) {
            this.appId = appId;
            this.url = url;
            this.channel = channel;
        }
    }

    private static class SingleHolder {
        private static final DLData INSTANCE = new DLData();
    }
}
