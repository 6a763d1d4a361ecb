/*
 * Adds a given token to a WebView's existing user agent, separated by a space, and writes the
 * result back to the settings; a null WebView is ignored.
 */
package com.synerel.vcsp.commons.cordova.base;

import android.text.TextUtils;
import android.webkit.WebView;

import com.synerel.vcsp.common.utils.VCSPMyLog;

public class VCSPWebViewUtils {

    public static void setVipUserAgentString(WebView webView, String vipUA) {
        if (null == webView) {
            return;
        }

        String oldUserAgent = webView.getSettings().getUserAgentString();

        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(oldUserAgent)) {
            sb.append(oldUserAgent).append(" ");
        }
        // StringBuilder writes a null vipUA as the text null.
        sb.append(vipUA);
        String newUA = sb.toString();

        VCSPMyLog.info(VCSPWebViewUtils.class,"vipua = "+ newUA);

        webView.getSettings().setUserAgentString(newUA);
    }

}
