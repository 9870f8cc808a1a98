// Stands in for the Xiaomi push client (com.xiaomi.mipush.sdk): a notification message.
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class MiPushMessage {

    private final String title;
    private final String description;
    private final Map<String, String> extra;

    public MiPushMessage(String title, String description, Map<String, String> extra) {
        this.title = title;
        this.description = description;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
