package com.synerel.vosapp.commons.webview.tencent;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.apache.cordova.LOG;

import java.util.Map;

/**
 * A WebView with the Cordova bridge: pages call plug-ins through the "_cordovaNative" interface
 * (or prompt()), and plug-in results go back through the message queue. A page load that has not
 * finished after LOAD_TIMEOUT_MS counts as a load error.
 */
public class CordovaWebView extends WebView {
    public static final String TAG = "CordovaWebView";
    private static final int LOAD_TIMEOUT_MS = 20000;

    public PluginManager pluginManager;
    private NativeToJsMessageQueue jsMessageQueue;
    private ExposedJsApi exposedJsApi;
    private CordovaChromeClient chromeClient;
    private String url;
    /** raised to cancel the pending load timeout */
    private int loadUrlTimeout = 0;
    private Runnable loadErrorRunnable;

    public CordovaWebView(Context context) {
        super(context);
        setup(context instanceof CordovaInterface ? (CordovaInterface) context : null);
    }

    public CordovaWebView(Context context, CordovaInterface cordova) {
        super(context);
        setup(cordova);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context instanceof CordovaInterface ? (CordovaInterface) context : null);
    }

    public CordovaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context instanceof CordovaInterface ? (CordovaInterface) context : null);
    }

    /**
     * Private browsing is not offered by the platform WebView any more; the flag is ignored.
     */
    public CordovaWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle);
        setup(context instanceof CordovaInterface ? (CordovaInterface) context : null);
    }

    private void setup(CordovaInterface cordova) {
        if (cordova == null) {
            LOG.d(TAG, "The context does not implement CordovaInterface; plug-ins get no host screen");
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        pluginManager = new PluginManager(this, cordova);
        jsMessageQueue = new NativeToJsMessageQueue(this);
        exposedJsApi = new ExposedJsApi(this);
        addJavascriptInterface(exposedJsApi, "_cordovaNative");
        setWebChromeClient(new CordovaChromeClient(cordova, this));
        setWebViewClient(new CordovaWebViewClient(cordova, this));
    }

    /**
     * Binds the view to another host screen (a view taken from a pool); the plug-ins start afresh.
     */
    public void initCordovaInterface(CordovaInterface cordova) {
        pluginManager = new PluginManager(this, cordova);
    }

    ExposedJsApi getExposedJsApi() {
        return exposedJsApi;
    }

    NativeToJsMessageQueue getJsMessageQueue() {
        return jsMessageQueue;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient = client instanceof CordovaChromeClient ? (CordovaChromeClient) client : null;
        super.setWebChromeClient(client);
    }

    /**
     * @return the Cordova chrome client set on this view, or null when another one is set
     */
    @Override
    public CordovaChromeClient getWebChromeClient() {
        return chromeClient;
    }

    @Override
    public void loadUrl(String url) {
        startLoad(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        startLoad(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Shows the given HTML as the page.
     */
    public void loadData(String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public String getUrl() {
        String current = super.getUrl();
        return current == null ? url : current;
    }

    private void startLoad(String url) {
        if (url == null || url.startsWith("javascript:") || url.equals("about:blank")) {
            return;
        }
        this.url = url;
        final int current = ++loadUrlTimeout;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (current == loadUrlTimeout) {
                    LOG.e(TAG, "Page load timed out: " + CordovaWebView.this.url);
                    stopLoading();
                    if (loadErrorRunnable != null) {
                        loadErrorRunnable.run();
                    }
                }
            }
        }, LOAD_TIMEOUT_MS);
    }

    /**
     * The action run when a page load times out.
     */
    public void setLoadError(Runnable loadErrorRunnable) {
        this.loadErrorRunnable = loadErrorRunnable;
    }

    /**
     * Cancels the pending load timeout: the page has loaded or failed on its own.
     */
    public void handlerRemoveError() {
        loadUrlTimeout++;
    }

    /**
     * Sends a plug-in result to the page's callback.
     */
    public void sendPluginResult(PluginResult result, String callbackId) {
        if (jsMessageQueue != null) {
            jsMessageQueue.addPluginResult(result, callbackId);
        }
    }

    void onPageStarted() {
        if (exposedJsApi != null) {
            exposedJsApi.reset();
        }
        if (jsMessageQueue != null) {
            jsMessageQueue.reset();
        }
    }

    /**
     * The host screen is gone: the plug-ins are destroyed and no timeout fires any more.
     */
    public void handleDestroy() {
        handlerRemoveError();
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
    }
}
