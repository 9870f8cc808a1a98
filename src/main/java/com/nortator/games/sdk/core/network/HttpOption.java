/*
 * Holds the URL and extra headers of one request for HttpRequest, built through the nested
 * Builder. build returns the same object the setters wrote into, so setter calls made after build
 * still change it. Headers start as an empty map; setHeaders replaces that map with the caller's
 * own.
 */
package com.nortator.games.sdk.core.network;

import java.util.HashMap;
import java.util.Map;

public class HttpOption {

    private String url;
    private Map<String, Object> headers = new HashMap<>();

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public static class Builder {
        private final HttpOption option = new HttpOption();

        public Builder setUrl(String url) {
            option.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, Object> headers) {
            option.headers = headers;
            return this;
        }

        public HttpOption build() {
            return option;
        }
    }
}
