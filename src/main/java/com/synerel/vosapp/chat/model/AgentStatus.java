/*
 * Carries sync data from an agent status response. The status code is read from the session
 * manager's current dimension, not from this object's own dimension list.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.synerel.vosapp.chat.ChatSessionManager2;

import java.util.concurrent.CopyOnWriteArrayList;

public class AgentStatus extends KeepProguardModel {

	public String nextSyncTime;
	public String changeSingle;
	public String toast;
	public CopyOnWriteArrayList<ServiceDimension> serviceDimensionList;

	public String getAgentStatusCode() {
		String agentStatusCode = null;
		ServiceDimension serviceDimension = ChatSessionManager2.getInstance().getDimension();
		// The code stays null when no dimension is set.
		if (serviceDimension != null)
			agentStatusCode = serviceDimension.agentStatusCode;
		return agentStatusCode;
	}
}
