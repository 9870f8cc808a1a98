/*
 * Checks push setup and notification clicks with the Mi push provider: registering after policy
 * agreement, uploading the push token, handing a clicked link to the game as onSavePushData and
 * reporting the click to the backend. click() broadcasts a notification intent carrying innerlink
 * and uuid, while sent() and links() count backend requests by path and recorded game calls by
 * link. One test fakes the process name to show that clicks wait for lazy init in the main
 * process.
 */
package com.nortator.games.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.os.Process;

import com.k7k7.game.AppActivity;
import com.k7k7.host.Backend;
import com.k7k7.host.Host;
import com.k7k7.host.ShadowPlatformFunction;
import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.sdk.mi.MiSdkUtil;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.push.network.PushNetwork;
import com.nortator.games.sdk.push.utils.DLPushSharedUtils;
import com.nortator.games.sdk.xiaomiPush.MiPushProvider;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String TOKEN = "/sdkop/report/pushtoken";
    private static final String CLICK = "/sdkop/report/pushclick";

    private static void agree() {
        PlatformFunction.launchWithPolicyAgreed();
        Host.settle();
    }

    /**
     * Sends the broadcast a notification click produces, then settles so the link and report are
     * handled.
     */
    private static void click(AppActivity activity, String link, String uuid) {
        activity.sendBroadcast(PushMessageReceiver.buildNotificationIntent(activity, true, "title", "text",
                Map.of("innerlink", link, "uuid", uuid)));
        Host.settle();
    }

    /**
     * Searches the whole request history, so counts include requests made earlier in the same
     * test.
     */
    private static List<Backend.Request> sent(String path) {
        return Backend.received.stream().filter(r -> r.path.equals(path)).toList();
    }

    private static long links(String link) {
        // Counts exact matches only; for an empty link it counts onSavePushData() calls.
        return ShadowPlatformFunction.calls.stream().filter(c -> c.equals("onSavePushData(" + link + ")")).count();
    }

    private static void setProcessName(AppActivity activity, String name) {
        // Replaces the running-process list so this pid shows up under the given name.
        shadowOf(activity.getSystemService(ActivityManager.class))
                .setProcesses(List.of(new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null)));
    }

    @Test
    public void registersXiaomiAndUploadsToken() throws Exception {
        AppActivity activity = Host.launch();
        agree();
        assertEquals("xiaomi", DLPushSharedUtils.getPushPlatform(activity));
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("dl_push_id"));
        // Exactly one token upload, carrying the registration id and platform.
        assertEquals(1, sent(TOKEN).size());
        Map<String, String> params = sent(TOKEN).get(0).params;
        assertEquals("xiaomi", params.get("pushplatform"));
        assertEquals(MiPushClient.getRegId(activity), params.get("pushtoken"));
    }

    @Test
    public void clickHandsLinkToGameAndReportsOnlyWithAgreement() throws Exception {
        AppActivity activity = Host.launch();
        agree();
        click(activity, "room/7", "m-1");
        assertEquals(1, links("room/7"));
        assertEquals(1, sent(CLICK).size());
        // With agreement withdrawn the link still reaches the game, but no second click report is
        // sent.
        PlatformSharedUtils.setPrivacyIsAgree(activity, false);
        click(activity, "room/8", "m-2");
        assertEquals(1, links("room/8"));
        assertEquals(1, sent(CLICK).size());
    }

    @Test
    public void linkAndClickWaitForInitInMainProcess() throws Exception {
        AppActivity activity = Host.launch();
        click(activity, "room/early", "m-0");
        // A click before agreement, then agreement while named as the :pushservice process, do
        // nothing yet: no platform stored, no link, no reports.
        setProcessName(activity, activity.getPackageName() + ":pushservice");
        agree();
        assertEquals("", DLPushSharedUtils.getPushPlatform(activity));
        assertEquals(0, links("room/early") + sent(CLICK).size() + sent(TOKEN).size());
        setProcessName(activity, activity.getPackageName());
        // Back under the package name, lazy init delivers the early link and its report once; a
        // later click is handled at once and the early one is not replayed.
        MiSdkUtil.onLazyInit();
        Host.settle();
        assertEquals(1, links("room/early"));
        assertEquals(1, sent(CLICK).size());
        click(activity, "room/late", "m-1");
        assertEquals(1, links("room/early"));
        assertEquals(1, links("room/late"));
        assertEquals(2, sent(CLICK).size());
    }

    @Test
    public void tokenAndLinkRules() throws Exception {
        AppActivity activity = Host.launch();
        // Requested before agreement; the TOKEN count stays 0 through the whole test.
        PushNetwork.requestUploadToken(activity, "op");
        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        // Notifications are off during agreement, yet a token is still stored.
        notifications.setImportance(NotificationManager.IMPORTANCE_NONE);
        agree();
        String first = DLPushSharedUtils.getPushToken(activity);
        assertFalse(first.isEmpty());
        notifications.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        MiPushProvider provider = new MiPushProvider();
        // Re-registering with notifications back on keeps the same stored token and uploads
        // nothing.
        provider.unRegister(activity);
        provider.register(activity);
        Host.settle();
        assertEquals(first, DLPushSharedUtils.getPushToken(activity));
        assertEquals(0, sent(TOKEN).size());
        // A click with empty link and uuid gives the game nothing and reports nothing.
        click(activity, "", "");
        assertEquals(0, links(""));
        assertEquals(0, sent(CLICK).size());
    }
}
