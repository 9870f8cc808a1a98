package com.k7k7.jniutil;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * Network state, read through the SDK's current activity.
 */
public class SysUtil {

	public static SysUtil getInstance() {
		return SingleHolder.INSTANCE;
	}

	public boolean isNetworkConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/**
	 * ConnectivityManager's type of the active network (TYPE_WIFI, TYPE_MOBILE, ...), -1 when none.
	 */
	public int getConnectedType() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	private NetworkInfo activeNetwork() {
		Activity activity = PlatformSdk.getActivity();
		if (activity == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static class SingleHolder {
		private static final SysUtil INSTANCE = new SysUtil();
	}
}
