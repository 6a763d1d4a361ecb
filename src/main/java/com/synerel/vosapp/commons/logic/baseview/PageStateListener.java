package com.synerel.vosapp.commons.logic.baseview;

/**
 * Callback for page loading state, tied to the page model of an H5 screen.
 */
public interface PageStateListener {
    /**
     * @param load    是否想显示加载中的状态
     * @param s       文字描述
     * @param success 加载是否成功
     */
    void onStateChanged(boolean load, float p, String s, boolean success);

    TopicWebPage getPageModel();
}
