/*
 * Holds the session list with the agent's last read time and id, last send time, unread ids and a
 * sync status.
 */
package com.synerel.vosapp.supplychain.chat.model;

import java.util.List;

public class ChatListSession {

    public List<Long> agentLastUnReadId;

    public List<Session> sessions;

    public Long agentLastReadTime;

    public Long agentLastReadId;

    public Long agentLastSendTime;

    public String syncStatus;

}
