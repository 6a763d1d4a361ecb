package com.ralvevo.jalsalia.commons.ui.commonview.consecutivescroller;

import android.view.View;

import java.util.List;

/**
 * A scroller can be used by ConsecutiveScrollerLayout.
 */
public interface IConsecutiveScroller {
    /**
     * @return top ScrollView under ConsecutiveScrollerLayout's touch event.
     */
    View getCurrentScrollerView();

    /**
     * @return ScrollView controlled by ConsecutiveScrollerLayout.
     */
    List<View> getScrolledViews();
}
