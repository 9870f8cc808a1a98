/*
 * Exercises the in-game web page opened by PlatformFunction.doOpenWebView: the dialog it shows,
 * the DLSDK JavaScript bridge the page calls into, and the window.DLSDKCallback answers evaluated
 * back into the WebView. Each test launches the host; open() settles and finds the WebView and
 * close button by position, page() invokes bridge methods reflectively as page script would, and
 * js() reads the last evaluated answer. Game-side effects are read from the shared list of
 * recorded platform calls.
 */
package com.nortator.games.sdk.page;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.k7k7.host.Host;
import com.k7k7.host.ShadowPlatformFunction;
import com.k7k7.jniutil.PlatformFunction;
import com.nortator.games.sdk.core.core.PlatformSdk;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ForkJoinPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
    /**
     * Loaded by open(); shouldOverrideUrlLoading must let this URL through.
     */
    private static final String URL = "https://game.test/";
    /**
     * The same list object as ShadowPlatformFunction.calls, so clearing it here clears the shared
     * record.
     */
    private final List<String> calls = ShadowPlatformFunction.calls;
    private Dialog dialog;
    private WebView webView;
    private View closeButton;

    /**
     * The content view's first child is a container with the WebView at index 0 and the close
     * button at index 1; the fields are replaced on every call, so later asserts see the latest
     * dialog.
     */
    private void open(boolean landscape) {
        PlatformFunction.doOpenWebView(URL, landscape, false);
        Host.settle();
        dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        webView = (WebView) root.getChildAt(0);
        closeButton = root.getChildAt(1);
    }

    /**
     * Invokes each public bridge method with this name, as page script would; an unknown name does
     * nothing. It always returns null so it can also serve as a Callable in the thread-pool submit
     * below.
     */
    private Object page(String method, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("DLSDK");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.invoke(bridge, args);
            }
        }
        return null;
    }

    /** The page's last answer: window.DLSDKCallback's argument, with ' for ". */
    private String js() {
        // Swapping double for single quotes lets expected JSON be written without escapes; only
        // the callback prefix is removed, so expected answers end in "})".
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        return js == null ? null : js.replace('"', '\'').replace("window.DLSDKCallback(", "");
    }

    @Test
    public void openHideAndClose() throws Exception {
        Host.launch();
        open(false);
        // The second doOpenWebView argument sets orientation: false leaves the config vertical,
        // true makes it landscape.
        assertTrue(PlatformSdk.config().isVertical());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        open(true);
        assertFalse(PlatformSdk.config().isVertical());
        // The hidden close button must be GONE, not merely INVISIBLE.
        PlatformFunction.doHideWebViewCloseButton();
        Host.settle();
        assertEquals(View.GONE, closeButton.getVisibility());
        // Closing from the game dismisses without a callback, while the close button reports
        // onCloseWebView; calls, never cleared here, ends with only that entry.
        PlatformFunction.doCloseWebView();
        Host.settle();
        assertFalse(dialog.isShowing());
        open(true);
        closeButton.performClick();
        Host.settle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("onCloseWebView()"), calls);
    }

    @Test
    public void pageCallsReachTheGame() throws Exception {
        Host.launch();
        open(true);
        // Each row is a bridge method name, its arguments and, last, the expected result: the
        // recorded game calls joined by ";" or, when none were recorded, the page answer.
        // buyCoin(600, "gold", 1, "c3") must reach the game as doWebViewBuyCoin(gold, 600, c3),
        // with the count 1 not passed on.
        Object[][] rows = {
                {"doInit", "g1", "c1", "doWebViewInit()"},
                {"login", "c2", "dologin(c2)"},
                {"buyCoin", 600, "gold", 1, "c3", "doWebViewBuyCoin(gold, 600, c3)"},
                {"buyGoods", "6", "g4", "t", "c4", "doWebViewBuyGoods(g4, t, 6, c4)"},
                {"getMainGameInfo", "c5", "getMainGameInfo(c5)"},
                {"getDeviceInfo", "c6", "getDeviceInfo(c6)"},
                {"getCoinInfo", "c7", "getCoinInfo(c7)"},
                {"getGoodsInfo", "['t1','t2']", "c8", "getGoodsInfo([t1, t2], c8)"},
                {"getPayInfo", "c9", "getPayInfo(c9)"},
                {"getIsMusicOn", "doWebViewGetMusicSwitch()"},
                {"getIsEffectMusicOn", "doWebViewGetSoundEffectSwitch()"},
                {"gameEventInfo", "c10", "doWebViewGameEventInfo(c10)"},
                {"reportEvent", "app", "ch", "1.0", "e1", 2, "c11", "doWebViewReportEvent(app, ch, 1.0, e1, 2, c11)"},
                {"shareImage", 0, 1, "/a.png", "c12", "doWebViewShareImage(0, 1, /a.png, c12)"},
                {"canOpenApp", "com.none", "{'method':'canOpenApp','success':true,'data':false})"},
                {"copyText", "abc", true, "{'method':'copyText','success':true,'data':null})"},
                {"getCopyText", true, "{'method':'getCopyText','success':true,'data':'abc'})"},
                {"getSharingPlatform", "{'method':'getSharingPlatform','success':true,'data':['0']})"},
                {"closePage", "onCloseWebView()"}};
        for (Object[] row : rows) {
            calls.clear();
            int last = row.length - 1;
            // copyOfRange drops the name and the expected value, leaving only arguments; rows run
            // in order, so getCopyText reads the abc put there by the copyText row before it.
            page((String) row[0], Arrays.copyOfRange(row, 1, last));
            Host.settle();
            assertEquals(row[last], calls.isEmpty() ? js() : String.join(";", calls));
        }
    }

    @Test
    public void gameAnswersReachThePage() throws Exception {
        Host.launch();
        open(true);
        // Each coin item in the answer keeps goodName and gains a goodsName copied from it, and
        // the callId c7 is carried into the answer.
        String gold = "'goodsId':'g1','price':6,'pricefen':600,'goodName':'gold'";
        String gem = "'goodsId':'g2','price':30,'pricefen':3000,'goodName':'gem'";
        PlatformFunction.getCoinInfoComplete(true, "[{" + gold + "},{" + gem + "}]", "c7");
        Host.settle();
        assertEquals("{'method':'getCoinInfo','success':true,'callId':'c7','data':"
                + "[{" + gold + ",'goodsName':'gold'},{" + gem + ",'goodsName':'gem'}]})", js());
        // The sound-effect answer goes to page method getIsEffectMusicOn and carries no callId.
        PlatformFunction.onWebViewGetSoundEffectSwitchResult(true);
        Host.settle();
        assertEquals("{'method':'getIsEffectMusicOn','success':true,'data':true})", js());
    }

    @Test
    public void pickedFileReachesThePage() throws Exception {
        Activity activity = Host.launch();
        open(true);
        Uri[][] picked = new Uri[1][];
        // Minimal chooser params whose intent is GET_CONTENT; the picked Uris come back through
        // the callback into this one-slot array.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> picked[0] = value,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return null; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
                });
        // The chooser is started for result, and its request code routes the later
        // onActivityResult back to the WebView's callback.
        var chooser = shadowOf(activity).getNextStartedActivityForResult();
        Uri file = Uri.parse("content://media/1");
        PlatformFunction.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(file));
        Host.settle();
        // List.of spreads the picked array, so this compares its single element and throws if the
        // callback delivered null.
        assertEquals(List.of(file), List.of(picked[0]));
    }

    @Test
    public void malformedListLinksAndAnswersOffTheUiThread() throws Exception {
        Host.launch();
        open(true);
        // The second pay item lacks payment, and the whole answer is dropped: nothing is evaluated
        // in the page.
        PlatformFunction.getPayInfoComplete(true, "[{'name':'wx','payment':1},{'name':'ali'}]", "c1");
        Host.settle();
        assertEquals(null, js());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The page's own URL loads normally, while a non-web scheme link is intercepted and handed
        // to the game.
        assertFalse(client.shouldOverrideUrlLoading(webView, URL));
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://pay?id=1"));
        Host.settle();
        assertEquals(List.of("doWebViewInterceptUrl(weixin://pay?id=1)"), calls);
        // A bridge call from a pool thread evaluates nothing at once; the answer appears only
        // after settle, so the reply is posted rather than evaluated on the calling thread.
        ForkJoinPool.commonPool().submit(() -> page("canOpenApp", "com.none")).get();
        assertEquals(null, js());
        Host.settle();
        assertTrue(js().contains("'canOpenApp'"));
    }
}
