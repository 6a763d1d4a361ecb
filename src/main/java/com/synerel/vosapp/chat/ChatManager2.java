package com.synerel.vosapp.chat;

import com.synerel.vosapp.chat.model.ChatSession;

/**
 * The message state of the chat screen as the app shell reads it; it lives in ChatMessageManager.
 */
public class ChatManager2 {
    private static final ChatManager2 instance = new ChatManager2();

    private ChatManager2() {
    }

    public static ChatManager2 getInstance() {
        return instance;
    }

    /**
     * The message sender of the chat screen.
     */
    public ChatEventListener getSender() {
        return ChatMessageManager.getInstance().getSender();
    }

    /**
     * The session of the open chat screen, or null.
     */
    public ChatSession getChatSession() {
        return ChatMessageManager.getInstance().getChatSession();
    }
}
