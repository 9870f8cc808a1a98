/*
 * Robolectric tests of the Xiaomi-backed account flow. The Xiaomi account that login sees is set
 * through the mi.uid and mi.session system properties, which are cleared after every test. The
 * fake Backend records requests by path, and ShadowPlatformFunction records calls to the game.
 * Each test drives PlatformFunction, then inspects the last call, the latest toast, the stored
 * login uid or the recorded requests. run advances the shadow clock before each call, which is how
 * the login retry guard is tested.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.k7k7.host.*;
import com.k7k7.jniutil.PlatformFunction;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Activity activity;

    @After
    public void clearLogin() {
        System.clearProperty("mi.uid");
        System.clearProperty("mi.session");
    }

    /**
     * Launches, sets the Xiaomi account, agrees the policy and logs in, all without moving the
     * clock.
     */
    private void start(String uid) throws Exception {
        activity = Host.launch();
        miAccount(uid, "s1");
        run(PlatformFunction::launchWithPolicyAgreed, 0);
        run(PlatformFunction::autoLogin, 0);
    }

    private void miAccount(String uid, String session) {
        System.setProperty("mi.uid", uid);
        System.setProperty("mi.session", session);
    }

    /**
     * Advances the clock, then calls, then settles posted work, so millis is the gap since the
     * previous step.
     */
    private void run(Runnable call, long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        call.run();
        Host.settle();
    }

    private String last() {
        return ShadowPlatformFunction.calls.get(ShadowPlatformFunction.calls.size() - 1);
    }

    private JSONObject answer(String name) throws Exception {
        // Strips name( and ) from the last call and parses what is inside as JSON, e.g.
        // onGenderCallBack({"gender":2}) gives {"gender":2}.
        return new JSONObject(last().replaceFirst(name + "\\((.*)\\)", "$1"));
    }

    private List<Backend.Request> requests(String path) {
        return Backend.received.stream().filter(r -> r.path.equals(path)).toList();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String uid() {
        return PlatformSharedUtils.getLoginUid(activity);
    }

    private int agreed() {
        return MiCommplatform.getInstance().getUserAgreedCount();
    }

    @Test
    public void loginGivesTheBackendToken() throws Exception {
        int before = agreed();
        start("u1");
        assertEquals(before + 1, agreed());
        assertEquals("onLoginComplete(0, 4, tk-u1-1, 0, 登录成功)", last());
        // The stored uid is the backend user id, u-u1 for the Xiaomi uid u1.
        assertEquals("u-u1", uid());
        // Each later login comes 21 seconds on, past the 20-second guard, and gets the next token
        // number: tk-u1-2, then tk-u1-3.
        run(() -> PlatformFunction.showLoginPanel(true, "", false), 21000);
        assertEquals("onLoginComplete(0, 4, tk-u1-2, 0, 登录成功)", last());
        run(PlatformFunction::reLogin, 21000);
        assertEquals("onLoginComplete(0, 4, tk-u1-3, 0, 登录成功)", last());
        Host.launch();
        run(PlatformFunction::launchWithPolicyAgreed, 0);
        // The user-agreement count rose once on the first policy agreement and not again on this
        // second launch.
        assertEquals(before + 1, agreed());
    }

    @Test
    public void loginFailuresAndThe20SecondGuard() throws Exception {
        start("");
        miAccount("u1", "");
        // An empty session sends no login request at all.
        run(PlatformFunction::autoLogin, 0);
        assertTrue(requests("/sdk/xiaomi/login").isEmpty());
        miAccount("banned", "s1");
        // A banned account gets a toast, no stored uid and no login callback; its request is the
        // only one sent in this test, and the retry guard counts from it.
        run(PlatformFunction::autoLogin, 0);
        assertEquals("账号已被封禁", toast());
        assertEquals("", uid());
        assertFalse(ShadowPlatformFunction.calls.toString().contains("onLoginComplete"));
        miAccount("u1", "s1");
        // 5.5 s after that request, 14.5 s of the 20 s guard remain, shown as 15.
        run(PlatformFunction::autoLogin, 5500);
        assertEquals("登录失败，请15秒后重试", toast());
        // At 10.5 s elapsed 9.5 s remain, shown as 10, and still no new request is sent.
        run(PlatformFunction::autoLogin, 5000);
        assertEquals("登录失败，请10秒后重试", toast());
        assertEquals(1, requests("/sdk/xiaomi/login").size());
        // At 21 s the guard has passed and login succeeds with the first token.
        run(PlatformFunction::autoLogin, 10500);
        assertEquals("onLoginComplete(0, 4, tk-u1-1, 0, 登录成功)", last());
    }

    @Test
    public void syncAccountRecordInfoStores() throws Exception {
        start("u1");
        String records = "[{\"refid\":\"3\",\"password\":\"p\",\"userid\":\"u\",\"nickname\":\"n\",\"avatarurl\":\"a\"}]";
        // Records that carry a password are stored verbatim under DLLogin's preference name and
        // key.
        run(() -> PlatformFunction.syncAccountRecordInfo(records, 8), 0);
        SharedPreferences saved = activity.getSharedPreferences(DLLogin.SHARED_NAME, 0);
        assertEquals(records, saved.getString(DLLogin.KEY_ACCOUNT_RECORDS, ""));
        // A list whose record lacks the password field leaves the stored list unchanged.
        run(() -> PlatformFunction.syncAccountRecordInfo(records.replace("\"password\":\"p\",", ""), 9), 0);
        assertEquals(records, saved.getString(DLLogin.KEY_ACCOUNT_RECORDS, ""));
    }

    @Test
    public void unregisterClearsTheLogin() throws Exception {
        start("u1");
        // Unregister waits for a confirmation dialog; confirming sends the stored user id, then
        // clears the uid and shows a toast.
        run(PlatformFunction::unregister, 0);
        confirm();
        assertEquals("u-u1", requests("/sdk/account/unregister").get(0).params.get("userid"));
        assertEquals("", uid());
        assertEquals("账号已注销", toast());
    }

    @Test
    public void feedbackOpensTheChatPage() throws Exception {
        start("u1");
        run(PlatformFunction::feedback, 0);
        // The chat page is a dialog whose content holds a container, and that container's first
        // child is the WebView.
        ViewGroup page = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        WebView web = (WebView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
        assertEquals("https://kefu.udesk.cn/im_client/?web_plugin_id=udesk-app-1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void avatarsAndGender() throws Exception {
        start("u1");
        // A system avatar answers with its id and a URL made from the backend base and that id.
        run(() -> PlatformFunction.modifySystemAvatar("7"), 0);
        JSONObject avatar = answer("onAvatarCallBack");
        assertEquals("7", avatar.getString("avatar"));
        assertEquals(Backend.baseUrl() + "/avatar/7.png", avatar.getString("avatarurl"));
        run(() -> PlatformFunction.modifyUserGender(2), 0);
        assertEquals("onGenderCallBack({\"gender\":2})", last());
        // A custom avatar first opens a picker with ACTION_GET_CONTENT; the picked content is then
        // read and uploaded.
        run(PlatformFunction::modifyCustomAvatar, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://a/1");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("abc".getBytes()));
        run(() -> shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image)), 0);
        // The upload carries the picked bytes in Base64: "abc" becomes "YWJj".
        assertEquals("YWJj", requests("/sdk/account/avatar/upload").get(0).params.get("image"));
        assertEquals(Backend.baseUrl() + "/avatar/custom-u-u1.png", answer("onAvatarCallBack").getString("avatarurl"));
    }

    /**
     * Clicks the latest alert dialog's positive button inside run so that its effects settle.
     */
    private AlertDialog confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        run(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(), 0);
        return dialog;
    }

    /**
     * Puts the nick in the dialog's first field and the SMS code 12 in the second, then confirms.
     */
    private AlertDialog nickDialog(String nick) {
        ViewGroup fields = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) fields.getChildAt(0)).setText(nick);
        ((EditText) fields.getChildAt(1)).setText("12");
        return confirm();
    }

    @Test
    public void modifyUserNick() throws Exception {
        start("u1");
        run(() -> PlatformFunction.modifyUserNick(true), 0);
        nickDialog("新名");
        assertEquals("12", requests("/sdk/account/nick").get(0).params.get("smscode"));
        JSONObject nick = answer("onNickCallBack");
        // The answer carries the new nick, the cost and the remaining coin, plus a positive time.
        assertEquals("新名 100 900", nick.getString("nick") + " " + nick.getInt("cost") + " " + nick.getInt("coin"));
        assertTrue(nick.getLong("time") > 0);
    }

    @Test
    public void nickFailuresShowToasts() throws Exception {
        start("u1");
        run(() -> PlatformFunction.modifyUserNick(true), 0);
        // A blank nick keeps the dialog open, shows a toast and sends no request.
        assertTrue(nickDialog(" ").isShowing());
        assertEquals("昵称不能为空", toast());
        assertTrue(requests("/sdk/account/nick").isEmpty());
        // A 13-character nick closes the dialog with a too-long toast, and no nick callback
        // follows, so the last game call is still the login.
        assertFalse(nickDialog("一二三四五六七八九十一二三").isShowing());
        assertEquals("昵称过长", toast());
        assertTrue(last().startsWith("onLoginComplete"));
    }
}
