// Stands in for the game's C++ host around PlatformFunction under Robolectric: it starts the backend
// stand-in, launches the game's activity, and runs the engine's and the UI's loopers until the game
// is quiet. The runner and the tests start the game through it.
package com.k7k7.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;

import com.k7k7.game.AppActivity;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.push.DLPushHandler;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class Host {
	public static ActivityController<AppActivity> controller;

	/** Starts the backend and the game from a clean state, as a fresh process would. */
	public static AppActivity launch() throws Exception {
		InputStream config = RuntimeEnvironment.getApplication().getAssets().open("nortator_config.json");
		Backend.start(new JSONObject(new String(config.readAllBytes(), StandardCharsets.UTF_8)).getString("base_url"));
		Backend.reset();
		ShadowPlatformFunction.calls.clear();
		freshProcess();
		// A device where the player allows notifications.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		settle();
		return controller.get();
	}

	/**
	 * Runs the main looper, waiting for requests in flight, until nothing has happened for a while.
	 */
	public static void settle() {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 15000;
		int seen = -1;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			int now = Backend.received.size() + ShadowPlatformFunction.calls.size();
			if (now != seen || Backend.inFlight() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
				seen = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 400) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The game's statics outlive one test in the shared class loader; a new process starts without them. */
	private static void freshProcess() {
		setStatic("com.k7k7.jniutil.PlatformFunction", "lazyInited", false);
		setStatic("com.k7k7.jniutil.PlatformFunction", "batteryLevel", 0f);
		setStatic("com.k7k7.jniutil.PlatformFunction", "emulator", false);
		setStatic("com.k7k7.jniutil.PlatformFunction", "webViewShareType", -1);
		setStatic("com.k7k7.jniutil.PlatformFunction", "webViewShareCallId", "");
		setStatic("com.nortator.games.sdk.core.config.ConfigImpl", "androidId", null);
		setStatic("com.nortator.games.sdk.core.utils.ButtonUtils", "lastId", -1);
		setStatic("com.nortator.games.sdk.core.core.PlatformSdk", "loadingDialog", null);
		setField(DLLogin.sharedInstance(), "mChannel", null);
		setStatic("com.nortator.games.sdk.push.DefaultDLPushReceiveCallback", "notificationPlatform", null);
		DLPushHandler.getInstance().setOutPushReceiveCallback(null);
		MiCommplatform.setPayResultCode(MiCommplatform.PAY_CANCEL);
	}

	private static void setStatic(String className, String field, Object value) {
		try {
			set(Class.forName(className), null, field, value);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setField(Object target, String field, Object value) {
		set(target.getClass(), target, field, value);
	}

	private static void set(Class<?> type, Object target, String field, Object value) {
		try {
			Field f = type.getDeclaredField(field);
			f.setAccessible(true);
			f.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(type.getName() + "." + field, e);
		}
	}
}
