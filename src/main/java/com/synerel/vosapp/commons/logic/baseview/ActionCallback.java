package com.synerel.vosapp.commons.logic.baseview;

/**
 * Single-method callback invoked when the owning component fires its action.
 */
public interface ActionCallback {
    /**
     * Execute the action.
     */
    public void onAction();
}
