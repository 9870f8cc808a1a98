/*
 * Opens a URL in a full-screen dialog that holds a WebView with JavaScript enabled and a close
 * button in the top-right corner. Calls from the page go through Bridge into the DLPageCallback
 * given to openPage, which is wrapped so each call is reported first. The game answers through the
 * ...Complete methods, which build a JSON object and post it to the page on the main thread. One
 * shared instance holds the dialog, WebView, button, callback and any pending file-chooser
 * callback, so opening a page first closes the one before. The host activity must forward
 * onActivityResult for file choices to reach the page.
 */
package com.nortator.games.sdk.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The in-game web page: the page calls window.DLSDK and gets answers through window.DLSDKCallback(json). */
public class DLPage {

    /**
     * Marks the file-chooser result in onActivityResult; results with any other request code are
     * ignored here.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10601;

    /**
     * WebView and view calls must run on the main thread; answer and closePage post their work
     * through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The reporting proxy that reported() builds, replaced on each openPage. The bridge, link
     * interception and cancel all call through it.
     */
    private DLPageCallback callback;
    private Dialog dialog;
    private WebView webView;
    private Button closeButton;
    /**
     * Holds a pending file chooser's callback until onActivityResult hands it the picked file.
     */
    private ValueCallback<Uri[]> fileCallback;

    private DLPage() {
    }

    /**
     * Holder idiom: class loading creates the single instance the first time sharedInstance runs.
     */
    private static class SingleHolder {
        private static final DLPage INSTANCE = new DLPage();
    }

