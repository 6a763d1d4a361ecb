/*
 * Decides whether a URL may be navigated to, rejecting null or empty input and the data: and
 * javascript: schemes.
 */
package com.synerel.vosapp.commons.webview;

import android.text.TextUtils;

public abstract class UrlUtils2 {

    /**
     * 是否跳转URL：data和javascript不允许跳转
     */
    public static boolean isNavigableUrl(String url) {
        // 是否允许跳转 失败
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Lowercasing and trimming first means " Data:x" still matches a blocked prefix.
        String matchUrl = url.toLowerCase().trim();
        if (matchUrl.startsWith("data:") || matchUrl.startsWith("javascript:")) {
            return false;
        }

        return true;
    }
}
