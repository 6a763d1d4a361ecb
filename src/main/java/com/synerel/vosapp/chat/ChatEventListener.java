package com.synerel.vosapp.chat;

import chat.session.SessionInfo;

/**
 * The message sender of the chat screen (ChatMessageManager.getSender): it pulls new messages,
 * sends queued ones and reports both to its MessageListeners.
 */
public interface ChatEventListener {
    /**
     * Adds a listener for pulled messages and send results.
     */
    void onMessageReceived(MessageListener listener);

    /**
     * Removes a listener added with onMessageReceived.
     */
    void onMessageSent(MessageListener listener);

    /**
     * Queues one message to send.
     */
    void onStatusChanged(SessionInfo request);

    /**
     * Starts the work thread and the message pulling.
     */
    void onSessionStart();

    /**
     * Resumes the pulling after onError paused it.
     */
    void onSessionEnd();

    /**
     * Pauses the pulling.
     */
    void onError();
}
