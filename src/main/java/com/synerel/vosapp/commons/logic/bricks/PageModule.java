/*
 * Tracks loaded URLs for each TopicWebPage: setTopicView starts a stack holding one URL,
 * getLoadUrlStackSize reports its size, and destroy removes the page's entry so the map stops
 * referencing that page.
 */
package com.synerel.vosapp.commons.logic.bricks;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.synerel.vosapp.commons.logic.baseview.TopicWebPage;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Keeps a URL stack per TopicWebPage in a static map shared across the process.
 */
public class PageModule extends KeepProguardModel {
    private static Map<TopicWebPage, Stack<String>> pageStackMap = new HashMap<>();

    public static void destroy(TopicWebPage webView) {
        if (pageStackMap.containsKey(webView))
            pageStackMap.remove(webView);
    }

    /**
     * Returns 0 for a page that was never set or has been destroyed, so callers need no null
     * check.
     */
    public static int getLoadUrlStackSize(TopicWebPage webView) {
        if (pageStackMap.containsKey(webView))
            return pageStackMap.get(webView).size();
        return 0;
    }

    /**
     * Any existing stack for the page is replaced, so right after this call the reported size is
     * 1.
     */
    public static void setTopicView(TopicWebPage webView, String url) {
        Stack<String> topicViewList = new Stack<>();
        topicViewList.push(url);
        pageStackMap.put(webView, topicViewList);
    }

    public void navigateBack(Map params) {
        if (params != null && params.containsKey("delta")) {
            long delta = (Long) params.get("delta");
        }
    }

    public void redirectTo(Map params) {
        navigateTo(params);
    }

    public void navigateTo(Map params) {
        String url = (String) params.get("url");
    }

    public void reload(Map params) {
    }
}
