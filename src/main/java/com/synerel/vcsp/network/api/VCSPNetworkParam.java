package com.synerel.vcsp.network.api;

import com.synerel.vcsp.network.plugin.VCSPNetworkResponse;

import java.util.Map;
import java.util.TreeMap;

/**
 * One request of the VCSP network service: the URL with its query pairs, the form of a POST
 * (bodyDataMap in plain text, eDataMap packed into the encrypted "edata"), the common parameters,
 * the timeout in milliseconds and the retry count (-1: those of the service's config). After the
 * call networkResponse holds the answer.
 */
public class VCSPNetworkParam {

    public String url;
    public boolean isPost;
    public TreeMap<String, String> urlPairs = new TreeMap<String, String>();
    public TreeMap<String, String> bodyDataMap = new TreeMap<String, String>();
    public TreeMap<String, String> eDataMap = new TreeMap<String, String>();
    public TreeMap<String, String> commonMap = new TreeMap<String, String>();
    public int timeOut = -1;
    public int retry = -1;
    public VCSPNetworkResponse networkResponse;

    protected VCSPNetworkParam() {
    }

    public VCSPNetworkParam(Builder builder) {
        this.url = builder.url;
        this.isPost = builder.isPost;
        this.urlPairs.putAll(builder.urlPairs);
        this.bodyDataMap.putAll(builder.bodyDataMap);
        this.eDataMap.putAll(builder.eDataMap);
    }

    public static class Builder {
        private String url;
        private boolean isPost;
        private final TreeMap<String, String> urlPairs = new TreeMap<String, String>();
        private final TreeMap<String, String> bodyDataMap = new TreeMap<String, String>();
        private final TreeMap<String, String> eDataMap = new TreeMap<String, String>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder isPost(boolean isPost) {
            this.isPost = isPost;
            return this;
        }

        /**
         * Adds a query pair to the URL; a null value is left out.
         */
        public Builder pairs(String key, String value) {
            if (key != null && value != null) {
                urlPairs.put(key, value);
            }
            return this;
        }

        public Builder pairs(Map<String, String> pairs) {
            putAll(pairs, urlPairs);
            return this;
        }

        public Builder bodyDataMap(Map<String, String> data) {
            putAll(data, bodyDataMap);
            return this;
        }

        /**
         * Form values that go encrypted, in "edata".
         */
        public Builder eDataMap(Map<String, String> data) {
            putAll(data, eDataMap);
            return this;
        }

        public VCSPNetworkParam build() {
            return new VCSPNetworkParam(this);
        }

        private static void putAll(Map<String, String> from, TreeMap<String, String> to) {
            if (from == null) {
                return;
            }
            for (Map.Entry<String, String> entry : from.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    to.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
