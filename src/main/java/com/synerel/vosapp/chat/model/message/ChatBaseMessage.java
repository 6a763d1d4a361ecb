/*
 * Shared base for chat messages: it holds the fields every message carries and an optional action
 * callback, and it leaves parseContent abstract so each subclass fills its own fields from a
 * content string.
 */
package com.synerel.vosapp.chat.model.message;

import com.synerel.vosapp.chat.model.MessageStatus;

import java.io.Serializable;

public abstract class ChatBaseMessage implements Serializable {
    public String msgId;
    public String sendBy;
    public String sendTime;
    public int status;
    public String msg;
    public String protoVersion;

    //用户显示名称
    public String senderName;

    public String logo;

    public boolean isShowSendTime;

    public boolean hasRead;

    /**
     * Starts as NONE, so a new message has a status before any other is set.
     */
    public MessageStatus messageStatus = MessageStatus.NONE;

    private MessageCallback callback;

    public MessageCallback getCallback() {
        return callback;
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    public abstract void parseContent(String content);

    public interface MessageCallback {
        void onAction(String action);
    }
}
