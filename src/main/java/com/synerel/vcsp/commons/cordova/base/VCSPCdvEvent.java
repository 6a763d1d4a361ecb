/*
 * Serializable wrapper around a string event map; the constructor replaces the default empty map
 * with the one it is given.
 */
package com.synerel.vcsp.commons.cordova.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VCSPCdvEvent implements Serializable {
	public Map<String, String> eventMap = new HashMap<String, String>();

	public VCSPCdvEvent(Map<String, String> eventMap) {
		this.eventMap = eventMap;
	}
}
