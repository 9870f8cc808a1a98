/*
 * Reports whether the device has a connected active network, using one lazily created shared
 * instance. Both checks read the ConnectivityManager of the activity that PlatformSdk holds.
 */
package com.k7k7.jniutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortator.games.sdk.core.core.PlatformSdk;

public class SysUtil {

	public static SysUtil getInstance() {
		return SingleHolder.INSTANCE;
	}

	public boolean isNetworkConnected() {
		return getConnectedType() != -1;
	}

	/**
	 * ConnectivityManager's type of the connected active network, -1 when none.
	 */
	public int getConnectedType() {
		ConnectivityManager cm = (ConnectivityManager) PlatformSdk.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	/**
	 * The instance is built the first time getInstance reads this holder, which makes creation
	 * lazy and thread-safe through class initialisation.
	 */
	private static class SingleHolder {
		private static final SysUtil INSTANCE = new SysUtil();
	}
}
