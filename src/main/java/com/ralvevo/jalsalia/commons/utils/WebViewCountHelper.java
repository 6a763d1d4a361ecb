/*
 * Counts stacked WebView pages in one singleton, starting at 1 for the first page. Callers call
 * increase and decrease as pages open and close, and ask isCanOpenWebView before opening another.
 */
package com.ralvevo.jalsalia.commons.utils;

/**
 * 连续打开的WebView页面层数，超过三层时不再打开新的
 */
public class WebViewCountHelper {
    private static final int MAX_WEBVIEW_NUM = 3;
    private static WebViewCountHelper instance;

    private int count = 1;

    private WebViewCountHelper() {
    }

    public static synchronized WebViewCountHelper getInstance() {
        if (instance == null) {
            instance = new WebViewCountHelper();
        }
        return instance;
    }

    public void init() {
        count = 1;
    }

    public void increase() {
        count++;
    }

    public void decrease() {
        count--;
        // Keeps the count at 1 or more, so extra decrease calls cannot push it below the first
        // page.
        if (count < 1) {
            count = 1;
        }
    }

    public boolean isCanOpenWebView() {
        // With two increases from init the count is 3, which equals the limit, so opening is
        // refused and the refusal is logged.
        if (count >= MAX_WEBVIEW_NUM) {
            MyLog.error(WebViewCountHelper.class, "Webview连续开启已超过三层限制");
            return false;
        }
        return true;
    }
}
