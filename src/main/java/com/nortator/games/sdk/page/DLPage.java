package com.nortator.games.sdk.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The in-game web page: a full-screen dialog with a WebView and a close button. The page calls
 * the SDK through the JavaScript object "DLSDK" and gets every answer through
 * window.DLSDKCallback({"method", "success", "callId", "data", "message"}).
 */
public class DLPage {

    public static final String TAG = "DLPage";
    public static final String JS_INTERFACE = "DLSDK";
    public static final String JS_CALLBACK = "window.DLSDKCallback";
    /** Request code of the page's file chooser; its result comes back through onActivityResult. */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10601;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private WebView webView;
    private Button closeButton;
    private ValueCallback<Uri[]> fileCallback;

    private DLPage() {
    }

    private static class SingleHolder {
        private static final DLPage INSTANCE = new DLPage();
    }

    public static DLPage sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Opens the page (closing one already open). landscape and showCustom are only logged: the
     * game keeps its own orientation and the close button is hidden through hideCloseButton().
     */
    public void openPage(final Activity activity, String url, boolean landscape, boolean showCustom,
                         final DLPageCallback callback) {
        PlatformDataReport.sharedInstance().i("打开页面接口-调用", url);
        PlatformLog.d(TAG, "打开页面 url=" + url + " landscape=" + landscape + " showCustom=" + showCustom);
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            PlatformDataReport.sharedInstance().e("打开页面接口-失败", "页面地址为空或界面不可用");
            PlatformLog.e(TAG, "打开页面失败:页面地址为空或界面不可用");
            return;
        }
        dismiss();
        FrameLayout root = new FrameLayout(activity);
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new Bridge(callback), JS_INTERFACE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                String lower = link == null ? "" : link.toLowerCase();
                if (lower.startsWith("http://") || lower.startsWith("https://")) {
                    return false;
                }
                PlatformLog.d(TAG, "拦截链接 " + link);
                if (callback != null) {
                    callback.onInterceptURL(link);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> valueCallback,
                                             FileChooserParams params) {
                return chooseFile(activity, valueCallback, params);
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        closeButton = new Button(activity);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userClose(callback);
            }
        });
        root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                userClose(callback);
            }
        });
        dialog.show();
        webView.loadUrl(url);
    }

    /** Close button or back key: the page closes and the callback hears closePage(). */
    private void userClose(DLPageCallback callback) {
        PlatformDataReport.sharedInstance().i("页面-用户关闭");
        PlatformLog.d(TAG, "用户关闭页面");
        closePage();
        if (callback != null) {
            callback.closePage();
        }
    }

    public void closePage() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    PlatformDataReport.sharedInstance().i("关闭页面接口-调用");
                    PlatformLog.d(TAG, "关闭页面");
                    dismiss();
                }
            }
        });
    }

    public void hideCloseButton() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                PlatformDataReport.sharedInstance().i("隐藏关闭按钮接口-调用");
                PlatformLog.d(TAG, "隐藏关闭按钮");
                if (closeButton != null) {
                    closeButton.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || fileCallback == null) {
            return;
        }
        ValueCallback<Uri[]> callback = fileCallback;
        fileCallback = null;
        Uri[] uris = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                uris = new Uri[clip.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clip.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        PlatformLog.d(TAG, "选择文件结果 " + Arrays.toString(uris));
        callback.onReceiveValue(uris);
    }

    private boolean chooseFile(Activity activity, ValueCallback<Uri[]> callback,
                               WebChromeClient.FileChooserParams params) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        } catch (RuntimeException e) {
            PlatformLog.e(TAG, "打开文件选择失败 " + e);
            PlatformUtils.showToast(activity, "无法打开文件选择");
            fileCallback = null;
            callback.onReceiveValue(null);
        }
        return true;
    }

    private void dismiss() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                PlatformLog.e(TAG, "关闭页面异常 " + e);
            }
        }
        if (webView != null) {
            webView.destroy();
        }
        dialog = null;
        webView = null;
        closeButton = null;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Builds the answer and hands it to the page's JavaScript function on the UI thread. */
    private void answer(String method, boolean success, String callId, Object data, String message) {
        final JSONObject json = new JSONObject();
        try {
            json.put("method", method);
            json.put("success", success);
            json.put("callId", callId);
            json.put("data", data);
            json.put("message", message);
        } catch (JSONException e) {
            PlatformLog.e(TAG, "回调数据异常 " + e);
        }
        PlatformDataReport.sharedInstance().i("页面回调-" + method, json.toString());
        PlatformLog.d(TAG, "回调页面 " + json);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    PlatformLog.w(TAG, "页面未打开,忽略回调 " + json);
                    return;
                }
                webView.evaluateJavascript(JS_CALLBACK + "(" + json + ")", null);
            }
        });
    }

    private static JSONArray infos(List<DLCallbackInfo> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (DLCallbackInfo info : list) {
                array.put(info.toJson());
            }
        }
        return array;
    }

    private static JSONArray strings(List<String> list) {
        return list == null ? new JSONArray() : new JSONArray(list);
    }

    public void copyTextComplete(boolean isSucceed) {
        answer("copyText", isSucceed, null, null, null);
    }

    public void getCopyTextComplete(boolean isSucceed, String text) {
        answer("getCopyText", isSucceed, null, text, null);
    }

    public void canOpenAppComplete(boolean canOpen) {
        answer("canOpenApp", true, null, canOpen, null);
    }

    public void getSharingPlatformComplete(boolean isSucceed, List<String> platforms) {
        answer("getSharingPlatform", isSucceed, null, strings(platforms), null);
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
        JSONObject data = new JSONObject();
        try {
            data.put("accessToken", accessToken);
        } catch (JSONException e) {
            PlatformLog.e(TAG, "回调数据异常 " + e);
        }
        answer("login", isSucceed, callId, data, errorMessage);
    }

    public void reportEventComplete(boolean isSucceed, String callId) {
        answer("reportEvent", isSucceed, callId, null, null);
    }

    public void buyCoinComplete(boolean isSucceed, String errorMessage, DLCallbackInfo info, String callId) {
        answer("buyCoin", isSucceed, callId, info == null ? null : info.toJson(), errorMessage);
    }

    public void getMainGameInfoComplete(boolean isSucceed, DLCallbackInfo info, String callId) {
        answer("getMainGameInfo", isSucceed, callId, info == null ? null : info.toJson(), null);
    }

    public void getDeviceInfoComplete(boolean isSucceed, DLCallbackInfo info, String callId) {
        answer("getDeviceInfo", isSucceed, callId, info == null ? null : info.toJson(), null);
    }

    public void getCoinInfoComplete(boolean isSucceed, List<DLCallbackInfo> list, String callId) {
        answer("getCoinInfo", isSucceed, callId, infos(list), null);
    }

    public void getGoodsInfoComplete(boolean isSucceed, List<DLCallbackInfo> list, String callId) {
        answer("getGoodsInfo", isSucceed, callId, infos(list), null);
    }

    public void buyGoodsComplete(boolean isSucceed, String errorMessage, DLCallbackInfo info, String callId) {
        answer("buyGoods", isSucceed, callId, info == null ? null : info.toJson(), errorMessage);
    }

    public void getPayInfoComplete(boolean isSucceed, List<DLCallbackInfo> list, String callId) {
        answer("getPayInfo", isSucceed, callId, infos(list), null);
    }

    public void gameEventInfoComplete(boolean isSucceed, List<String> events, String callId) {
        answer("gameEventInfo", isSucceed, callId, strings(events), null);
    }

    /**
     * The page's "DLSDK" object: one method per DLPageCallback method, each handing its arguments
     * on. These run on the WebView's JavaScript thread.
     */
    private class Bridge {
        private final DLPageCallback cb;

        Bridge(DLPageCallback cb) {
            this.cb = cb;
        }

        private boolean call(String name, Object... args) {
            String detail = Arrays.toString(args);
            PlatformDataReport.sharedInstance().i("页面接口-" + name, detail);
            PlatformLog.d(TAG, "页面调用 " + name + detail);
            return cb != null;
        }

        @JavascriptInterface
        public void doInit(String params, String callback) {
            if (call("doInit", params, callback)) cb.doInit(params, callback);
        }

        @JavascriptInterface
        public void openApp(String packageName, String params) {
            if (call("openApp", packageName, params)) cb.openApp(packageName, params);
        }

        @JavascriptInterface
        public void canOpenApp(String packageName) {
            if (call("canOpenApp", packageName)) cb.canOpenApp(packageName);
        }

        @JavascriptInterface
        public void login(String params) {
            if (call("login", params)) cb.login(params);
        }

        @JavascriptInterface
        public void getSharingPlatform() {
            if (call("getSharingPlatform")) cb.getSharingPlatform();
        }

        @JavascriptInterface
        public void shareImage(int platform, int scene, String imagePath, String extra) {
            if (call("shareImage", platform, scene, imagePath, extra)) cb.shareImage(platform, scene, imagePath, extra);
        }

        @JavascriptInterface
        public void shareLink(int platform, String title, String description, String url, String imageUrl,
                              String extra) {
            if (call("shareLink", platform, title, description, url, imageUrl, extra)) {
                cb.shareLink(platform, title, description, url, imageUrl, extra);
            }
        }

        @JavascriptInterface
        public void buyGoods(String goodsId, String price, String extra, String callback) {
            if (call("buyGoods", goodsId, price, extra, callback)) cb.buyGoods(goodsId, price, extra, callback);
        }

        @JavascriptInterface
        public void buyCoin(int amount, String goodsId, int count, String extra) {
            if (call("buyCoin", amount, goodsId, count, extra)) cb.buyCoin(amount, goodsId, count, extra);
        }

        @JavascriptInterface
        public void getCoinInfo(String params) {
            if (call("getCoinInfo", params)) cb.getCoinInfo(params);
        }

        @JavascriptInterface
        public void getPayInfo(String params) {
            if (call("getPayInfo", params)) cb.getPayInfo(params);
        }

        @JavascriptInterface
        public void onInterceptURL(String url) {
            if (call("onInterceptURL", url)) cb.onInterceptURL(url);
        }

        @JavascriptInterface
        public void reportEvent(String eventId, String category, String action, String label, int value,
                                String extra) {
            if (call("reportEvent", eventId, category, action, label, value, extra)) {
                cb.reportEvent(eventId, category, action, label, value, extra);
            }
        }

        @JavascriptInterface
        public void gameEventInfo(String info) {
            if (call("gameEventInfo", info)) cb.gameEventInfo(info);
        }

        @JavascriptInterface
        public void getIsMusicOn() {
            if (call("getIsMusicOn")) cb.getIsMusicOn();
        }

        @JavascriptInterface
        public void getIsEffectMusicOn() {
            if (call("getIsEffectMusicOn")) cb.getIsEffectMusicOn();
        }

        @JavascriptInterface
        public void getDeviceInfo(String params) {
            if (call("getDeviceInfo", params)) cb.getDeviceInfo(params);
        }

        /** Without a callback the page still closes itself. */
        @JavascriptInterface
        public void closePage() {
            if (call("closePage")) {
                cb.closePage();
            } else {
                DLPage.this.closePage();
            }
        }

        @JavascriptInterface
        public void getMainGameInfo(String params) {
            if (call("getMainGameInfo", params)) cb.getMainGameInfo(params);
        }

        /** goodsIds arrives as a JSON array string; anything else gives an empty list. */
        @JavascriptInterface
        public void getGoodsInfo(String goodsIds, String params) {
            if (!call("getGoodsInfo", goodsIds, params)) {
                return;
            }
            List<String> ids = new ArrayList<String>();
            try {
                JSONArray array = new JSONArray(goodsIds);
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.get(i).toString());
                }
            } catch (Exception e) {
                PlatformLog.w(TAG, "商品列表参数不是JSON数组 " + goodsIds);
            }
            cb.getGoodsInfo(ids, params);
        }

        @JavascriptInterface
        public void copyText(String text, boolean showToast) {
            if (call("copyText", text, showToast)) cb.copyText(text, showToast);
        }

        @JavascriptInterface
        public void getCopyText(boolean clear) {
            if (call("getCopyText", clear)) cb.getCopyText(clear);
        }
    }
}
