/*
 * Session sync response with next sync time and index strings and ChatSession list.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class ChatSessionAsyncResult  extends KeepProguardModel {
    public String nextSyncTime;
    public String nextSyncIndex;

    public List<ChatSession> sessions;

}
