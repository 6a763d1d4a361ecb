/*
 * One user's status entry: userId, status code and name, lastHearBeanTime string.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class ChatUserStatus extends KeepProguardModel {
    public String userId;
    public String status;
    public String statusName;
    public String lastHearBeanTime;
}
