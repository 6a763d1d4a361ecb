/*
 * Extracts query parameters from a URL string with a regular expression and reports them through a
 * callback, and rebuilds URLs with extra parameters. Each static helper creates a throwaway
 * scanner whose anonymous UrlParamsWatcher copies the found map into a local holder, runs one scan
 * synchronously, then returns the holder. The scans share PATTERN, the constructor's key list in
 * target and the watcher. Every scan calls the watcher exactly once, passing null when nothing
 * matched.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.net.Uri;

import com.ralvevo.jalsalia.commons.utils.http.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫描链接中的参数，结果通过 UrlParamsWatcher 回调
 */
public class UrlParamsScanner {
    /**
     * Names the filtered scans accept, checked with List.contains against each matched name; a
     * fixed-size list backed by the constructor's varargs array.
     */
    List target;
    /**
     * The watcher must be non-null, because every scan method calls it unconditionally.
     */
    @Deprecated
    public UrlParamsScanner(UrlParamsWatcher callback, String... keys) {
        target = Arrays.asList(keys);
        watcher = callback;
    }

    public void loadingError() {
    }

    public void loadComplete() {
    }

    final String PATTERN = "(\\?|&+)(.+?)=([^&]*)";
    UrlParamsWatcher watcher;

    /**
     * 添加参数到链接上
     *
     * @param url    原始链接
     * @param params 添加的参数名值对
     * @return
     */
    public static String addParams(String url, Map<String, String> params) {
        // Only scheme, host and path are copied; the query is regenerated from the merged map
        // below.
        try {
            Uri uri = Uri.parse(url);
            StringBuilder uri_new = new StringBuilder();
            uri_new.append(uri.getScheme());
            uri_new.append("://");
            uri_new.append(uri.getHost());
            uri_new.append(uri.getPath());
            // Old values are read decoded so they are encoded only once below. putAll lets a new
            // value replace an old one with the same name while keeping the old position; new
            // names go to the end.
            Map<String, String> oldParams = UrlParamsScanner.getUrlParamsDecode(url);
            oldParams.putAll(params);
            Set<String> set = oldParams.keySet();
            if (set != null && set.size() > 0) {
                Iterator<String> it = oldParams.keySet().iterator();
                boolean head = true;
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    // The first pair gets '?' and the rest '&'. Only values go through
                    // UrlUtils.urlEncode, while names are written as they are. An empty merged map
                    // appends no query at all.
                    if (head) {
                        uri_new.append(String.format("?%s=%s", key, UrlUtils.urlEncode(oldParams.get(key))));
                    } else {
                        uri_new.append(String.format("&%s=%s", key, UrlUtils.urlEncode(oldParams.get(key))));
                    }
                    head = false;
                }
            }
            return uri_new.toString();
        } catch (Throwable t) {
            MyLog.error(UrlParamsScanner.class, t);
        }
        return url;
    }

    public static String addParams(String url, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return UrlParamsScanner.addParams(url, params);
    }

    /**
     * 获取链接参数（已解码），keys 为空时取所有参数
     *
     * @param url
     * @return
     */
    public static Map<String, String> getUrlParamsDecode(String url, String... keys) {
        final LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        UrlParamsScanner scanner = new UrlParamsScanner(new UrlParamsWatcher() {
            @Override
            public void onTargetFound(HashMap<String, String> words) {
                if (words != null) {
                    result.putAll(words);
                }
            }
        }, keys);
        // Calling with no keys gives an empty array and a full scan; with keys, only those names
        // are kept.
        if (keys != null && keys.length > 0) {
            scanner.scanUrlParamsDecode(url);
        } else {
            scanner.scanAllUrlParams(url);
        }
        return result;
    }

    /**
     * 获取url中的某个key的值
     *
     * @param url
     * @param key 如果为null，返回第一个键值
     * @return
     */
    public static String getUrlParamsByKey(String url, String key) {
        // A one-element array lets the anonymous watcher write the result; it stays empty when
        // nothing matches.
        final String[] findValue = new String[]{""};
        UrlParamsScanner scanner = new UrlParamsScanner(new UrlParamsWatcher() {
            @Override
            public void onTargetFound(HashMap<String, String> words) {
                if (words != null && words.size() > 0) {
                    // With a key, the map has at most one entry. With a null key it is a full
                    // scan, so this is the first parameter in URL order.
                    findValue[0] = (words.values().iterator().next());
                }
            }
        }, key);
        if (key != null) {
            scanner.scanUrlParamsDecode(url);
        } else {
            scanner.scanAllUrlParams(url);
        }
        return findValue[0] == null ? "" : findValue[0];
    }

    /**
     * @param url
     * @param keys 要匹配的参数名，为空时取所有参数（有 keys 时值不解码）
     * @return
     */
    @Deprecated
    public static Map<String, String> getUrlParams(String url, String... keys) {
        // Filtered values come back still percent-encoded, while the unfiltered path decodes them.
        final LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        UrlParamsScanner scanner = new UrlParamsScanner(new UrlParamsWatcher() {
            @Override
            public void onTargetFound(HashMap<String, String> words) {
                if (words != null) {
                    result.putAll(words);
                }
            }
        }, keys);
        if (keys != null && keys.length > 0) {
            scanner.scanUrlParams(url);
        } else {
            scanner.scanAllUrlParams(url);
        }
        return result;
    }

    public interface UrlParamsWatcher {
        public void onTargetFound(HashMap<String, String> words);
    }

    /**
     * Input is trimmed first. A repeated name keeps its first position but takes the last value. A
     * null input or no match sends null to the watcher.
     */
    public void scanAllUrlParams(String content) {
        HashMap<String, String> words = null;
        if (content != null) {
            Pattern pattern = Pattern.compile(PATTERN);
            Matcher matcher = pattern.matcher(content.trim());
            while (matcher.find()) {
                if (words == null) {
                    words = new LinkedHashMap<String, String>();
                }
                try {
                    // A malformed percent escape makes URLDecoder throw IllegalArgumentException,
                    // which is not caught here. The catch only handles an unavailable charset,
                    // falling back to the platform default.
                    words.put(matcher.group(2), URLDecoder.decode(matcher.group(3), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    words.put(matcher.group(2), URLDecoder.decode(matcher.group(3)));
                }
            }
        }
        watcher.onTargetFound(words);
    }

    @Deprecated
    public void scanUrlParams(String content) {
        LinkedHashMap<String, String> words = null;
        if (content != null) {
            Pattern pattern = Pattern.compile(PATTERN);
            Matcher matcher = pattern.matcher(content.trim());
            while (matcher.find()) {
                // Only names in target are stored, and their values stay raw, e.g. "x%20y".
                if (target.contains(matcher.group(2))) {
                    if (words == null) {
                        words = new LinkedHashMap<String, String>();
                    }
                    words.put(matcher.group(2), matcher.group(3));
                }
            }
        }
        watcher.onTargetFound(words);
    }

    public void scanUrlParamsDecode(String content) {
        HashMap<String, String> words = null;
        if (content != null) {
            Pattern pattern = Pattern.compile(PATTERN);
            Matcher matcher = pattern.matcher(content.trim());
            while (matcher.find()) {
                // This uses the same filter as scanUrlParams, but values are decoded, so "x%20y"
                // becomes "x y".
                if (target.contains(matcher.group(2))) {
                    if (words == null) {
                        words = new LinkedHashMap<String, String>();
                    }
                    try {
                        words.put(matcher.group(2), URLDecoder.decode(matcher.group(3), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        words.put(matcher.group(2), URLDecoder.decode(matcher.group(3)));
                    }
                }
            }
        }
        watcher.onTargetFound(words);
    }

}
