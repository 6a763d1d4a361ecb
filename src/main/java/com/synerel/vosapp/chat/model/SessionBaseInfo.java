/*
 * Wraps the AgentBasicInfo for a chat session's agent.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class SessionBaseInfo extends KeepProguardModel {
    public AgentBasicInfo agentBasicInfo;
}
