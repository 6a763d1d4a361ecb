package com.synerel.vosapp.commons.logic.event;

/**
 * A chat message to show as a toast while the chat tab is selected.
 */
public class ChatToastEvent {
    public String message;
}
