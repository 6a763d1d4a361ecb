/*
 * Holds an agent's nickname and logo, nested inside SessionBaseInfo.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class AgentBasicInfo extends KeepProguardModel {
    public String agentNickName;
    public String agentLogo;
}
