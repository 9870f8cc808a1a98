package com.nortator.games.sdk.push.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息：标题、内容和附加字段
 */
public class DLPushMessage {

    /**
     * 附加字段中内部链接的键
     */
    public static final String KEY_INNER_LINK = "innerlink";
    /**
     * 附加字段中消息 uuid 的键，点击上报用
     */
    public static final String KEY_UUID = "uuid";

    private final String title;
    private final String content;
    private final Map<String, String> extras;

    public DLPushMessage(String title, String content, Map<String, String> extras) {
        this.title = title;
        this.content = content;
        this.extras = extras == null ? new HashMap<String, String>() : new HashMap<>(extras);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * 内部链接，没有时为 null
     */
    public String getInnerLink() {
        return extras.get(KEY_INNER_LINK);
    }

    /**
     * 消息 uuid，没有时为 null
     */
    public String getUuid() {
        return extras.get(KEY_UUID);
    }

    @Override
    public String toString() {
        return "DLPushMessage{title='" + title + "', content='" + content + "', extras=" + extras + "}";
    }
}
