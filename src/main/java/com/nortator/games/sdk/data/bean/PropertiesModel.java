/*
 * Collects card age, coin and dou balances, a VIP name and extra text through setters, then writes
 * them into a new JSON object. Numbers stay zero and the strings stay empty for any setter never
 * called, so every key is written.
 */
package com.nortator.games.sdk.data.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertiesModel {

    private int cardAge;
    private long coinBalance;
    private long douBalance;
    private String vipName = "";
    private String extra = "";

    public void setCardAge(int cardAge) {
        this.cardAge = cardAge;
    }

    public void setCoinBalance(long coinBalance) {
        this.coinBalance = coinBalance;
    }

    public void setDouBalance(long douBalance) {
        this.douBalance = douBalance;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Only int, long and String values are put under fixed non-null keys, so the empty catch
        // is not expected to be reached.
        try {
            // The key is cardage with no underscore, unlike coin_balance, dou_balance and
            // vip_name.
            json.put("cardage", cardAge);
            json.put("coin_balance", coinBalance);
            json.put("dou_balance", douBalance);
            json.put("vip_name", vipName);
            json.put("extra", extra);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
