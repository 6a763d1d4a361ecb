/*
 * Caches name-to-IP resolutions in a concurrent map. getDomainHost fills it on a miss with a
 * lookup on the calling thread, and every network reconnect empties it, at most once every 10
 * seconds. The constructor starts NetworkMgr listening and registers this instance, so the cache
 * is cleared from NetworkMgr's callbacks.
 */
package com.ralvevo.jalsalia.commons.api.utils.netdiagno;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NetworkMgr;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

public class DomainAddressMgr implements NetworkMgr.INetworkListener {
    private final ConcurrentHashMap<String, String> mMap = new ConcurrentHashMap<>();
    private final NetworkMgr mNetworkMgr;
    private final Context mContext;
    private final static int REFRESH_INTERVAL = 10000;
    private long mLastRefreshTime = 0;

    public DomainAddressMgr(Context context) {
        // Only the application context is kept, not the caller's context.
        mContext = context.getApplicationContext();
        mNetworkMgr = NetworkMgr.getInstance(context);
        mNetworkMgr.startListen();
        mNetworkMgr.addNetworkListener(this);
    }

    public String getDomainHost(String domain) {
        // Two threads missing at once both resolve and both put, and the later put wins.
        if (!isHostExists(domain)) {
            try {
                InetAddress addr = InetAddress.getByName(domain);
                if (addr != null) {
                    String serverAddr = addr.getHostAddress();
                    if (!TextUtils.isEmpty(serverAddr)) {
                        mMap.put(domain, serverAddr);
                        return serverAddr;
                    }
                }
            } catch (Exception e) {
                MyLog.error(DomainAddressMgr.class, e);
            }
        }

        // After a failed lookup this normally returns null, because the domain was absent when the
        // lookup started.
        return mMap.get(domain);
    }

    public boolean isHostExists(String domain) {
        return mMap.containsKey(domain);
    }


    @Override
    public void onNetworkChanged(boolean isConnected, NetworkInfo networkInfo) {
        // Disconnects leave the cache alone. The first connect always clears it, since
        // mLastRefreshTime starts at 0. Reconnects at 4000 ms and then 12000 ms after that first
        // clear are skipped and then allowed, respectively.
        if (isConnected) {
            long cur = System.currentTimeMillis();
            if (cur - mLastRefreshTime < REFRESH_INTERVAL) {
                return;
            }
            mLastRefreshTime = cur;
            synchronized (mMap) {
                if (mMap != null) {
                    mMap.clear();
                }
            }
        }
    }

}
