package com.synerel.vosapp.commons.logic.baseview;

/**
 * An H5 screen as its page model sees it: it is told of the loaded page and shows the page's
 * title.
 */
public interface WebPageCallback extends PageListener {
    void setTitle(String title);
}
