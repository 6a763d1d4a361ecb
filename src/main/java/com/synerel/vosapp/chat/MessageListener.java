package com.synerel.vosapp.chat;

import com.synerel.vosapp.chat.model.MessageStatus;

/**
 * Listener of the message sender (ChatEventListener): called on the thread that started it.
 */
public interface MessageListener {
    /**
     * The message with this id changed its send status.
     */
    void refreshMessage(String messageId, MessageStatus status);

    /**
     * Messages were taken out of the holder's list, for example older copies of pulled ones.
     */
    void onDataChanged();

    /**
     * A message was recalled: the original left the list and a recall notice was added.
     */
    void onRefresh();

    /**
     * New messages were merged into the holder's list; sessionId is the sync index they came with.
     */
    void onSessionUpdated(String sessionId, ChatSessionHolder who);
}
