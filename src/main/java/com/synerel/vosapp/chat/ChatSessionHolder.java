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

    /**
     * Index from which the next message sync of this session continues.
     */
    String getSyncIndex();

    void setSyncIndex(String syncIndex);
}
