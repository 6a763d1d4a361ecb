/*
 * Stand-in for IPanelView of PanelSwitchHelper (com.effective.android:panelSwitchHelper), which no
 * registry here serves. The members that the chat input panels implement.
 */
package com.effective.android.panel.view.panel;

/**
 * A panel below the chat input (emoji, more functions) that PanelSwitchHelper shows and hides.
 */
public interface IPanelView {
    /**
     * Id of the view whose tap shows this panel.
     */
    int getBindingTriggerViewId();

    boolean isShowing();

    /**
     * Whether a second tap on the trigger view closes the panel again and shows the keyboard.
     */
    boolean isTriggerViewCanToggle();

    void assertView();
}
