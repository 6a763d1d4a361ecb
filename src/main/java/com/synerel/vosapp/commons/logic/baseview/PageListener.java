package com.synerel.vosapp.commons.logic.baseview;

/**
 * Told by an H5 page model when its page has finished loading.
 */
public interface PageListener {
    void onPageLoaded();
}
