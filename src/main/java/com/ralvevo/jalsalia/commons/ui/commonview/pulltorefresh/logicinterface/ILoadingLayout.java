package com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh.logicinterface;

/**
 * The header or footer that shows the state of a pull-to-refresh.
 */
public interface ILoadingLayout {

    enum State {
        /** Refreshing is not possible. */
        NONE,
        /** The initial state. */
        RESET,
        /** Pulled, not yet far enough to refresh. */
        PULL_TO_REFRESH,
        /** Pulled far enough: releasing starts the refresh. */
        RELEASE_TO_REFRESH,
        /** Refreshing. */
        REFRESHING,
        /** Loading more. */
        LOADING,
        /** No more data. */
        NO_MORE_DATA
    }

    void setState(State state);

    State getState();

    /** Height the header needs to show its whole content. */
    int getContentSize();

    /** scale: pulled distance / content size. */
    void onPull(float scale);
}