    public static DLPage sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    public void openPage(final Activity activity, String url, boolean landscape, boolean showCustom,
                         DLPageCallback pageCallback) {
        PlatformDataReport.sharedInstance().i("打开页面接口-调用",
                url + " landscape=" + landscape + " showCustom=" + showCustom);
        // Any page still open is closed first, so only one dialog and WebView exist. dismiss does
        // not cancel, so the earlier page's callback gets no closePage.
        dismiss();
        // The callback is wrapped before the clients below are set, so every route into the game's
        // callback is reported.
        callback = reported(pageCallback);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's DLSDK calls run on a WebView thread, not the main thread, so the callback
        // receives them off the UI thread.
        webView.addJavascriptInterface(new Bridge(), "DLSDK");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    return false;
                }
                callback.onInterceptURL(link);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> valueCallback,
                                             FileChooserParams params) {
                // A later chooser replaces a pending one. The result comes back through
                // onActivityResult, which the host activity must forward.
                fileCallback = valueCallback;
                // createIntent builds the picker intent from the options the page asked for.
                activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE);
                return true;
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(webView);
        closeButton = new Button(activity);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so the cancel listener below runs and the callback
                // hears closePage.
                dialog.cancel();
            }
        });
        root.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // A full-screen theme without a title bar, so the page covers the activity.
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        // Close button or back key.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // dismiss clears the dialog, webView and closeButton fields but keeps callback, so
                // closePage can still be sent after it.
                dismiss();
                callback.closePage();
            }
        });
        dialog.show();
        webView.loadUrl(url);
    }

    /** The callback with a report line for each call; without a callback the calls are only reported. */
    private static DLPageCallback reported(final DLPageCallback target) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                // args is null for methods without parameters, and Arrays.toString writes that as
                // null.
                PlatformDataReport.sharedInstance().i("页面接口-" + method.getName(), Arrays.toString(args));
                // With no target every call returns null, which the proxy can pass back only for
                // void or object return types.
                return target == null ? null : method.invoke(target, args);
            }
        };
        return (DLPageCallback) Proxy.newProxyInstance(DLPageCallback.class.getClassLoader(),
                new Class<?>[]{DLPageCallback.class}, handler);
    }

    public void closePage() {
        PlatformDataReport.sharedInstance().i("关闭页面接口-调用");
        // On the main thread the page closes at once; from any other thread, such as a bridge
        // call, the close is posted there. Neither route calls the callback's closePage.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismiss();
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    public void hideCloseButton() {
        PlatformDataReport.sharedInstance().i("隐藏关闭按钮接口-调用");
        // Does nothing when no page is open. It touches the view directly, so it must be called on
        // the main thread.
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the chooser's own request code, with a callback pending, is handled here.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && fileCallback != null) {
            // A cancelled pick or missing data gives null, which tells the WebView that no file
            // was chosen. Only getData is read, so at most one file goes back.
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            PlatformDataReport.sharedInstance().i("页面选择文件-回调", String.valueOf(uri));
            fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Cleared so the WebView is not answered twice.
            fileCallback = null;
        }
    }

    /**
     * Works even with nothing open. The WebView is destroyed only when a dialog existed, and any
     * pending file-chooser callback is kept.
     */
    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Destroyed after the dialog has taken it off the screen.
            webView.destroy();
        }
        dialog = null;
        webView = null;
        closeButton = null;
    }

    /**
     * callId and message are left out when null, because put with null removes the key. data goes
     * through JSONObject.wrap, which turns null into JSON null, a DLCallbackInfo map into an
     * object and a List into an array. For example, getCoinInfoComplete(true, [info], "7") sends
     * method getCoinInfo, success true, callId "7", and data as an array of one object.
     */
    private void answer(String method, boolean success, String callId, Object data, String message) {
        final JSONObject json = new JSONObject();
        try {
            json.put("method", method).put("success", success).put("callId", callId)
                    .put("data", JSONObject.wrap(data)).put("message", message);
        } catch (JSONException e) {
            PlatformLog.e("页面回调数据异常 " + e);
        }
        PlatformDataReport.sharedInstance().i("页面回调-" + method, json.toString());
        // The object is complete before posting. The script runs later on the main thread, and
        // only if a page is still open then; otherwise the answer is dropped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // The JSON text is inserted as a JavaScript object literal, so the page
                    // receives an object, not a string.
                    webView.evaluateJavascript("window.DLSDKCallback(" + json + ")", null);
                }
            }
        });
    }

    /**
     * This answer and those from getCopyText, canOpenApp, getSharingPlatform and the two music
     * checks carry no callId, so the page can tell them apart only by method.
     */
    public void copyTextComplete(boolean isSucceed) {
        answer("copyText", isSucceed, null, null, null);
    }

    public void getCopyTextComplete(boolean isSucceed, String text) {
        answer("getCopyText", isSucceed, null, text, null);
    }

    public void canOpenAppComplete(boolean canOpen) {
        // The boolean goes in data, and success is always true, as with the two music answers.
        answer("canOpenApp", true, null, canOpen, null);
    }

    public void getSharingPlatformComplete(boolean isSucceed, List<String> platforms) {
        answer("getSharingPlatform", isSucceed, null, platforms, null);
    }

    public void doInitComplete(boolean isSucceed, String callId) {
        answer("doInit", isSucceed, callId, null, null);
    }

    public void getIsMusicOnComplete(boolean isOpen) {
        answer("getIsMusicOn", true, null, isOpen, null);
    }

    public void getIsEffectMusicOnComplete(boolean isOpen) {
        answer("getIsEffectMusicOn", true, null, isOpen, null);
    }

    public void shareLinkComplete(boolean isSucceed, String callId) {
        answer("shareLink", isSucceed, callId, null, null);
    }

    public void shareImageComplete(boolean isSucceed, String callId) {
        answer("shareImage", isSucceed, callId, null, null);
    }

    public void loginComplete(boolean isSucceed, String errorMessage, String accessToken, String callId) {
        // The access token is sent as data and the error message as message.
        answer("login", isSucceed, callId, accessToken, errorMessage);
    }

    public void reportEventComplete(boolean isSucceed, String callId) {
        answer("reportEvent", isSucceed, callId, null, null);
    }

    public void buyCoinComplete(boolean isSucceed, String errorMessage, DLCallbackInfo info, String callId) {
        answer("buyCoin", isSucceed, callId, info, errorMessage);
    }

    public void getMainGameInfoComplete(boolean isSucceed, DLCallbackInfo info, String callId) {
        answer("getMainGameInfo", isSucceed, callId, info, null);
    }

    public void getDeviceInfoComplete(boolean isSucceed, DLCallbackInfo info, String callId) {
        answer("getDeviceInfo", isSucceed, callId, info, null);
    }

    /**
     * Each list becomes a JSON array of objects, one for each DLCallbackInfo.
     */
    public void getCoinInfoComplete(boolean isSucceed, List<DLCallbackInfo> list, String callId) {
        answer("getCoinInfo", isSucceed, callId, list, null);
    }

    public void getGoodsInfoComplete(boolean isSucceed, List<DLCallbackInfo> list, String callId) {
        answer("getGoodsInfo", isSucceed, callId, list, null);
    }

    public void buyGoodsComplete(boolean isSucceed, String errorMessage, DLCallbackInfo info, String callId) {
        answer("buyGoods", isSucceed, callId, info, errorMessage);
    }

    public void getPayInfoComplete(boolean isSucceed, List<DLCallbackInfo> list, String callId) {
        answer("getPayInfo", isSucceed, callId, list, null);
    }

    public void gameEventInfoComplete(boolean isSucceed, List<String> events, String callId) {
        answer("gameEventInfo", isSucceed, callId, events, null);
    }

    /** The page's "DLSDK" object: each method hands its arguments on to the callback. */
    private class Bridge {
        @JavascriptInterface
        public void doInit(String params, String callId) {
            callback.doInit(params, callId);
        }

        @JavascriptInterface
        public void openApp(String packageName, String params) {
            callback.openApp(packageName, params);
        }

        @JavascriptInterface
        public void canOpenApp(String packageName) {
            callback.canOpenApp(packageName);
        }

        @JavascriptInterface
        public void login(String params) {
            callback.login(params);
        }

        @JavascriptInterface
        public void getSharingPlatform() {
            callback.getSharingPlatform();
        }

        @JavascriptInterface
        public void shareImage(int platform, int scene, String imagePath, String extra) {
            callback.shareImage(platform, scene, imagePath, extra);
        }

        @JavascriptInterface
        public void shareLink(int platform, String title, String description, String url, String imageUrl,
                              String extra) {
            callback.shareLink(platform, title, description, url, imageUrl, extra);
        }

        @JavascriptInterface
        public void buyGoods(String goodsId, String price, String extra, String callId) {
            callback.buyGoods(goodsId, price, extra, callId);
        }

        @JavascriptInterface
        public void buyCoin(int amount, String goodsId, int count, String extra) {
            callback.buyCoin(amount, goodsId, count, extra);
        }

        @JavascriptInterface
        public void getCoinInfo(String params) {
            callback.getCoinInfo(params);
        }

        @JavascriptInterface
        public void getPayInfo(String params) {
            callback.getPayInfo(params);
        }

        @JavascriptInterface
        public void onInterceptURL(String url) {
            callback.onInterceptURL(url);
        }

        @JavascriptInterface
        public void reportEvent(String eventId, String category, String action, String label, int value,
                                String extra) {
            callback.reportEvent(eventId, category, action, label, value, extra);
        }

        @JavascriptInterface
        public void gameEventInfo(String info) {
            callback.gameEventInfo(info);
        }

        @JavascriptInterface
        public void getIsMusicOn() {
            callback.getIsMusicOn();
        }

        @JavascriptInterface
        public void getIsEffectMusicOn() {
            callback.getIsEffectMusicOn();
        }

        @JavascriptInterface
        public void getDeviceInfo(String params) {
            callback.getDeviceInfo(params);
        }

        @JavascriptInterface
        public void closePage() {
            // The callback is only told of the request; the dialog stays open until the game calls
            // DLPage.closePage.
            callback.closePage();
        }

        @JavascriptInterface
        public void getMainGameInfo(String params) {
            callback.getMainGameInfo(params);
        }

        /** goodsIds comes as a JSON array text. */
        @JavascriptInterface
        public void getGoodsInfo(String goodsIds, String params) throws JSONException {
            // Malformed text throws before the callback is reached. getString turns numbers into
            // text, so [101,"a"] gives "101" and "a".
            JSONArray array = new JSONArray(goodsIds);
            List<String> ids = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
            callback.getGoodsInfo(ids, params);
        }

        @JavascriptInterface
        public void copyText(String text, boolean showToast) {
            callback.copyText(text, showToast);
        }

        @JavascriptInterface
        public void getCopyText(boolean clear) {
            callback.getCopyText(clear);
        }
    }
}
