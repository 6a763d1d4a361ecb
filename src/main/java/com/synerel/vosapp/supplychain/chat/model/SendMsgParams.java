/*
 * Fields of an outgoing message: member and sender ids, sender name and type, uuid, content,
 * message type and store.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class SendMsgParams {

    public String memberSenderId;

    public String uuid;

    public String content;

    public String type;

    public String senderType;

    public String storeId;

    public String senderId;

    public String senderName;

}
