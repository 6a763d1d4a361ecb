/*
 * Unread message counts as strings and unread flags, kept separately for the Vc and Mp channels.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class OnlineMessage extends KeepProguardModel {
    public String unReadMsgVcCount;
    public String unReadMsgMpCount;
    public boolean hasVcUnreadMsg;
    public boolean hasMpUnreadMsg;


}
