/*
 * One chat session entry: store, member and agent ids, last send time and message, draft, type
 * fields and status.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class Session {

    public String storeId;

    public long lastSendTime;

    public String shouldReadType;

    public String draft;

    public String type;

    public int status;

    public String memberId;

    public String senderType;

    public String lastChatMsg;

    /**
     * 未读数量
     */
    public int unreadCount;

    /**
     * 本地时间
     */
    public long localTime;

    public String agentId;

}
