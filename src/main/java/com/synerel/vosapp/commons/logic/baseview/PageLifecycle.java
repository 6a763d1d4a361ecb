package com.synerel.vosapp.commons.logic.baseview;

/**
 * The lifecycle an H5 page model follows from its screen.
 */
public interface PageLifecycle {
    void onFirstVisible();

    void onPageLoaded();

    void onPause(boolean isFinishing);

    void onResume();

    void onDestroy();
}
