/*
 * Robolectric tests of the core platform facade: device id rules, ConfigImpl accessors and AES
 * helpers, device-state queries, outbound intents, update checks and exit. Most tests launch
 * through Host, call the statically imported PlatformFunction methods, and then read the result
 * directly or from the last call recorded for the game. settle runs posted work before each check.
 * Shadow setters supply device state such as build tags, network, displays and touch flags.
 */
package com.nortator.games.sdk.core;

import static com.k7k7.host.Host.settle;
import static com.k7k7.jniutil.PlatformFunction.*;
import static android.net.ConnectivityManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.net.*;
import android.os.Process;
import android.provider.Settings;
import android.view.*;

import com.k7k7.host.*;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.ui.AppConfigDialog;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private final ConfigImpl config = ConfigImpl.getInstance();

    @After
    public void clearLogin() {
        System.clearProperty("mi.uid");
        System.clearProperty("mi.session");
    }

    /**
     * Launches, agrees the policy and settles, then returns the new activity.
     */
    private static Activity agreed() throws Exception {
        Activity activity = Host.launch();
        launchWithPolicyAgreed();
        settle();
        return activity;
    }

    /**
     * Settles first so that calls posted to the game are recorded before the newest one is read.
     */
    private static String lastCall() {
        settle();
        return ShadowPlatformFunction.calls.get(ShadowPlatformFunction.calls.size() - 1);
    }

    private static Intent started() {
        settle();
        // Returns and consumes the next started activity, or null if there is none; each call
        // takes one off the queue.
        return shadowOf(Host.controller.get()).getNextStartedActivity();
    }

    @Test
    public void deviceIdAndItsRules() throws Exception {
        Activity activity = Host.launch();
        // A device id exists before any sync.
        String generated = getDeviceId();
        assertFalse(generated.isEmpty());
        // An empty sync is ignored and the first non-empty sync sticks: id-1 survives a later
        // id-2.
        syncDeviceId("");
        assertEquals(generated, getDeviceId());
        syncDeviceId("id-1");
        syncDeviceId("id-2");
        assertEquals("id-1", getDeviceId());
        assertEquals(Backend.baseUrl() + "/game", getServiceHost());
        // With no Android id set, deviceId(1) is empty.
        assertEquals("", config.deviceId(1));
        // The first Android id read, a-1, is kept and returned encrypted even after the setting
        // changes to a-2.
        for (String androidId : new String[]{"a-1", "a-2"}) {
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
            assertEquals("a-1", config.AESDecrypt(config.deviceId(1)));
        }
        // With aes_key removed, setDeviceId leaves the unknown marker, which stays after the key
        // is restored.
        Object key = config.getParams(activity).getHashMap().remove("aes_key");
        config.setDeviceId(activity);
        config.getParams(activity).getHashMap().put("aes_key", key);
        assertEquals("__UNKNOWN__", config.deviceId());
    }

    @Test
    public void configFacade() throws Exception {
        Activity activity = Host.launch();
        // Missing keys default to false, 0, 18 and an empty string; channel and game id come from
        // the launched host's config.
        assertEquals("true false 0 18  xiaomi 1001", config.getConfigBoolValue("account_enable") + " "
                + config.getConfigBoolValue("x") + " " + config.getConfigIntValue("x") + " "
                + config.getConfigAgetValue("x") + " " + config.getConfigStringValue("x") + " " + config.channel() + " " + config.gameId());
        String secret = config.AESEncrypt("秘密");
        assertEquals("秘密", config.AESDecrypt(secret));
        String content = "{\"a\":\"" + secret + "\",\"b\":\"plain\"}";
        // Listed fields are decrypted in place, but listing a,b, where b is plain text, returns
        // the content unchanged with a still encrypted.
        assertEquals("秘密", new JSONObject(config.getDecryptResponseInfo("a", content)).get("a"));
        assertEquals(content, config.getDecryptResponseInfo("a,b", content));
        // The install id is the same on every call.
        assertEquals(config.installId(activity), config.installId(activity));
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.cheat.speedhack", "Main"));
        List<String> found = new ArrayList<>();
        // antiPlugging hands matched package names to the consumer; the added com.cheat.speedhack
        // activity is found.
        config.antiPlugging(activity, found::addAll);
        assertEquals(List.of("com.cheat.speedhack"), found);
        config.setAppConfig(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppConfigDialog && dialog.isShowing());
        // A second setAppConfig while the dialog shows opens no new dialog.
        config.setAppConfig(activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deviceState() throws Exception {
        ShadowBuild.setTags("release-keys");
        // release-keys build tags count as a real device, test-keys as an emulator.
        agreed();
        assertFalse(isEmulator());
        ShadowBuild.setTags("test-keys");
        Activity activity = agreed();
        assertTrue(isEmulator());
        // The second broadcast has scale 0 and changes nothing, so the level stays 45/100 = 0.45.
        for (int scale : new int[]{100, 0}) {
            activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", scale));
        }
        settle();
        assertEquals(0.45, getBatteryLevel(), 0.001);
        ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
        String answers = "";
        for (int type : new int[]{TYPE_MOBILE, TYPE_WIFI, TYPE_ETHERNET}) {
            network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, type, 0, true, true));
            answers += getConnectedType() + " ";
        }
        network.setActiveNetworkInfo(null);
        // Mobile maps to 1, Wi-Fi to 2, Ethernet to -1 and no active network to 0.
        assertEquals("1 2 -1 0", answers + getConnectedType());
        answers = "";
        // Each touch carries one flag, and the queries answer from the latest touch.
        for (int flag : new int[]{MotionEvent.FLAG_WINDOW_IS_OBSCURED, MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED, 0}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 1, new int[1],
                    new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords()}, 0, 1, 1, 0, 0, 0, flag));
            answers += getFloatType() + " " + isObscured() + " ";
        }
        // Fully obscured gives type 1, partially obscured 2, neither 0, and isObscured is true for
        // both obscured kinds.
        assertEquals("1 true 2 true 0 false ", answers);
        assertFalse(isScreenCapture());
        ShadowDisplayManager.addDisplay("w1dp-h1dp");
        // An added display counts as screen capture.
        assertTrue(isScreenCapture());
        JSONObject info = new JSONObject(getRuntimeInfo());
        // sdk reports the running API level, 35 in this setup.
        assertEquals(35, info.get("sdk"));
        assertTrue(info.has("model") && info.has("release") && info.has("memory"));
        // setScreenSecureEnabled sets and clears FLAG_SECURE on the activity window.
        for (boolean secure : new boolean[]{true, false}) {
            setScreenSecureEnabled(secure);
            settle();
            assertEquals(secure, (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        }
    }

    @Test
    public void openingThings() throws Exception {
        Activity activity = Host.launch();
        String market = "market://details?id=com.k7k7.game";
        // Only com.market resolves the market intent for this app's id.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(market)).setPackage("com.market"), new ResolveInfo());
        openURL("");
        openAppInAppMarket("", "com.market");
        // Neither an empty URL nor an empty package starts anything.
        assertNull(started());
        openURL("http://a");
        assertEquals("http://a", started().getDataString());
        // An installed package opens at its main activity and ignores the link; the unknown
        // package in the next call falls back to starting the link itself.
        openApp("com.k7k7.game", "app://x");
        assertEquals("com.k7k7.game.AppActivity", started().getComponent().getClassName());
        openApp("com.none", "app://x");
        assertEquals("app://x", started().getDataString());
        assertTrue(canOpenApp("com.k7k7.game") && !canOpenApp("com.none"));
        // A market page is a details link for the package id, sent to the given market package.
        openAppInAppMarket("com.other", "com.market");
        Intent intent = started();
        assertEquals("market://details?id=com.other com.market", intent.getDataString() + " " + intent.getPackage());
        // Both the current-app and the comment call open this app's own market page.
        openCurrentAppInAppMarket("com.market");
        openAppCommentInAppMarket("com.market");
        assertEquals(market, started().getDataString());
        assertEquals(market, started().getDataString());
        // A package that cannot handle the market intent does not count as an app market.
        assertTrue(canOpenAppMarket("com.market") && !canOpenAppMarket("com.k7k7.game"));
        openSystemSettings();
        assertEquals(Settings.ACTION_SETTINGS, started().getAction());
    }

    @Test
    public void checkUpdate() throws Exception {
        Activity activity = Host.launch();
        // A latest version code of 1 gives no update and 5 gives one; the second also shows a
        // dialog whose negative button reports a close.
        Backend.latestVersionCode = 1;
        doCheckUpdate();
        assertEquals("onCheckUpdateResult(false)", lastCall());
        Backend.latestVersionCode = 5;
        doCheckUpdate();
        assertEquals("onCheckUpdateResult(true)", lastCall());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("onCheckUpdateClose()", lastCall());
        // A failed check against an unreachable backend also answers false.
        config.getParams(activity).getHashMap().put("base_url", "http://127.0.0.1:9");
        doCheckUpdate();
        assertEquals("onCheckUpdateResult(false)", lastCall());
    }

    @Test
    public void loginLoadingViewThenExit() throws Exception {
        Activity activity = Host.launch();
        // terminateProcess finishes the activity and kills this process.
        terminateProcess();
        assertTrue(activity.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        System.setProperty("mi.uid", "u1");
        System.setProperty("mi.session", "s1");
        activity = agreed();
        autoLogin();
        assertEquals("onLoginComplete(0, 4, tk-u1-1, 0, 登录成功)", lastCall());
        // Login showed at least one dialog, and every one is dismissed once it completes.
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // coreExit ends the same way as terminateProcess.
        coreExit();
        settle();
        assertTrue(activity.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }
}
