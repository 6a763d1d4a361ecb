package com.synerel.vcsp.commons.webview;

import java.util.List;

/**
 * Host-side hooks for passing cookies to the webview and showing a failure view.
 */
public interface IEls {
    /**
     * webview 添加cookies信息
     *
     * @param domain
     * @param cookies
     */
    public void addCookies(String domain, List<String> cookies);

    public void showFailView(Exception ex);
}
