package com.synerel.vosapp.chat;

import message.ChatMessage;
import request.ChatSendRequest;

/**
 * Chat events forwarded to UI listeners.
 */
public interface ChatEventListener {
    void onMessageReceived(ChatMessage message);

    void onMessageSent(ChatMessage message);

    void onStatusChanged(ChatSendRequest request);

    void onSessionStart();

    void onSessionEnd();

    void onError();
}
