/*
 * Stand-in for ContentScrollMeasurer of PanelSwitchHelper (com.effective.android:panelSwitchHelper),
 * which no registry here serves. The members that the chat screen implements.
 */
package com.effective.android.panel.interfaces;

/**
 * Tells how far the content view with getScrollViewId scrolls when a panel or the keyboard opens
 * below it.
 */
public interface ContentScrollMeasurer {
    int getScrollDistance(int defaultDistance);

    int getScrollViewId();
}
