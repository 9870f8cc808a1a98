/*
 * Drives the launcher-side platform functions in Robolectric and checks what they leave behind:
 * started share intents, dialogs, toasts, media-store inserts, backend requests and the callbacks
 * recorded in ShadowPlatformFunction.calls. Most tests begin with start(), so each assertion on
 * calls sees only that test's own callbacks. The helpers started(), shared() and sent() settle
 * first and then read the next started intent or the last received request, so each must follow
 * the action it checks, once per action and in the same order.
 */
package com.nortator.games.sdk.launcher;

import static android.content.Intent.*;
import static com.k7k7.host.Host.settle;
import static com.k7k7.host.ShadowPlatformFunction.calls;
import static com.k7k7.jniutil.PlatformFunction.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.k7k7.host.*;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.permission.*;

import java.nio.file.*;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Set by start() or directly by Host.launch(); started() reads the intents this activity
     * started.
     */
    private Activity activity;

    /**
     * Order matters: the policy must be agreed before the tested calls (copyTextAfterAgreement
     * shows a copy is ignored before it), and calls is cleared last so callbacks from launching
     * and agreeing stay out of the expected lists.
     */
    private void start() throws Exception {
        activity = Host.launch();
        launchWithPolicyAgreed();
        settle();
        calls.clear();
    }

    /**
     * Each call takes one intent off the shadow's queue, so a test that shares several times calls
     * this once per share; with nothing started it returns null and shared() would then throw.
     */
    private Intent started() {
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Flattens the next started intent into one line: the target's short class name, then the
     * subject, text and stream extras, with a missing extra printed as null; shareText(1, "hi")
     * gives ".ui.tools.ShareToTimeLineUI null hi null".
     */
    private String shared() {
        Intent i = started();
        return i.getComponent().getShortClassName() + " " + i.getStringExtra(EXTRA_SUBJECT) + " "
                + i.getStringExtra(EXTRA_TEXT) + " " + i.getParcelableExtra(EXTRA_STREAM);
    }

    // The last request's fields ("event.x": x in the event JSON)
    private String sent(String... keys) throws Exception {
        settle();
        // Only the newest request is read, so the action under test must be the one that sent
        // last; with no request received at all, get(-1) throws.
        Map<String, String> params = Backend.received.get(Backend.received.size() - 1).params;
        // keys is overwritten in place with the values found. A plain key reads the form param;
        // "event.evtname" parses param event as JSON and takes evtname with optString, so a
        // missing field gives "" rather than throwing.
        for (int i = 0; i < keys.length; i++) {
            String[] k = keys[i].split("\\.");
            keys[i] = k.length == 1 ? params.get(k[0]) : new JSONObject(params.get(k[0])).optString(k[1]);
        }
        return String.join(" ", keys);
    }

    @Test
    public void shareAnswersGameAndPage() throws Exception {
        start();
        doOpenWebView(Backend.baseUrl(), true, false);
        // The page opens in a dialog: its content view's first child is a container whose first
        // child is the WebView, whose shadow records evaluated JavaScript.
        ViewGroup page = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) page.getChildAt(0)).getChildAt(0));
        // A share started by the game answers only through onShareFinish, so nothing is evaluated
        // in the page.
        shareText(1, "hi");
        assertEquals(".ui.tools.ShareToTimeLineUI null hi null", shared());
        assertNull(web.getLastEvaluatedJavascript());
        // A share from the page builds its text as description, newline, link, and answers the
        // page with a shareLink result that carries its callId c1.
        onWebViewShareLink(0, "http://x/l", "T", "t", "", "c1");
        assertEquals(".ui.tools.ShareImgUI T t\nhttp://x/l null", shared());
        assertTrue(web.getLastEvaluatedJavascript().contains("shareLink\",\"success\":true,\"callId\":\"c1"));
        // With an empty description this share is expected to fail: no intent is read and the
        // third recorded result is false.
        onWebViewShareLink(0, "http://x/l", "T", "", "", "c2");
        settle();
        assertEquals("[onShareFinish(true), onShareFinish(true), onShareFinish(false)]", calls.toString());
    }

    @Test
    public void shareByContentType() throws Exception {
        start();
        // The mini-program share is checked as a plain share: subject T, text made of the third
        // argument, a newline and the URL.
        shareMini("gh_1", "p", "m", "", "http://x/m", "T");
        assertEquals(".ui.tools.ShareImgUI T m\nhttp://x/m null", shared());
        // A URL image with last argument 1 is shared as text holding the URL itself, with no
        // stream.
        shareImage(0, "http://x/a.png", 1);
        assertEquals(".ui.tools.ShareImgUI null http://x/a.png null", shared());
        // A local file with last argument 0 goes out as a content Uri with read permission
        // granted, and the bytes read back through the resolver must equal the file's bytes.
        shareImage(0, getBackgroundImagePath(), 0);
        Intent image = started();
        Uri stream = image.getParcelableExtra(EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((image.getFlags() & FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(Files.readAllBytes(Paths.get(getBackgroundImagePath())),
                activity.getContentResolver().openInputStream(stream).readAllBytes());
        shareText(0, "");
        shareImage(0, "", 0);
        // checkActivities(true) makes Robolectric refuse intents that no installed activity
        // resolves, so the next share fails, shows the toast checked below and records false last.
        shadowOf(activity.getApplication()).checkActivities(true);
        shareText(0, "hi");
        settle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // Only the true/false flags are compared, by stripping the callback name from each
        // recorded call.
        assertEquals("[true, true, true, false]", calls.toString().replace("onShareFinish(", "").replace(")", ""));
    }

    @Test
    public void copyTextAfterAgreement() throws Exception {
        activity = Host.launch();
        // Before launchWithPolicyAgreed the copy leaves the clipboard empty and records nothing,
        // since calls must end up holding only the second copy's message.
        copyText("abc", "ok", false);
        assertEquals("", getCopyText(true));
        launchWithPolicyAgreed();
        copyText("abc", "ok", false);
        settle();
        assertEquals("abc", getCopyText(true));
        assertEquals("[onShowNativeMessage(ok)]", calls.toString());
    }

    @Test
    public void saveImageToGallery() throws Exception {
        start();
        // With invalid image data disallowed, Robolectric's BitmapFactory fails on data it can't
        // decode instead of yielding a fake bitmap, so bad paths really fail.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        onSaveImage(getBackgroundImagePath());
        assertEquals("DCIM", shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().get(Media.RELATIVE_PATH));
        // A path with one extra character and an empty path must each report false.
        onSaveImage(getBackgroundImagePath() + "x");
        onSaveImage("");
        settle();
        assertEquals("[onSaveImageFinish(true), onSaveImageFinish(false), onSaveImageFinish(false)]", calls.toString());
    }

    @Test
    public void launcherShadePagesAndPermissions() throws Exception {
        start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The launch shade is the last child added to the content view, so it is found by index
        // before removeLaunchShadeImage detaches it.
        ImageView shade = (ImageView) content.getChildAt(content.getChildCount() - 1);
        assertNotNull(shade.getDrawable());
        removeLaunchShadeImage();
        assertNull(shade.getParent());
        // Page 0 opens agreement.html and page 1 privacy.html under the backend base URL, read
        // back as the data of the started intents in order.
        showLauncherPage(0);
        assertEquals(Backend.baseUrl() + "/agreement.html", started().getDataString());
        showLauncherPage(1);
        assertEquals(Backend.baseUrl() + "/privacy.html", started().getDataString());
        assertTrue(checkPushPermission());
        // The push-permission answer follows whether notifications are enabled on the
        // NotificationManager.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(checkPushPermission());
        // Only INTERNET is granted, so the dialog must list it as allowed and ACCESS_NETWORK_STATE
        // as not allowed.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.INTERNET");
        showPermissionView();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("INTERNET：已允许\nandroid.permission.ACCESS_NETWORK_STATE：未允许"));
        // Withdrawing consent must clear the stored agreement and kill the app's own process.
        disauthorize();
        assertFalse(PlatformSharedUtils.getPrivacyIsAgree(activity));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void analyticsEventsSent() throws Exception {
        start();
        // The account and channel set here carry into later events; the expected appid
        // td-main-1001 is not among these arguments.
        setTDAnalyticsAccountId("acc1", "ch1");
        trackTDAnalyticsEvent("click", "{\"evtname\":\"e1\",\"cardage\":2}", "click");
        assertEquals("td-main-1001 acc1 ch1 e1 2", sent("appid", "accountid", "channel", "event.evtname", "properties.cardage"));
        // After smallGameDataInit, events carry appid sg1 and channel sc from the init but still
        // account acc1 from setTDAnalyticsAccountId.
        smallGameDataInit("sg1", Backend.baseUrl() + "/sdk/data/event", "sc");
        smallGameDataEventClick("{\"appid\":\"sg1\",\"evtname\":\"e2\",\"extra\":\"a\",\"dynamicData\":\"b\"}");
        assertEquals("sg1 acc1 sc e2 a", sent("appid", "accountid", "channel", "event.evtname", "properties.extra"));
        // Without an extra field, properties.extra falls back to the dynamicData value b.
        smallGameDataEventClick("{\"appid\":\"sg1\",\"dynamicData\":\"b\"}");
        assertEquals("b", sent("properties.extra"));
        // Malformed JSON in either call must send nothing: the count taken here is unchanged after
        // settling.
        int count = Backend.received.size();
        trackTDAnalyticsEvent("click", "{bad", "click");
        smallGameDataEventClick("bad");
        settle();
        assertEquals(count, Backend.received.size());
    }

    @Test
    public void permissionTipRefusedOrGranted() throws Exception {
        start();
        List<Boolean> answers = new ArrayList<>();
        AppPermissionObject object = AppPermissionObject.build("android.permission.CAMERA", "tip", true);
        // The tip dialog shows the object's message, and its positive button leads on to a runtime
        // permission request.
        AppPermissionUtil.showPermissionTip(object, answers::add);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("tip", shadowOf(tip).getMessage());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Answering with -1, PackageManager.PERMISSION_DENIED, delivers false to the callback.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        // Once the permission is granted, a second showPermissionTip answers true with no dialog
        // clicked.
        shadowOf(activity.getApplication()).grantPermissions(object.getPermission());
        AppPermissionUtil.showPermissionTip(object, answers::add);
        assertEquals("[false, true]", answers.toString());
    }
}
