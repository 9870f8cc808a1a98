package com.k7k7.sdk.mi;

import android.app.Activity;

import com.k7k7.jniutil.PlatformFunction;
import com.nortator.games.sdk.channel.DLXiaoMiSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.push.DLPush;
import com.nortator.games.sdk.push.callback.DLPushCallback;

/**
 * Joins the game's activity to the Xiaomi channel and to push.
 */
public class MiSdkUtil {
	private static Activity mActivity;

	public static void init(Activity activity) {
		mActivity = activity;
		DLXiaoMiSdk.init(activity);
	}

	/**
	 * Runs once the player has agreed the privacy policy.
	 */
	public static void onLazyInit() {
		PlatformLog.i("玩家已同意隐私协议，启动推送");
		PlatformSharedUtils.setPrivacyIsAgree(mActivity, true);
		DLPush.sharedInstance().pushInit(mActivity, new DLPushCallback() {
			@Override
			public void onClickPushResp(String link) {
				PlatformFunction.savePushData(link);
			}
		});
	}

	public static void destroy() {
		DLXiaoMiSdk.init(null);
		mActivity = null;
	}
}
