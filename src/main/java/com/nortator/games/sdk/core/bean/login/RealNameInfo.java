/*
 * Turns one JSON object of real-name and anti-addiction fields into a read-only value object, read
 * through plain getters. All fields are copied out once in the constructor, so later edits to the
 * JSON are not seen. An instance of this type is what OnRealNameCallback.onResult hands back.
 */
package com.nortator.games.sdk.core.bean.login;

import org.json.JSONObject;

/**
 * The account's real-name and anti-addiction state.
 */
public class RealNameInfo {

    private final String idNumber;
    private final String name;
    private final String date;
    private final long status;
    private final String desc;
    private final long times;
    private final boolean adult;
    private final long antiAddictionStatus;
    private final long antiAddictionInterval;
    private final long antiAddictionLeftTime;
    private final String antiAddictionDesc;

    /**
     * Each opt* read falls back rather than throwing: a missing key gives "" for text, 0 for
     * numbers and false for adult. The JSON keys are all lowercase while the fields are camel
     * case. json itself must not be null.
     */
    public RealNameInfo(JSONObject json) {
        idNumber = json.optString("idnumber");
        name = json.optString("name");
        date = json.optString("date");
        status = json.optLong("status");
        desc = json.optString("desc");
        times = json.optLong("times");
        adult = json.optBoolean("adult");
        antiAddictionStatus = json.optLong("antiaddictionstatus");
        antiAddictionInterval = json.optLong("antiaddictioninterval");
        antiAddictionLeftTime = json.optLong("antiaddictionlefttime");
        antiAddictionDesc = json.optString("antiaddictiondesc");
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public long getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public long getTimes() {
        return times;
    }

    public boolean getAdult() {
        return adult;
    }

    public long getAntiAddictionStatus() {
        return antiAddictionStatus;
    }

    public long getAntiAddictionInterval() {
        return antiAddictionInterval;
    }

    public long getAntiAddictionLeftTime() {
        return antiAddictionLeftTime;
    }

    public String getAntiAddictionDesc() {
        return antiAddictionDesc;
    }
}
