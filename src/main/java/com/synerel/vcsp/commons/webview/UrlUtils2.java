/*
 * Rewrites URLs for web views: one helper adds query pairs through VCSPUrlUtils, the other swaps
 * an http scheme for https unless the host is excluded or the flag is off.
 */
package com.synerel.vcsp.commons.webview;

import android.text.TextUtils;

import vcsp.util.LogUtils2;
import com.synerel.vcsp.common.utils.VCSPUrlUtils;

import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * URL地址辅助类
 */
public class UrlUtils2 {
    /**
     * Append parameter after the URL
     * 
     * @param url
     * @param params Map
     * @return
     */
    public static String appendParams(String url, Map<String, String> params) {
        // A null map leaves the URL untouched.
        if (params != null) {
            url = VCSPUrlUtils.appendPairs(url, params);
        }

        return url;
    }

    /**
     * upgrade the http:// to https://
     * 
     * @param url url
     * @param excludeDomains excluded domains
     * @return
     */
    public static String upgradeToHttps(String url, List<String> excludeDomains, boolean isHttps) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        try {
            // Malformed input makes URI.create throw, which is caught below so the original URL
            // comes back.
            URI uri = URI.create(url);
            String scheme = uri.getScheme();
            if (scheme != null && scheme.equalsIgnoreCase("http")) {
                String host = uri.getHost();
                if (host != null) {
                    // List.contains compares hosts with equals, so matching is exact and
                    // case-sensitive.
                    if (excludeDomains != null && excludeDomains.contains(host)) {
                        return url;
                    } else if (isHttps) {
                        int loc = url.indexOf("://");
                        if (loc > 5)
                            return url;
                        return "https" + url.substring(loc, url.length());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged; the original URL is returned.
            LogUtils2.errorThrowable(UrlUtils2.class, e);
        }
        return url;
    }
}
