/*
 * Reads parts of a URL through Android's Uri and appends query parameters to a URL string. The
 * readers return null for empty input or a parse failure. addQueryParameter encodes each value
 * with urlEncode before appending it.
 */
package com.ralvevo.jalsalia.commons.utils.http;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * url解析与拼接
 */
public class UrlUtils {

    /**
     * UTF-8表单编码，null为""
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this branch is not expected; if it is reached,
            // the raw value is returned unencoded.
            return value;
        }
    }

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUrlScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getScheme();
        } catch (Exception e) {
            return null;
        }
    }

    public static String queryUrlParameter(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 在url后追加参数（保留#之后的片段）；value为null时不追加
     */
    public static String addQueryParameter(String url, String key, String value) {
        if (url == null || TextUtils.isEmpty(key) || value == null) {
            return url;
        }
        String fragment = "";
        // The fragment is cut off first and put back at the end, so the parameter lands in the
        // query: "a?x=1#top" with k=v gives "a?x=1&k=v#top".
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        // With no '?' one is added to start the query. A trailing '?' or '&' already separates, so
        // nothing is added. Otherwise '&' joins the new pair to the existing ones.
        String sep = url.indexOf('?') >= 0 ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
        return url + sep + key + "=" + urlEncode(value) + fragment;
    }

    /**
     * Applies entries in the map's iteration order; entries with a null value or an empty key are
     * skipped by the single-pair overload.
     */
    public static String addQueryParameter(String url, Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                url = addQueryParameter(url, e.getKey(), e.getValue());
            }
        }
        return url;
    }
}
