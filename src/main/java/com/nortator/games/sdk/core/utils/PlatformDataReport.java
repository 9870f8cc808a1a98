package com.nortator.games.sdk.core.utils;

import android.text.TextUtils;

/**
 * Report lines of the SDK's calls and answers, tagged with the module name and written through
 * PlatformLog. Modules subclass it and give their own getModelName().
 */
public class PlatformDataReport {

    private static final String TAG = "DL_SDK_REPORT";

    protected PlatformDataReport() {
    }

    public static PlatformDataReport sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    protected String getModelName() {
        return "nortator-core";
    }

    public void i(String event) {
        i(event, "");
    }

    public void i(String event, String detail) {
        PlatformLog.i(TAG, line(event, detail));
    }

    public void w(String event) {
        w(event, "");
    }

    public void w(String event, String detail) {
        PlatformLog.w(TAG, line(event, detail));
    }

    public void e(String event) {
        e(event, "");
    }

    public void e(String event, String detail) {
        PlatformLog.e(TAG, line(event, detail));
    }

    public void sdkEventRequest(String event, String url, String params, String headers) {
        PlatformLog.i(TAG, line(event, "url=" + url + ", params=" + params + ", headers=" + headers));
    }

    public void sdkEventResponse(String event, String response) {
        PlatformLog.i(TAG, line(event, "response=" + response));
    }

    private String line(String event, String detail) {
        return "[" + getModelName() + "] " + event + (TextUtils.isEmpty(detail) ? "" : " : " + detail);
    }

    private static class SingleHolder {
        private static final PlatformDataReport INSTANCE = new PlatformDataReport();
    }
}
