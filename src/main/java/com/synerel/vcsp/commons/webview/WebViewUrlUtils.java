/*
 * Static URL helpers. One appends shared query parameters. The other upgrades http URLs to https
 * unless their host is in an exempt list; it returns the input unchanged on any other scheme, a
 * missing host or a parse failure.
 */
package com.synerel.vcsp.commons.webview;

import android.text.TextUtils;

import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPUrlUtils;

import java.net.URI;
import java.util.List;
import java.util.Map;

public class WebViewUrlUtils {
    public static String addCommonParameterMap(String url, Map<String, String> commonParameterMap) {
        String result = url;
        // A null map returns the URL as given.
        if (commonParameterMap != null) {
            result = VCSPUrlUtils.appendPairs(url, commonParameterMap);
        }
        return result;
    }

    /**
     * 非安全域名转化成https，domainList 中的域名保持不变
     */
    public static String changeHttpsDomain(String url, List<String> domainList, boolean isChangeHttps) {
        String result = url;
        try {
            if (!TextUtils.isEmpty(url)) {
                URI uri = URI.create(url);
                String protocol = uri.getScheme();
                // Only the http scheme, in any letter case, is upgraded. https, file and relative
                // URLs pass through unchanged.
                if (protocol == null || !protocol.equalsIgnoreCase("http")) {
                    return result;
                }
                String domain = uri.getHost();
                if (domain != null) {
                    // The host must equal a list entry exactly, since List.contains uses
                    // String.equals.
                    if (domainList != null && domainList.contains(domain)) {
                        return result;
                    }
                    if (isChangeHttps) {
                        int index = url.indexOf("://");
                        if (index <= 5) {
                            result = "https" + url.substring(index, url.length());
                        }
                    }
                }
            }
        } catch (Exception e) {
            VCSPMyLog.error(WebViewUrlUtils.class, e);
            result = url;
        }
        return result;
    }

}
