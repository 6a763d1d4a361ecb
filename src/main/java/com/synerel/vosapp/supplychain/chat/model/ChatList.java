/*
 * Pairs the session list data with an agent status string.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class ChatList {

    public ChatListSession chatListSession;

    public String agentStatus;

}
