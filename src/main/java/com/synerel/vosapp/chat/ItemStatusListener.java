package com.synerel.vosapp.chat;

import message.ChatItem;

/**
 * Notified when a chat item changes or is selected.
 */
public interface ItemStatusListener {
    void onItemChanged(ChatItem message);

    void onItemSelected(ChatItem item);
}
