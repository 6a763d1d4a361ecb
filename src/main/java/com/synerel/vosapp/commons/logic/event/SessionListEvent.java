package com.synerel.vosapp.commons.logic.event;

/**
 * Posted when the chat session list or its unread counts change; subscribers refresh badges and
 * the session drawer.
 */
public class SessionListEvent {
    public SessionListEvent() {
    }
}
