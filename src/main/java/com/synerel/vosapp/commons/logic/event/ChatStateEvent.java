package com.synerel.vosapp.commons.logic.event;

/**
 * Posted when the chat connection or agent state changes.
 */
public class ChatStateEvent {
    public ChatStateEvent() {
    }
}
