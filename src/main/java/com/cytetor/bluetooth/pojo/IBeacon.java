/*
 * Holds one scanned iBeacon's identity and signal readings as public fields; toString emits only
 * its uuid, major and minor as JSON.
 */
package com.cytetor.bluetooth.pojo;

import java.io.Serializable;

import org.json.JSONObject;

public class IBeacon implements Serializable {

	public String mac;
	public String name;
	public String uuid;
	public Integer major;
	public Integer minor;
	public Integer txPower;
	public Integer rssi;
	public boolean isBind = false;

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		// A null field is left out of the JSON, because putting null removes the key.
		try {
			json.put("minor", minor);
			json.put("uuid", uuid);
			json.put("major", major);
		} catch (Exception e) {
		}
		return json.toString();
	}
}
