/*
 * Stand-in for OnPanelChangeListener of PanelSwitchHelper (com.effective.android:panelSwitchHelper),
 * which no registry here serves. The members that the chat screen implements.
 */
package com.effective.android.panel.interfaces.listener;

import com.effective.android.panel.view.panel.IPanelView;

/**
 * Told which input area is open below the content: the keyboard, a panel, or none.
 */
public interface OnPanelChangeListener {
    void onKeyboard();

    void onNone();

    void onPanel(IPanelView panel);

    void onPanelSizeChange(IPanelView panel, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}
