package com.synerel.vosapp.chat;

import com.synerel.vosapp.chat.model.ChatSession;

import java.util.List;

/**
 * Gives access to the active chat session, its key and its messages.
 */
public interface ChatSessionHolder {
    ChatSession getChatSession();

    String getSessionKey();

    List getMessageList();

    void setCurrentSessionKey(String currentVendorCode);
}
