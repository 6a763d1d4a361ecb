/*
 * Recall notice with no content of its own, so parsing does nothing.
 */
package com.synerel.vosapp.chat.model.message;

public class ChatRecallMessage extends ChatBaseMessage {
    @Override
    public void parseContent(String content) {
        //nothing
    }
}
