package com.synerel.vcsp.commons.webview;

import android.util.Pair;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/**
 * A hook that WebviewInterptorsComposite calls in list order. It can substitute or intercept
 * resource requests and rewrite navigation URLs. isRewrote lets a URL it already rewrote skip
 * interception. getInterceptType is reported for the interceptor that last matched.
 */
public interface WebviewInterceptor {
    /**
     * 返回非空时替换请求的url
     */
    String shouldInterceptUrl(String url);
    /**
     * webview请求复写url
     *
     * @return 当返回null或pair:url==null时，不进行重定向
     * 否则重定向
     */
    Pair<String, Map<String, String>> rewriteUrl(WebView webView, String url);

    /**
     * 请求修改，返回null请求不变
     */
    @Deprecated
    WebResourceRequest shouldChangeRequest(WebView view, WebResourceRequest request);


    /**
     * 请求拦截修改，返回null请求继续执行
     */
    WebResourceResponse shouldInterceptRequest(WebView webView, String url, Map<String, String> headers);

    int getInterceptType();

    /**
     * url是否已经修改过
     */
    boolean isRewrote(String url);
}
