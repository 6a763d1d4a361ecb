package com.synerel.vosapp.workbench.event;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

/**
 * The number of unread VMI (WM SDK) messages, shown as the badge on the home screen.
 */
public class UnreadCountEvent extends KeepProguardModel {
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }
}
