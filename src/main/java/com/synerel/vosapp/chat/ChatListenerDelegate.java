package com.synerel.vosapp.chat;

import message.ChatMessage;
import request.ChatSendRequest;

/**
 * Forwards every event to a single replaceable delegate. Each call is a no-op while no delegate is
 * set.
 */
public class ChatListenerDelegate implements ChatEventListener {
    private ChatEventListener delegate;

    @Override
    public void onMessageReceived(ChatMessage message) {
        if (delegate != null) {
            delegate.onMessageReceived(message);
        }
    }

    @Override
    public void onMessageSent(ChatMessage message) {
        if (delegate != null) {
            delegate.onMessageSent(message);
        }
    }

    @Override
    public void onStatusChanged(ChatSendRequest request) {
        if (delegate != null) {
            delegate.onStatusChanged(request);
        }
    }

    @Override
    public void onSessionStart() {
        if (delegate != null) {
            delegate.onSessionStart();
        }
    }

    @Override
    public void onSessionEnd() {
        if (delegate != null) {
            delegate.onSessionEnd();
        }
    }

    @Override
    public void onError() {
        if (delegate != null) {
            delegate.onError();
        }
    }

    /**
     * Replaces any earlier delegate. Passing null detaches it and silences all events.
     */
    public void setDelegate(ChatEventListener delegate) {
        this.delegate = delegate;
    }
}
