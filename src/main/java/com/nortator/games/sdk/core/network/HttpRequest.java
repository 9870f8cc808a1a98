package com.nortator.games.sdk.core.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Form-encoded POSTs on a small pool of background threads; answers come back on the main thread.
 */
public class HttpRequest {

    private static final int TIMEOUT = 15000;

    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DL_SDK_HTTP");
            t.setDaemon(true);
            return t;
        }
    });

    public static HttpRequest getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The config's "base_url" without a trailing slash.
     */
    public String getBaseUrl() {
        String url = PlatformSdk.config().getConfigStringValue("base_url");
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public void request(HttpOption option, HashMap<String, Object> params, HttpRequestCallback callback) {
        requestNoIntercept(false, false, option, params, callback);
    }

    /**
     * @param showLoading shows the SDK's loading view over the current activity until the answer
     * @param retryOnce   sends the request a second time when the first one fails
     */
    public void requestNoIntercept(boolean showLoading, final boolean retryOnce, final HttpOption option,
                                   final HashMap<String, Object> params, final HttpRequestCallback callback) {
        final Activity activity = showLoading ? PlatformSdk.getActivity() : null;
        if (activity != null) {
            PlatformSdk.showLoading(activity);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Result result = post(option, params);
                if (!result.ok() && retryOnce) {
                    PlatformLog.w("请求失败，重试一次 : " + result.message);
                    result = post(option, params);
                }
                final Result answer = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (callback != null) {
                                if (answer.ok()) {
                                    callback.onSuccess(answer.message);
                                } else {
                                    callback.onFailed(answer.code, answer.message);
                                }
                            }
                        } finally {
                            if (activity != null) {
                                PlatformSdk.dismissLoading();
                            }
                            if (callback != null) {
                                callback.onFinish();
                            }
                        }
                    }
                });
            }
        });
    }

    private Result post(HttpOption option, HashMap<String, Object> params) {
        if (option == null || TextUtils.isEmpty(option.getUrl())) {
            return new Result(-1, "请求地址为空");
        }
        HttpURLConnection conn = null;
        try {
            byte[] body = formBody(params).getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(option.getUrl()).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (option.getHeaders() != null) {
                for (Map.Entry<String, Object> h : option.getHeaders().entrySet()) {
                    conn.setRequestProperty(h.getKey(), String.valueOf(h.getValue()));
                }
            }
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return new Result(code, "HTTP " + code + " " + conn.getResponseMessage());
            }
            return new Result(code, read(conn.getInputStream()));
        } catch (IOException e) {
            PlatformLog.e("网络请求异常 url=" + option.getUrl() + " : " + e);
            return new Result(-1, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String formBody(HashMap<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> p : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object v = p.getValue();
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static class Result {
        final int code;
        final String message;

        Result(int code, String message) {
            this.code = code;
            this.message = message;
        }

        boolean ok() {
            return code == HttpURLConnection.HTTP_OK;
        }
    }

    private static class SingleHolder {
        private static final HttpRequest INSTANCE = new HttpRequest();
    }
}
