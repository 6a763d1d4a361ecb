package com.ralvevo.jalsalia.commons.utils;

/**
 * Receives the messages that MessageManager broadcasts.
 */
public interface IMessageHandler {
    void handleMessage(Object sender, int messageId, Object data);
}
