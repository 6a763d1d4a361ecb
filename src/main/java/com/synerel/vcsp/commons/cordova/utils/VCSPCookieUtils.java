/*
 * Writes session cookies into the WebView cookie store for one URL, keeping only cookies whose
 * domain is a string suffix of the URL host. The public method first runs the guarded private
 * pass, then repeats the same setCookie calls in a second pass that has no try block. Both passes
 * flush the store afterwards.
 */
package com.synerel.vcsp.commons.cordova.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.synerel.vcsp.common.model.VCSPSessionResult;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;

import java.util.ArrayList;

public class VCSPCookieUtils {
    /**
     * Does nothing for a null or empty list; otherwise each matching cookie is written once by
     * setCookieToWebkit and once more by the loop below.
     */
    public static void setCookieToWebView(ArrayList<VCSPSessionResult.Cookie> cookies, Context context, String url) {
        if (cookies != null && !cookies.isEmpty()) {
            setCookieToWebkit(cookies, context, url);
            CookieSyncManager.createInstance(context);
            CookieManager manager = CookieManager.getInstance();
            String host = VCSPSDKUtils.getUrlHost(url);
            for (VCSPSessionResult.Cookie cookie : cookies) {
                // The match is a plain suffix test: host "m.example.com" accepts domain
                // ".example.com" or "example.com". A null host skips every cookie.
                if (host != null && host.endsWith(cookie.domain)) {
                    manager.setCookie(url, cookie.name + "=" + cookie.value + ";path=" + cookie.path + ";domain=" + cookie.domain);
                }
            }
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Returns without writing anything if creating the sync manager or getting the CookieManager
     * throws, or if the manager is null.
     */
    private static void setCookieToWebkit(ArrayList<VCSPSessionResult.Cookie> cookies, Context context, String url) {
        CookieManager cookieManager;
        if (cookies != null && !cookies.isEmpty()) {
            try {
                CookieSyncManager.createInstance(context);
                cookieManager = CookieManager.getInstance();
                if (cookieManager == null) {
                    return;
                }
            } catch (Throwable e) {
                return;
            }

            String host = VCSPSDKUtils.getUrlHost(url);
            for (VCSPSessionResult.Cookie cookie : cookies) {
                if (host != null && host.endsWith(cookie.domain)) {
                    // Builds "name=value;path=p;domain=d", the same string format as the public
                    // method's loop.
                    StringBuilder sb = new StringBuilder();
                    sb.append(cookie.name);
                    sb.append("=");
                    sb.append(cookie.value);
                    sb.append(";");
                    sb.append("path");
                    sb.append("=");
                    sb.append(cookie.path);
                    sb.append(";");
                    sb.append("domain");
                    sb.append("=");
                    sb.append(cookie.domain);
                    // The cookie value is not logged
                    VCSPMyLog.info("Cookie", cookie.name + ";domain=" + cookie.domain);
                    cookieManager.setCookie(url, sb.toString());
                }
            }
            // Flush makes the cookies set above persist to storage.
            CookieManager.getInstance().flush();
        }
    }
}
