/*
 * Runs a traceroute to a host name when asked, turns the hops into a JSON record and caches that
 * record per host in a concurrent map. getTracerouteData is the entry point: it traces only on a
 * cache miss, then returns whatever the map holds, or null. The constructor registers the instance
 * as a network listener. Each reconnect clears the cache, at most once per ten seconds, so the
 * next request traces again. Stores and clears both lock the map.
 */
package com.ralvevo.jalsalia.commons.api.utils.netdiagno;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NetworkMgr;
import com.ralvevo.jalsalia.commons.utils.PingUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class TracerouteMgr implements NetworkMgr.INetworkListener {
	private static final String PARENTHESE_OPEN_PING = "(";
	private static final String PARENTHESE_CLOSE_PING = ")";
	private static final int REFRESH_INTERVAL = 10 * 1000;
	private final Context mContext;
	private final NetworkMgr mNetworkMgr;
	private final ConcurrentHashMap<String, String> mMap = new ConcurrentHashMap<String, String>();
	private long mLastRefreshTime = 0;
	private volatile boolean mRefreshing = false;

	private synchronized boolean isRefreshing() {
		return mRefreshing;
	}

	private synchronized void setRefreshing(boolean refreshing) {
		this.mRefreshing = refreshing;
	}

	/**
	 * 多线程修改值
	 */
	private void traceroute(String host) {
		// IP literals are never traced, so getTracerouteData returns null for them unless already
		// cached.
		if (PingUtil.isIp(host)) {
			return;
		}
		LDNetTraceRoute trace = new LDNetTraceRoute(mContext);
		trace.startTraceRoute(host);
		ArrayList<TracerouteResult> results = trace.getResults();
		if (results == null || results.size() <= 0) return;
		TracerouteAPI tracerouteAPI = new TracerouteAPI();
		tracerouteAPI.routes = new ArrayList<Route>();
		for (TracerouteResult item : results) {
			if (item.hop == 1 && !TextUtils.isEmpty(item.hostName)) {
				int parentheseOpenIndex = item.hostName.indexOf(PARENTHESE_OPEN_PING);
				int parentheseCloseIndex = item.hostName.indexOf(PARENTHESE_CLOSE_PING);
				if (parentheseOpenIndex > 0 && parentheseOpenIndex < parentheseCloseIndex) {
					tracerouteAPI.host = item.hostName.substring(0, parentheseOpenIndex);
					tracerouteAPI.dst_ip = item.hostName.substring(parentheseOpenIndex + 1, parentheseCloseIndex);
				} else {
					tracerouteAPI.dst_ip = tracerouteAPI.host = item.hostName;
				}
			}
			// Hops numbered zero or below add no route, though a hop of 1 still sets the header
			// above.
			if (item.hop <= 0) continue;
			Route route = new Route();
			route.hop = item.hop;
			if (!TextUtils.isEmpty(item.ip)) {
				route.ip = item.ip;
			} else {
				route.ip = "";
			}
			// The single ms value fills all three time slots. A missing value becomes empty
			// strings rather than null.
			if (!TextUtils.isEmpty(item.ms)) {
				route.time1 = item.ms;
				route.time2 = item.ms;
				route.time3 = item.ms;
			} else {
				route.time1 = "";
				route.time2 = "";
				route.time3 = "";
			}
			tracerouteAPI.routes.add(route);
		}
		// Locking here orders the store against the clear in onNetworkChanged. An empty route list
		// leaves any cached entry as it was.
		synchronized (mMap) {
			if (tracerouteAPI.routes == null || tracerouteAPI.routes.isEmpty()) {
				return;
			}
			try {
				String json = JsonUtils.parseObj2Json(tracerouteAPI);
				if (isHostExists(host)) {
					mMap.replace(host, json);
				} else {
					mMap.put(host, json);
				}
			} catch (Exception e) {
				MyLog.error(getClass(), "tracerouteAPI to json fail", e);
			}
		}
	}

	public TracerouteMgr(Context context) {
		mContext = context.getApplicationContext();
		mNetworkMgr = NetworkMgr.getInstance(context);
		mNetworkMgr.startListen();
		mNetworkMgr.addNetworkListener(this);
	}

	/**
	 * A host whose trace yields no routes stays uncached, so every call for it runs a fresh trace.
	 */
	public String getTracerouteData(String host) {
		if (!isHostExists(host)) {
			traceroute(host);
		}
		return mMap.get(host);
	}

	public boolean isHostExists(String host) {
		return mMap.containsKey(host);
	}

	@Override
	public void onNetworkChanged(boolean connected, NetworkInfo networkInfo) {
		if (connected) {
			long now = System.currentTimeMillis();
			// Reconnects within ten seconds of the last clear are ignored; e.g. one arriving 5,000
			// ms later returns here. Disconnects never touch the cache.
			if (now - mLastRefreshTime < REFRESH_INTERVAL) {
				return;
			}
			mLastRefreshTime = now;
			synchronized (mMap) {
				if (mMap != null) {
					mMap.clear();
				}
			}
		}
	}
}
