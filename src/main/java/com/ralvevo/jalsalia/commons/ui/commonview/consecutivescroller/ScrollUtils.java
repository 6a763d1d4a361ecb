package com.ralvevo.jalsalia.commons.ui.commonview.consecutivescroller;

import android.view.View;

/**
 * Scrolling helpers of the consecutive scroller.
 */
public class ScrollUtils {

    /**
     * Whether the screen point (x, y) falls on the view.
     */
    public static boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        return x >= left && x <= left + view.getMeasuredWidth() && y >= top && y <= top + view.getMeasuredHeight();
    }
}
