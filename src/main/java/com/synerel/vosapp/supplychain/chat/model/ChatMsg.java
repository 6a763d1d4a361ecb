/*
 * One chat message with its uuid, server send time, local time, content, type, sender details,
 * status and store.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class ChatMsg {

    public String uuid;

    public int status;

    public long sendTime;

    public long localTime;

    public String content;

    public String type;

    public String senderId;

    public String memberSenderId;

    public String senderName;

    public String senderType;

    public String msgStatus;

    public String storeId;


}
