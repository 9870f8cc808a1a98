/*
 * Immutable push message whose title and content serve only toString, while getInnerLink and
 * getUuid read fixed keys from the extras map, which must be non-null for them to work.
 */
package com.nortator.games.sdk.push.base;

import java.util.Map;

/**
 * 推送消息：标题、内容和附加字段（内部链接 innerlink、点击上报用的 uuid）
 */
public class DLPushMessage {

    private final String title;
    private final String content;
    private final Map<String, String> extras;

    public DLPushMessage(String title, String content, Map<String, String> extras) {
        this.title = title;
        this.content = content;
        this.extras = extras;
    }

    /**
     * Returns null when the extras lack the key, as Map.get does.
     */
    public String getInnerLink() {
        return extras.get("innerlink");
    }

    public String getUuid() {
        return extras.get("uuid");
    }

    @Override
    public String toString() {
        return "title:" + title + ",content:" + content + ",extras:" + extras;
    }
}
