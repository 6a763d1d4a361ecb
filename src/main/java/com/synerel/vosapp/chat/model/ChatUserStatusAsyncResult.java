/*
 * Status sync response: next sync time plus ChatUserStatus entries keyed by string.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.HashMap;

public class ChatUserStatusAsyncResult extends KeepProguardModel {
    public String nextSyncTime;
    public HashMap<String,ChatUserStatus> userStatusMap;
}
