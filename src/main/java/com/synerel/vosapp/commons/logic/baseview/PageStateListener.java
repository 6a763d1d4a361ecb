package com.synerel.vosapp.commons.logic.baseview;

/**
 * Callback for page loading state, tied to the page model of an H5 screen.
 */
public interface PageStateListener {
    /**
     * @param isWhite         white title text and back icon
     * @param opacity         alpha of the title bar and its background colour
     * @param backgroundColor colour of the title bar and status bar, or empty to keep theirs
     * @param immersed        page content runs up under the status bar
     */
    void onStateChanged(boolean isWhite, float opacity, String backgroundColor, boolean immersed);

    TopicWebPage getPageModel();
}
