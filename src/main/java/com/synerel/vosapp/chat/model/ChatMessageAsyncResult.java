/*
 * Message sync response holding member and agent read times, next sync time and index strings, and
 * the MessageModel list.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class ChatMessageAsyncResult extends KeepProguardModel {
    public String agentMsgReadedTime;
    public String memberMsgReadedTime;
    public String nextSyncTime;

    public String nextSyncIndex;

    public List<MessageModel> chatMessageList;
}
