/*
 * Hosts web pages in this view, keeps link navigation inside it, settles certificate errors by the
 * debug flag, and broadcasts a "toNext" intent whenever the visited URL changes. The client is
 * attached during construction. Its history callback drives toNextPage, which tells receivers
 * whether the new URL is the index page.
 */
package com.synerel.vosapp.supplychain.web;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.synerel.vosapp.supplychain.http.ApiUrls;

public class BaseWebView extends AbstractWebView {
    /**
     * Holds the last URL seen by doUpdateVisitedHistory, so a reload or a repeated update for the
     * same URL sends no broadcast.
     */
    private String mCurrentUrl;

    public BaseWebView(Context context) {
        super(context);
        initView();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setWebViewClient(mWebViewClient);
    }

    /**
     * Field initializers run after super() returns and before initView, so this client is non-null
     * when it is attached.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // Returning false lets this view load the URL itself instead of handing it to another
            // app.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Certificate errors are only tolerated in debug builds
            if (CommonsConfig.getInstance().isDebug()) {
                handler.proceed();
            } else {
                handler.cancel();
            }

        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (!url.equals(mCurrentUrl)) {
                mCurrentUrl = url;
                boolean isIndexPage = ApiUrls.isIndexPage(url);
                toNextPage(isIndexPage);
            }
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    };


    private void toNextPage(boolean isIndexPage) {
        Intent intent = createInternalBroadcastIntent("toNext");
        intent.putExtra("isIndex", isIndexPage);
        getContext().sendBroadcast(intent);
    }
}
