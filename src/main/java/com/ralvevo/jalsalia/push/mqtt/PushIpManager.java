/*
 * Singleton that gives MqttService one broker address per call, rotating through a static IP list
 * seeded with two built-in entries and refreshed from the push_ip_list preference. Each time the
 * rotation starts over, the list is reloaded and shuffled. After the last IP, one call returns the
 * gateway host, and then the cycle restarts.
 */
package com.ralvevo.jalsalia.push.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushIpManager {

	private static PushIpManager instance = new PushIpManager();
	private static ArrayList ipList = new ArrayList<String>();
	public static String gatewayHost = "gateway.push.example";
	public static String gatewayPort = "18080";
	private Context context;
	private int nextIndex = 0;

	static {
		ipList.add("203.0.113.1");
		ipList.add("203.0.113.2");
	}

	private PushIpManager() {
	}

	public static PushIpManager getInstance() {
		return instance;
	}

	/**
	 * Reads a comma-separated list; if any valid IP in it isn't yet known, the whole list,
	 * built-ins included, is cleared before the new valid entries are added. Example: [A, B] with
	 * "A,C" becomes [A, C], while "A,B" leaves it unchanged.
	 */
	private void loadIpListFromPrefs() {
		String ipListSt = CommonPreferencesUtils.getValueByKey("push_ip_list", String.class);
		if (TextUtils.isEmpty(ipListSt))
			return;
		String[] items = ipListSt.split(",");
		if (items == null || items.length <= 0) {
			return;
		}
		for (int i = 0; i < items.length; i++) {
			String ip = items[i];
			if (!TextUtils.isEmpty(ip)) {
				if (!ipList.contains(ip) && isIpAddress(ip)) {
					ipList.clear();
					break;
				}
			}
		}
		for (String ip : items) {
			if(!TextUtils.isEmpty(ip)){
				if(!ipList.contains(ip) && isIpAddress(ip)){
					ipList.add(ip);
				}
			}
		}
	}

	private boolean isIpAddress(String ip) {
		boolean isip = false;
		try {
			// Dotted quad without leading zeros; the first octet must be 1 to 255 and the others 0
			// to 255.
			String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
			Pattern pat = Pattern.compile(rexp);
			Matcher mat = pat.matcher(ip);
			isip = mat.matches();
		} catch (Exception e) {
			MyLog.error(PushIpManager.class, "isIpAddress error",e);
		}
		return isip;
	}

	public static class ServerAddress {
		public String uri;
		public int state;
		public String ipListJson;

		public ServerAddress(String uri, int state, String json) {
			this.uri = uri;
			this.state = state;
			this.ipListJson = json;
		}
	}

	/**
	 * With two IPs, index 0 gives the first IP with state 0 and index 1 gives the second with
	 * state 1. The third call gives the gateway host with state 2 and resets the index, so the
	 * fourth call reloads and reshuffles. An empty list yields the gateway with state 2 every
	 * time.
	 */
	public ServerAddress nextServerAddress() {
		if (nextIndex == 0) {
			loadIpListFromPrefs();
			int ipSize = ipList.size();
			if (ipSize > 0) {
				Collections.shuffle(ipList);
			}
		}
		String serverAddress = gatewayHost;
		int state = 0;
		if (nextIndex < ipList.size()) {
			try {
				serverAddress = (String) ipList.get(nextIndex);
				if (nextIndex == ipList.size() - 1) {
					state = 1;
				}
				nextIndex++;
			} catch (Exception e) {
				state = 2;
				MyLog.error(PushIpManager.class, e);
			}
		} else {
			serverAddress = gatewayHost;
			nextIndex = 0;
			state = 2;
		}
		return new ServerAddress(serverAddress != null ? "tcp://" + serverAddress + ":" + gatewayPort :
				serverAddress, state,
				ipList.toString());
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
