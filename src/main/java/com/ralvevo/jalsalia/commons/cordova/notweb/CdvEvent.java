/*
 * Serializable holder for an event's string key/value map, which replaces the default empty map.
 */
package com.ralvevo.jalsalia.commons.cordova.notweb;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CdvEvent implements Serializable{
	public Map<String, String> eventMap = new HashMap<String, String>();
	
	public CdvEvent(Map<String, String> eventMap) {
		this.eventMap = eventMap;
	}

}
