/*
 * Stand-in for OnKeyboardStateListener of PanelSwitchHelper (com.effective.android:panelSwitchHelper),
 * which no registry here serves. The member that the chat screen implements.
 */
package com.effective.android.panel.interfaces.listener;

/**
 * Told when the soft keyboard opens or closes, with its height in pixels.
 */
public interface OnKeyboardStateListener {
    void onKeyboardChange(boolean visible, int height);
}
