/*
 * Holds one event's name, position and play sequence, fixed at construction, plus an optional
 * extra text, and writes all four into a new JSON object under fixed keys.
 */
package com.nortator.games.sdk.data.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class EventModel {

    private final String evtname;
    private final String evtpos;
    private final String playSeq;
    /**
     * Starts empty, so toJson writes an extra key even when setExtra is never called.
     */
    private String extra = "";

    public EventModel(String evtname, String evtpos, String playSeq) {
        this.evtname = evtname;
        this.evtpos = evtpos;
        this.playSeq = playSeq;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("evtname", evtname);
            json.put("evtpos", evtpos);
            // Here the key is snake_case, play_seq, while the other keys match the field names.
            json.put("play_seq", playSeq);
            json.put("extra", extra);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
