/*
 * Robolectric tests of game start-up through the Host harness, checking the calls to the game
 * recorded in ShadowPlatformFunction.calls.
 */
package com.k7k7.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.k7k7.host.Host;
import com.k7k7.host.ShadowPlatformFunction;
import com.k7k7.jniutil.PlatformFunction;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchParamsWaitForInitAndDestroyReleasesTheActivity() throws Exception {
		Application app = Host.launch().getApplication();
		PlatformFunction.launchWithPolicyAgreed();
		Host.settle();
		// Starting after policy agreement registers exactly one battery receiver, and destroying
		// the activity removes it.
		assertEquals(1, batteryReceivers(app));

		Host.controller.pause().stop().destroy();
		assertEquals(0, batteryReceivers(app));
		// Launch params that arrive with no live activity are held, not passed to the game.
		PlatformFunction.onLaunchAppParamsResult("{\"room\":7}");
		Host.settle();
		assertEquals(List.of(), ShadowPlatformFunction.calls);

		// A fresh activity plus parseLaunchAppParams then delivers the held params exactly once.
		Robolectric.buildActivity(AppActivity.class).setup();
		PlatformFunction.parseLaunchAppParams();
		Host.settle();
		assertEquals(List.of("onLaunchAppParams({\"room\":7})"), ShadowPlatformFunction.calls);
	}

	@Test
	public void dataFromTheAppReachesTheGameOnce() throws Exception {
		Host.launch();
		// Scheme data, push data and launch params each reach the game once, in the order they
		// arrived.
		PlatformFunction.onSaveSchemesResult("/room", "id=7");
		PlatformFunction.savePushData("game://room/7");
		PlatformFunction.onLaunchAppParamsResult("{}");
		Host.settle();
		assertEquals(List.of("onSaveSchemesData(/room, id=7)", "onSavePushData(game://room/7)", "onLaunchAppParams({})"),
				ShadowPlatformFunction.calls);
	}

	private static long batteryReceivers(Application app) {
		return shadowOf(app).getRegisteredReceivers().stream()
				.filter(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)).count();
	}
}
