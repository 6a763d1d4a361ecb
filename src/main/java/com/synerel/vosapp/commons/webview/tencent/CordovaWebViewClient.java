/*
 * Hooks into a CordovaWebView's page life cycle. When a page starts, it clears the bridge secret
 * and the message queue. When a page finishes or fails, it cancels the pending load timeout. Links
 * with the tel:, sms:, mailto:, geo: and market: schemes go to system apps instead of loading in
 * the view.
 */
package com.synerel.vosapp.commons.webview.tencent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.LOG;

/**
 * Web view client of a Cordova web view: resets the bridge when a page starts, ends the load
 * timeout when it finishes or fails, and hands tel:, sms:, mailto:, geo: and market: links to the
 * system.
 */
public class CordovaWebViewClient extends WebViewClient {
    private static final String TAG = "CordovaWebViewClient";

    protected CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.appView = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The prefix checks are case-sensitive, so "TEL:123" is not caught here and loads in the
        // view.
        if (url != null && (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")
                || url.startsWith("geo:") || url.startsWith("market:"))) {
            try {
                // tel: only opens the dialer with the number filled in. The other schemes use a
                // plain view intent.
                Intent intent = new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(url));
                // The view's context may not be an activity, and starting an activity from such a
                // context needs this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                // If no app can handle the link, the error is logged. The method still returns
                // true, so the view does not try to load the link itself.
                LOG.e(TAG, "Error opening " + url, e);
            }
            return true;
        }
        // False lets the WebView load every other URL itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (appView != null) {
            // Runs for each new page, so a secret issued to the previous page no longer passes
            // verifySecret.
            appView.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (appView != null) {
            // Raising the counter makes the 20-second timer see a stale value, so the load-error
            // action does not run.
            appView.handlerRemoveError();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A failed load also stops the timer. The timeout action is therefore reserved for loads
        // that neither finish nor report an error.
        if (appView != null) {
            appView.handlerRemoveError();
        }
    }
}
