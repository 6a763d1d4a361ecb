/*
 * One chat message: sendBy, sender id, name and logo, send time, message id and body, protocol
 * version, and int status.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class MessageModel extends KeepProguardModel {
    public String sendBy;
    public String senderId;
    public String senderName;
    public String logo;
    public String sendTime;

    public String msgId;
    public String msg;

    public String protoVersion;
    public int status;


}
