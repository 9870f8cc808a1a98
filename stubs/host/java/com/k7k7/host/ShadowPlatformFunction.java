// Stands in for the game's C++ side (the host that calls PlatformFunction through JNI): under
// Robolectric it takes the place of every native method of PlatformFunction. Each call is kept with
// its arguments, in order, and printed; the String getters answer the system property native.<name>.
package com.k7k7.host;

import com.k7k7.jniutil.PlatformFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlatformFunction.class)
public class ShadowPlatformFunction {
	/** Every native call so far, as "name(arg, arg, ...)". */
	public static final List<String> calls = new ArrayList<>();

	private static void record(String name, Object... args) {
		StringBuilder line = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			line.append(i > 0 ? ", " : "").append(arg instanceof Object[] ? Arrays.toString((Object[]) arg) : String.valueOf(arg));
		}
		String call = line.append(')').toString();
		synchronized (calls) {
			calls.add(call);
		}
		System.out.println("native " + call);
	}

	/**
	 * An unset property gives an empty string, never null, so every String getter here returns a
	 * String even when no native.<name> property is set.
	 */
	private static String answer(String name) {
		return System.getProperty("native." + name, "");
	}

	@Implementation
	protected static void doWebViewInterceptUrl(String url) {
		record("doWebViewInterceptUrl", url);
	}

	@Implementation
	protected static void doWebViewInit() {
		record("doWebViewInit");
	}

	@Implementation
	protected static void onCloseWebView() {
		record("onCloseWebView");
	}

	@Implementation
	protected static void doWebViewGetMusicSwitch() {
		record("doWebViewGetMusicSwitch");
	}

	@Implementation
	protected static void doWebViewGetSoundEffectSwitch() {
		record("doWebViewGetSoundEffectSwitch");
	}

	@Implementation
	protected static void doWebViewGameEventInfo(String callId) {
		record("doWebViewGameEventInfo", callId);
	}

	@Implementation
	protected static void doWebViewReportEvent(String appName, String channel, String appSdkVersion, String eventId, int eventType, String callId) {
		record("doWebViewReportEvent", appName, channel, appSdkVersion, eventId, eventType, callId);
	}

	@Implementation
	protected static void dologin(String callId) {
		record("dologin", callId);
	}

	@Implementation
	protected static void doWebViewBuyCoin(String goodsInfo, int money, String callId) {
		record("doWebViewBuyCoin", goodsInfo, money, callId);
	}

	@Implementation
	protected static void doWebViewBuyGoods(String goodId, String type, String price, String callId) {
		record("doWebViewBuyGoods", goodId, type, price, callId);
	}

	@Implementation
	protected static void doWebViewShareImage(int platform, int imageType, String image, String callId) {
		record("doWebViewShareImage", platform, imageType, image, callId);
	}

	@Implementation
	protected static void getMainGameInfo(String callId) {
		record("getMainGameInfo", callId);
	}

	@Implementation
	protected static void getDeviceInfo(String callId) {
		record("getDeviceInfo", callId);
	}

	@Implementation
	protected static void getCoinInfo(String callId) {
		record("getCoinInfo", callId);
	}

	@Implementation
	protected static void getGoodsInfo(String[] typeList, String callId) {
		record("getGoodsInfo", typeList, callId);
	}

	@Implementation
	protected static void getPayInfo(String callId) {
		record("getPayInfo", callId);
	}

	@Implementation
	protected static void onShareFinish(boolean bSuc) {
		record("onShareFinish", bSuc);
	}

	@Implementation
	protected static void onSaveImageFinish(boolean bsucc) {
		record("onSaveImageFinish", bsucc);
	}

	@Implementation
	protected static void onSaveSchemesData(String sAppPath, String sData) {
		record("onSaveSchemesData", sAppPath, sData);
	}

	@Implementation
	protected static void onLaunchAppParams(String json) {
		record("onLaunchAppParams", json);
	}

	@Implementation
	protected static void onSavePushData(String data) {
		record("onSavePushData", data);
	}

	@Implementation
	protected static void onShowNativeMessage(String sText) {
		record("onShowNativeMessage", sText);
	}

	@Implementation
	protected static void onClearLogin(boolean isBackLoginPanel) {
		record("onClearLogin", isBackLoginPanel);
	}

	@Implementation
	protected static String getWXAppId() {
		return answer("getWXAppId");
	}

	@Implementation
	protected static String getWXAppSecret() {
		return answer("getWXAppSecret");
	}

	@Implementation
	protected static String getChannelType() {
		return answer("getChannelType");
	}

	@Implementation
	protected static String getChannelGroupType() {
		return answer("getChannelGroupType");
	}

	@Implementation
	protected static String getMarketAddress() {
		return answer("getMarketAddress");
	}

	@Implementation
	protected static String getUmengChannelId() {
		return answer("getUmengChannelId");
	}

	@Implementation
	protected static void onCheckUpdateResult(boolean bHasNewVersion) {
		record("onCheckUpdateResult", bHasNewVersion);
	}

	@Implementation
	protected static void onCheckUpdateClose() {
		record("onCheckUpdateClose");
	}

	@Implementation
	protected static void onLoginComplete(int resultCode, int loginType, String verifyToken, int code, String message) {
		record("onLoginComplete", resultCode, loginType, verifyToken, code, message);
	}

	@Implementation
	protected static void onUserInfoComplete(String userInfoJson) {
		record("onUserInfoComplete", userInfoJson);
	}

	@Implementation
	protected static void onAvatarCallBack(String avatarInfoJson) {
		record("onAvatarCallBack", avatarInfoJson);
	}

	@Implementation
	protected static void onGenderCallBack(String genderInfoJson) {
		record("onGenderCallBack", genderInfoJson);
	}

	@Implementation
	protected static void onNickCallBack(String nickInfoJson) {
		record("onNickCallBack", nickInfoJson);
	}

	@Implementation
	protected static void onRealNameInfoComplete(String idNumber, String name, String date, long status, String desc, long times, boolean adult, long antiAddictionStatus, long antiAddictionInterval, long antiAddictionLeftTime, String antiAddictionDesc) {
		record("onRealNameInfoComplete", idNumber, name, date, status, desc, times, adult, antiAddictionStatus, antiAddictionInterval, antiAddictionLeftTime, antiAddictionDesc);
	}

	@Implementation
	protected static void onPayComplete(boolean bSuc) {
		record("onPayComplete", bSuc);
	}

	@Implementation
	protected static String getDefaultRedirectLink() {
		return answer("getDefaultRedirectLink");
	}
}
