/*
 * Forwards each ChatEventListener call unchanged to one replaceable delegate, and drops the call
 * without effect while no delegate is set.
 */
package com.synerel.vosapp.chat;

import chat.session.SessionInfo;

public class ChatListenerDelegate implements ChatEventListener {
    /**
     * Null until setDelegate runs, and each forwarding method checks it first, so calls made
     * before then, or after it is set back to null, do nothing and are not kept for later.
     */
    private ChatEventListener delegate;

    @Override
    public void onMessageReceived(MessageListener listener) {
        if (delegate != null) {
            delegate.onMessageReceived(listener);
        }
    }

    @Override
    public void onMessageSent(MessageListener listener) {
        if (delegate != null) {
            delegate.onMessageSent(listener);
        }
    }

    @Override
    public void onStatusChanged(SessionInfo request) {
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
     * May be called again to point at another listener, or with null to detach; later calls go
     * only to the newest target.
     */
    public void setDelegate(ChatEventListener delegate) {
        this.delegate = delegate;
    }
}
