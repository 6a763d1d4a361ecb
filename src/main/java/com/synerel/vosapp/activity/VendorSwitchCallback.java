package com.synerel.vosapp.activity;

/**
 * What the home screen offers to its tabs and drawers: the left drawer (personal center or chat
 * sessions), and the state of a store or vendor switch.
 */
public interface VendorSwitchCallback {
    void openPersonalCenter();

    void openChatDrawer();

    void closeDrawer();

    boolean isStoreSwitching();

    void setStoreSwitching(boolean storeSwitching);

    /**
     * A switch finished and the current tab has already reloaded its data.
     */
    void onStoreSwitched();

    boolean hasRefreshed();

    void setRefreshed(boolean refreshed);
}
