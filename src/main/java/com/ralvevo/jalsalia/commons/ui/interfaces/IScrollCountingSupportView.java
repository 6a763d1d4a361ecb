package com.ralvevo.jalsalia.commons.ui.interfaces;

import com.ralvevo.jalsalia.commons.ui.utils.ViewScrollHelper;

/**
 * A page whose scrolling is counted by a ViewScrollHelper; onStop ends the counting.
 */
public interface IScrollCountingSupportView {
    ViewScrollHelper getViewScrollHelper();

    void onStop();
}
