/*
 * Transfer choices for a session: a list of agents with id, name, status code and label,
 * talkingCount and reachMax, and a canTransferVip flag. talkingCount is a string, so any counting
 * needs parsing first.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class TransferListModle extends KeepProguardModel {
    public List<TransferList> transferAgentList;
    public boolean canTransferVip;

    public static class TransferList extends KeepProguardModel {
        public String agentId;
        public String agentName;
        public String agentStatusCode;
        public String agentStatusLabel;
        public String talkingCount;
        public boolean reachMax;
    }
}
