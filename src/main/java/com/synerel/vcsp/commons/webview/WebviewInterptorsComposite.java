package com.synerel.vcsp.commons.webview;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a list of interceptors in the order they were added, and the first match wins. Each of
 * rewriteUrl, shouldChangeRequest and doIntercept clears currentIntercept and then stores the
 * matching interceptor. getInterceptType therefore describes only the most recent such call and
 * returns -1 after a miss. currentIntercept is shared by all three calls, so interleaved calls
 * overwrite each other's result.
 */
public class WebviewInterptorsComposite {
    /**
     * Insertion order is the order of trying. An interceptor added twice is tried twice.
     */
    private List<WebviewInterceptor> interceptors = new ArrayList<>();
    private WebviewInterceptor currentIntercept;


    public void addInterceptor(WebviewInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public WebviewInterceptor getCurrentIntercept() {
        return currentIntercept;

    }

    @SuppressLint("LongLogTag")
    public Pair<String, Map<String, String>> rewriteUrl(WebView view, String url) {
        // Cleared first so that a miss leaves getInterceptType returning -1.
        currentIntercept=null;
        Pair<String, Map<String, String>> responsePair = null;
        Log.d("shouldOverrideUrlLoading", "url: "+url);
        if(interceptors!=null)
        for ( WebviewInterceptor interceptor : interceptors) {
            responsePair = interceptor.rewriteUrl(view, url);
            // A pair whose URL is null counts as no redirect, and the loop moves on to the next
            // interceptor.
            if(responsePair!=null&&responsePair.first!=null){
                currentIntercept=interceptor;
                return responsePair;
            }
        }
        Log.d("shouldOverrideUrlLoading", "after url: "+url);
        return null;
    }

    @Deprecated
    public WebResourceRequest shouldChangeRequest(WebView view, WebResourceRequest request) {
        currentIntercept=null;
        Log.d("changeRequest", "url: "+request.getUrl());
        WebResourceRequest requestPair = null;
        if(interceptors!=null)
            for ( WebviewInterceptor interceptor : interceptors) {
                requestPair = interceptor.shouldChangeRequest(view, request);
                // The first non-null request wins. If none match, null is returned and the request
                // is unchanged.
                if(null != requestPair) {
                    currentIntercept=interceptor;
                    break;
                }
            }
        Log.d("changeRequest", "after url: "+request.getUrl());
        return requestPair;
    }

    private Map<String, String> getDefaultHeaders(WebView webView) {
        Map<String, String> headerMap = null;
        // The default headers carry only User-Agent. If the agent string is empty, the map stays
        // null.
        String userAgent = webView.getSettings().getUserAgentString();
        if (!TextUtils.isEmpty(userAgent)) {
            headerMap = new HashMap<>(1);
            headerMap.put("User-Agent", userAgent);
        }
        return headerMap;
    }

    public List<WebviewInterceptor> getInterceptors() {
        return interceptors;
    }

    public WebResourceResponse doIntercept(WebView webView, String url, Map<String, String> headerMap) {
        // If any interceptor reports the URL as already rewritten, null is returned at once. This
        // happens before currentIntercept is reset, so getInterceptType still reflects the
        // previous call.
        for(WebviewInterceptor interceptor:interceptors){
            if(interceptor.isRewrote(url)){
                return null;
            }
        }
        if(headerMap==null){
            // Caller headers are used as given. Only a null map is replaced by the defaults.
            headerMap= getDefaultHeaders(webView);
        }
        currentIntercept=null;
        Log.d("Interceptor", "url: "+url);
        if(interceptors!=null)
            for ( WebviewInterceptor interceptor : interceptors) {
                // A replacement URL carries forward. If the first interceptor maps a to b, later
                // interceptors see b, and a null or empty result keeps the current URL.
                String tUrl=interceptor.shouldInterceptUrl(url);
                if(!TextUtils.isEmpty(tUrl)) {
                    url=tUrl;
                }
                WebResourceResponse response = interceptor.shouldInterceptRequest(webView, url, headerMap);
                // The first non-null response is served in place of the network load.
                if(response!=null) {//拦截
                    currentIntercept=interceptor;
                    return response;
                }
            }
        Log.d("Interceptor", "after url: "+url);
        return null;
    }
    /**
     * Returns -1 when the last run matched nothing.
     */
    public int getInterceptType(){
        if(currentIntercept!=null){
            return currentIntercept.getInterceptType();
        }
        return -1;
    }
}
