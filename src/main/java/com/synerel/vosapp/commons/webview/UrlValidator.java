/*
 * Decides whether a URL may be navigated to. Empty strings and data: or javascript: URLs are
 * rejected, and any other string passes.
 */
package com.synerel.vosapp.commons.webview;

import android.text.TextUtils;

public class UrlValidator {

    public static boolean isNavigableUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Lowercasing and trimming first means inputs such as " JavaScript:..." are also caught.
        url = url.toLowerCase().trim();
        // 过滤掉不能访问的URL
        // data:text/html;charset=utf-8;base64
        // javascript:alert('xxx')
        if (url.startsWith("data:") || url.startsWith("javascript:")) {
            return false;
        }
        return true;
    }
}
