package com.nortator.games.sdk.core.bean.login;

import org.json.JSONObject;

/**
 * The account's real-name and anti-addiction state, read from the backend's "realname" object.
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

    public RealNameInfo(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        idNumber = json.optString("idnumber", "");
        name = json.optString("name", "");
        date = json.optString("date", "");
        status = json.optLong("status", 0);
        desc = json.optString("desc", "");
        times = json.optLong("times", 0);
        adult = json.optBoolean("adult", false);
        antiAddictionStatus = json.optLong("antiaddictionstatus", 0);
        antiAddictionInterval = json.optLong("antiaddictioninterval", 0);
        antiAddictionLeftTime = json.optLong("antiaddictionlefttime", 0);
        antiAddictionDesc = json.optString("antiaddictiondesc", "");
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

    @Override
    public String toString() {
        return "RealNameInfo{name=" + name + ", status=" + status + ", adult=" + adult
                + ", antiAddictionStatus=" + antiAddictionStatus + "}";
    }
}
