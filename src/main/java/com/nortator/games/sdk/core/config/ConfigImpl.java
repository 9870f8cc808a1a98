/*
 * Singleton holding the SDK's runtime configuration in static fields: the context,
 * AppConfigParams, debug and orientation flags, and cached device identifiers. Typed accessors
 * first call check(), which lazily builds AppConfigParams from the stored context when init
 * supplied none. They then read a dedicated getter or a key in the params map with a per-type
 * default. Device ids flow from syncDeviceId (store once) through setDeviceId (reload from
 * PlatformUtils) into deviceId(). The class also wraps AES helpers, JSON decryption, emulator and
 * anti-plugging checks, and a config dialog.
 */
package com.nortator.games.sdk.core.config;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.core.code.Code;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.ui.AppConfigDialog;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.Anti.AntiPluggingCallback;
import com.nortator.games.sdk.core.utils.Anti.AntiUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ConfigImpl implements ConfigInterface {

    /**
     * All state is static, so every write through "this" in the methods below changes values
     * shared process-wide.
     */
    private static String deviceId,androidId;
    private static AppConfigParams params;
    private static Context mContext;
    private static boolean isDebug;
    private static boolean isVertical;

    public static int loginPlatform = 1;

    /**
     * Should run before any accessor; otherwise check() constructs AppConfigParams from whatever
     * mContext holds, possibly null.
     */
    public void init(Context context,AppConfigParams configParam, boolean debug) {
        this.mContext = context;
        this.params = configParam;
        this.isDebug = debug;
    }
    /**
     * Overwrites the stored context on every call, even with null, and creates params only when
     * none exist yet.
     */
    public AppConfigParams getParams(Context context) {
        this.mContext = context;
        if(null == params){
            params = new AppConfigParams(this.mContext);
        }
        return params;
    }
    @Override
    public boolean getConfigBoolValue(String key) {
        check();
        boolean value = false;
        HashMap<String, Object> map = params.getHashMap();
        if (null != map && map.containsKey(key)) {
            // False applies only when the map is null or the key is absent; a present value is
            // cast and unboxed as stored.
            value = (boolean) map.get(key);
        }
        return value;
    }

    /**
     * Same lookup as getConfigIntValue, but the fallback for a missing key or null map is 18
     * instead of 0.
     */
    public int getConfigAgetValue(String key) {
        check();
        int value = 18;
        HashMap<String, Object> map = params.getHashMap();
        if (null != map && map.containsKey(key)) {
            value = (int) map.get(key);
        }
        return value;
    }

    @Override
    public int getConfigIntValue(String key) {
        check();
        int value = 0;
        HashMap<String, Object> map = params.getHashMap();
        if (null != map && map.containsKey(key)) {
            value = (int) map.get(key);
        }
        return value;
    }

    @Override
    public String getConfigStringValue(String key) {
        check();
        String value = "";
        HashMap<String, Object> map = params.getHashMap();
        if (null != map && map.containsKey(key)) {
            // A key present with a null value returns null rather than "".
            value = (String) map.get(key);
        }
        return value;
    }

    public String channel() {
        check();
        return params.getChannel();
    }

    public String gameId() {
        check();
        return params.getGameId();
    }

    public String updateGameId() {
        check();
        return params.getUpdateGameId();
    }

    public String appName() {
        check();
        return params.getAppName();
    }

    public String bizId() {
        check();
        return params.getBizId();
    }

    public String weChatAppId() {
        check();
        return params.getWeChatAppId();
    }

    public String weChatAppSecret() {
        check();
        return params.getWeChatAppSecret();
    }

    public String getChannelGroup() {
        check();
        return params.getChannelGroup();
    }

    public String getVersionName() {
        check();
        return params.getVersionName();
    }

    public String getVersionCode() {
        check();
        return params.getVersionCode();
    }

    public String getUdeskDomain() {
        check();
        return params.getUdeskDomain();
    }

    public String getUdeskAppId() {
        check();
        return params.getUdeskAppId();
    }

    public String getUdeskAppKey() {
        check();
        return params.getUdeskAppKey();
    }

    public String getCustomerServiceTip() {
        check();
        return params.getCustomerServiceTip();
    }

    public boolean isAccountEnable() {
        check();
        return params.isAccountEnable();
    }
    public boolean isNicknameFree() {
        check();
        return params.isNicknameFree();
    }
    public boolean isUrlAliasOpen() {
        check();
        // Reads a static on AppConfigParams rather than the params instance, though check() still
        // runs first.
        return AppConfigParams.isUrlAliasOpen();
    }

    public boolean isMustRealName() {
        check();
        return params.isMustRealName();
    }

    public boolean isDebug() {
        return isDebug;
    }
    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    public void setIsVertical(boolean vertical) {
        this.isVertical = vertical;
    }
    public boolean isVertical() {
        return isVertical;
    }

    @Override
    public void syncDeviceId(String deviceId) {
        PlatformDataReport.sharedInstance().i("同步设备号接口-调用","deviceId = "+deviceId);
        PlatformLog.i("游戏同步过来的唯一标识=" + deviceId);
        if(null == mContext){
            PlatformLog.e("mContext 为null 请初始化完成后调用");
            return;
        }
        // Syncs at most once: the flag set at the end blocks later calls. An empty id stores
        // nothing and leaves the flag unset, so a later non-empty id can still sync. The id is
        // saved before setDeviceId reloads the cache.
        if(!PlatformSharedUtils.getSyncDeviceId(mContext) && !TextUtils.isEmpty(deviceId)){
            PlatformDataReport.sharedInstance().i("同步设备号-成功");
            PlatformLog.i("游戏同步deviceId 成功："+deviceId);
            PlatformSharedUtils.setDeviceId(mContext,deviceId);
            setDeviceId(mContext);
            PlatformSharedUtils.setSyncDeviceId(mContext);
        }
    }

    /**
     * Fills mContext only if unset. The cached id comes from PlatformUtils.getLocalDeviceId, not
     * from the argument.
     */
    public void setDeviceId(Context context) {
        if(null == mContext){
            mContext = context;
        }
        deviceId = PlatformUtils.getLocalDeviceId(mContext);
    }

    @Override
    public String deviceId() {
        // A missing id is replaced by "__UNKNOWN__" in the cache itself, and stays so until
        // setDeviceId runs again.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "__UNKNOWN__";
        }
        return deviceId;
    }

    @Override
    public String deviceId(int regVersion) {
        // Version 1 returns the AES-encoded Android id, cached after the first success. The
        // null-context and "__UNKNOWN__" cases return "" without caching, so they are retried on
        // the next call. Any other version falls back to deviceId().
        if(regVersion == 1){
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
            if(null == mContext){
                PlatformLog.e("mContext 为null 请初始化完成后调用");
                return "";
            }
            String originId = PlatformUtils.getAndroidId(mContext);
            //避免Android id 返回未知
            if("__UNKNOWN__".equals(originId)){
                return "";
            }
            androidId = AESUtils.encode(originId);
            return androidId;
        }else{
            return deviceId();
        }
    }

    @Override
    public String installId(Context context) {
        if(null == mContext){
            mContext = context;
        }
        return PlatformSharedUtils.getInstallId(mContext);
    }

    @Override
    public String getPlatform() {
        return "Android";
    }
    @Override
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public void setAppConfig(final Activity activity){
        // Repeated taps within the debounce window for Code.ID_4 are ignored.
        if(ButtonUtils.isFastDoubleClick(Code.ID_4.getId())){
            return;
        }
        // The dialog is built on the UI thread and only for an activity that is neither finishing
        // nor destroyed.
        if (null != activity && !activity.isFinishing() && !activity.isDestroyed()){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AppConfigDialog(activity).show();
                }
            });
        }
    }

    @Override
    public boolean isEmulator(Context context) {
        return PlatformSdk.isEmulator(context);
    }

    @Override
    public String AESEncrypt(String content) {
        return AESUtils.encode(content);
    }

    @Override
    public String AESDecrypt(String content) {
        return AESUtils.decode(content);
    }

    @Override
    public String getDecryptResponseInfo(String key, String content) {
        // The key is split on commas into JSON field names, e.g. "token,uid" gives [token, uid].
        // An empty key gives an empty list.
        ArrayList<String> jsonKeyList = new ArrayList<>();
        if(!TextUtils.isEmpty(key)){
            if(key.contains(",")){
                String[] s = key.split(",");
                if(null != s && s.length >0){
                    for(int i = 0;i<s.length;i++){
                        jsonKeyList.add(s[i]);
                    }
                }
            }else{
                jsonKeyList.add(key);
            }
        }
        // If content is not valid JSON or decryption throws, the original content is returned
        // unchanged.
        String resultStr = content;
        try {
            resultStr = HttpUtils.DecryptJson(new JSONObject(content),jsonKeyList).toString();
        }catch (Exception e) {
            PlatformLog.e("getDecryptResponseInfo->解析数据异常 : "+e.toString());
        }
        return resultStr;
    }

    @Override
    public void antiPlugging(Context context,AntiPluggingCallback callback) {
        AntiUtils.checkApp(context,callback);
    }

    /**
     * Lazily creates params so every typed accessor can rely on a non-null params object.
     */
    private void check(){
        if(params == null){
            getParams(mContext);
        }
    }

    /**
     * While SingleHolder is initializing, getInstance() sees INSTANCE still null (recursive class
     * initialization on the same thread), so the first construction passes. Any later reflective
     * construction throws.
     */
    private ConfigImpl(){
        if(getInstance() != null){
            throw new RuntimeException("禁止使用反射来创建 ConfigImpl 对象!");
        }
    }

    /**
     * Initialization-on-demand holder: the instance is created on the first getInstance() call,
     * and the JVM's class initialization makes that creation thread-safe.
     */
    private static class SingleHolder {
        private static ConfigImpl INSTANCE = new ConfigImpl();
    }

    public static ConfigImpl getInstance(){
        return SingleHolder.INSTANCE;
    }

}
