/*
 * Checks web requests against the registered domain whitelist. shouldInterceptRequest records the
 * URL of each main-frame request, and only a request whose URL equals that recorded URL is
 * checked. A request that fails gets the bundled untrusted-page.html asset as its response and is
 * remembered in blockUrl. Every other request gets null, so the WebView loads it normally.
 */
package com.synerel.vcsp.commons.cordova.config;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

public class VCSPH5DomainWhiteListIntercept {

    /**
     * URL of the most recently blocked request. It is cleared at the start of every check, so it
     * stays null after a URL passes.
     */
    private String blockUrl = null;

    public String getBlockUrl() {
        return blockUrl;
    }

    private Context context;

    public VCSPH5DomainWhiteListIntercept(Context context) {
        this.context = context;
    }

    private String lastParentUrl = null;

    //判断是否不符合白名单,如不符合,返回untrust页面response
    private WebResourceResponse blockNotInDomainWhitelistUrl(String lastParentUrl, String stringUrl) {
        // The parameter hides the field of the same name. A sub-resource whose URL differs from
        // the main-frame URL skips the check entirely.
        if (lastParentUrl != null && lastParentUrl.equals(stringUrl)) {
            blockUrl = null;
            boolean is_in_white_list = VCSPCordovaWebViewConfig.getInstance().getH5DomainManager().checkDomainInWhitelistAndSendLogIfNess(stringUrl);
            if (!is_in_white_list) {
                blockUrl = stringUrl;
                try {
                    InputStream inputStream = context.getAssets().open("untrusted-page.html");
                    return new WebResourceResponse("text/html", "UTF-8", 200, "ok", null, inputStream);
                } catch (IOException e) {
                    // If the asset cannot be opened, the stack trace is printed and null is
                    // returned, which lets the request through.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (request != null) {
            if (request.isForMainFrame()) {
                lastParentUrl = request.getUrl().toString();
            }
            String stringUrl = request.getUrl().toString();
            WebResourceResponse response = blockNotInDomainWhitelistUrl(lastParentUrl, stringUrl);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

}
