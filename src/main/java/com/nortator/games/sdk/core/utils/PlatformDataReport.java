/*
 * Writes tagged SDK report lines to the Android log through PlatformLog, with the module name in
 * brackets before each event. Subclasses can supply their own module name by overriding
 * getModelName. The request and response helpers format their fields into one detail string and
 * log it at info level.
 */
package com.nortator.games.sdk.core.utils;

/**
 * Report lines of the SDK's calls and answers, tagged with the module's name (subclasses give theirs).
 */
public class PlatformDataReport {

    private static final String TAG = "DL_SDK_REPORT";

    /**
     * Protected so subclasses can exist; sharedInstance still returns an instance of this base
     * class only.
     */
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
        // For example, i("x") logs "[" + module + "] x " with a trailing space, because the empty
        // detail is still appended.
        PlatformLog.i(TAG, "[" + getModelName() + "] " + event + " " + detail);
    }

    public void w(String event, String detail) {
        PlatformLog.w(TAG, "[" + getModelName() + "] " + event + " " + detail);
    }

    public void e(String event) {
        e(event, "");
    }

    public void e(String event, String detail) {
        PlatformLog.e(TAG, "[" + getModelName() + "] " + event + " " + detail);
    }

    public void sdkEventRequest(String event, String url, String params, String headers) {
        i(event, "url=" + url + ", params=" + params + ", headers=" + headers);
    }

    public void sdkEventResponse(String event, String response) {
        i(event, "response=" + response);
    }

    private static class SingleHolder {
        private static final PlatformDataReport INSTANCE = new PlatformDataReport();
    }
}
