/*
 * A Cordova web view that turns on JavaScript and DOM storage, blocks file-URL cross access, and
 * keeps every link navigation inside itself. It also registers the built-in plug-ins and any
 * custom ones. Each constructor runs init right after the superclass constructor, so every
 * instance gets the same setup. The chrome client built in init is installed only by
 * bindProgressBar. That client shows page-load progress on the bound bar and posts each page title
 * on the event bus. destroy drops the bar reference.
 */
package com.synerel.vcsp.commons.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.synerel.vcsp.common.event.VCSPVipEventbus;
import com.synerel.vcsp.common.event.VCSPWebViewGetTitle;
import com.synerel.vcsp.commons.cordova.VCSPCordovaUtil;
import com.synerel.vcsp.commons.cordova.plugin.VCSPBasePlugin;
import com.synerel.vcsp.commons.cordova.plugin.VCSPSecurityPlugin;
import com.synerel.vcsp.commons.cordova.plugin.VCSPUiPlugin;
import com.synerel.vosapp.commons.webview.tencent.CordovaChromeClient;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;

import java.util.Map;

public class CordovaBaseWebView extends VipCordovaWebView {

    /**
     * Set only by bindProgressBar with a non-null bar and cleared by destroy. onProgressChanged
     * checks it for null, so progress events after destroy change nothing.
     */
    private ProgressBar progress_horizontal;
    CordovaChromeClient webChromeClient;
    private boolean isDestory = false;

    @TargetApi(7)
    private void init(Context con) {
        // The context is cast to CordovaInterface, so building this view with a context that does
        // not implement it throws ClassCastException.
        webChromeClient = new CordovaChromeClient((CordovaInterface)con, this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progress_horizontal != null) {
                    // For example, 40 shows the bar at 40, while 100 hides it until the next load
                    // reports less than 100.
                    if (newProgress < 100) {
                        progress_horizontal.setVisibility(View.VISIBLE);
                        progress_horizontal.setProgress(newProgress);
                    } else {
                        progress_horizontal.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title is posted before the superclass handles it.
                VCSPVipEventbus.getDefault().post(new VCSPWebViewGetTitle(title));
                super.onReceivedTitle(view, title);
            }
        };
        getSettings().setUseWideViewPort(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells WebView the navigation is handled here, and loading the URL
                // in this view keeps it out of any other app.
                view.loadUrl(url);
                return true;
            }
        };
        setWebViewClient(webViewClient);
        isDestory = false;
        // The plug-ins of the VCSP pages, then those that the app gave VCSPCordovaUtil.start.
        pluginManager.addService("base", VCSPBasePlugin.class.getName());
        pluginManager.addService("ui", VCSPUiPlugin.class.getName());
        pluginManager.addService("security", VCSPSecurityPlugin.class.getName());
        // Each entry maps a service name to a plug-in class name. These are added after the three
        // built-in services.
        for (Map.Entry<String, String> plugin : VCSPCordovaUtil.getCustomPlugin().entrySet()) {
            pluginManager.addService(plugin.getKey(), plugin.getValue());
        }
    }

    /**
     * webChromeClient is installed only here, so until this is called with a non-null bar, neither
     * progress nor title events from it take effect. A null argument is ignored.
     */
    public void bindProgressBar(ProgressBar progressBar) {
        if (progressBar != null) {
            this.progress_horizontal = progressBar;
            setWebChromeClient(webChromeClient);
        }
    }

    @Override
    public void destroy() {
        isDestory = true;
        progress_horizontal = null;
        super.destroy();
    }

    public CordovaBaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CordovaBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CordovaBaseWebView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public CordovaChromeClient getWebChromeClient() {
        // Returns the client built in init even when bindProgressBar has not installed it.
        return webChromeClient;
    }
}
