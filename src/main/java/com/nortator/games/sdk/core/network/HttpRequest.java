/*
 * Sends requests as form-encoded POSTs on a new thread for each call, and reports back on the main
 * thread. requestNoIntercept can wrap the call in the SDK loading dialog and allow a second
 * attempt. post builds and sends the body and returns the connection, and the worker thread reads
 * the status and body from it.
 */
package com.nortator.games.sdk.core.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Form-encoded POSTs on a background thread.
 */
public class HttpRequest {

    /**
     * The holder class is initialised on first access, so the single instance is created lazily
     * without locking.
     */
    public static HttpRequest getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Read from the config on every call, so it reflects the config's current value.
     */
    public String getBaseUrl() {
        return PlatformSdk.config().getConfigStringValue("base_url");
    }

    /**
     * No loading dialog and a single attempt.
     */
    public void request(HttpOption option, HashMap<String, Object> params, HttpRequestCallback callback) {
        requestNoIntercept(false, false, option, params, callback);
    }

    /**
     * @param showLoading shows the SDK's loading view over the current activity until the answer
     * @param retryOnce   sends the request a second time when the first one fails
     */
    public void requestNoIntercept(boolean showLoading, final boolean retryOnce, final HttpOption option,
                                   final HashMap<String, Object> params, final HttpRequestCallback callback) {
        // Loading is only shown when an activity is available; the same null check later skips the
        // dismiss, so show and dismiss stay paired.
        final Activity activity = showLoading ? PlatformSdk.getActivity() : null;
        if (activity != null) {
            PlatformSdk.showLoading(activity);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 marks a failure before any HTTP status was read.
                int code = -1;
                String answer = "";
                // Runs 2 attempts with retryOnce and 1 without, and stops as soon as a 200
                // arrives. For example, retryOnce with a first answer of 500 tries again, and a
                // second 500 is what gets reported.
                for (int attempt = retryOnce ? 2 : 1; attempt > 0 && code != HttpURLConnection.HTTP_OK; attempt--) {
                    try {
                        HttpURLConnection conn = post(option, params);
                        code = conn.getResponseCode();
                        // For a status other than 200 the body is not read, and the error text
                        // becomes "HTTP " plus the code, for example "HTTP 404".
                        answer = code == HttpURLConnection.HTTP_OK
                                ? new String(PlatformUtils.readBytes(conn.getInputStream()), "UTF-8") : "HTTP " + code;
                    } catch (Exception e) {
                        PlatformLog.e("网络请求异常 url=" + option.getUrl() + " : " + e);
                        // Resets the code, because getResponseCode may already have stored 200
                        // before reading the body threw; without this the loop would stop and
                        // report success.
                        code = -1;
                        answer = e.toString();
                    }
                }
                // Copied into finals so the main-thread runnable can capture them.
                final int resultCode = code;
                final String result = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(resultCode, result);
                        }
                        // The loading dialog is closed before onFinish, so onFinish sees it gone
                        // or going.
                        if (activity != null) {
                            PlatformSdk.dismissLoading();
                        }
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * Pairs are joined with "&" in the map's iteration order, and keys and values are URL-encoded
     * as UTF-8; for example {a: "x y"} gives "a=x+y", and a null value is sent as "null".
     */
    private HttpURLConnection post(HttpOption option, HashMap<String, Object> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> p : params.entrySet()) {
            body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(option.getUrl()).openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        // Set before the option's headers, so a Content-Type given there replaces it.
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        for (Map.Entry<String, Object> h : option.getHeaders().entrySet()) {
            conn.setRequestProperty(h.getKey(), String.valueOf(h.getValue()));
        }
        // Writing the body sends the request; the caller reads the status and stream from the
        // returned connection.
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return conn;
    }

    private static class SingleHolder {
        private static final HttpRequest INSTANCE = new HttpRequest();
    }
}
