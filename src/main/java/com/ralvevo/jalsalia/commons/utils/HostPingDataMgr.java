/*
 * Keeps per-host ping results (IP and rounded response time) plus the DNS server IP, refreshed in
 * the background. The constructor registers for network changes and runs refreshPingData, which
 * submits one Callable to the shared pool. That Callable reads the DNS IP, pings the fixed host
 * into mBaidu and re-pings each host already in mMap. getHostPingData adds unknown hosts on demand
 * and pings them on the calling thread, while onNetworkChanged clears mMap at most once per
 * REFRESH_INTERVAL. Readers get the live PingResult objects, whose fields change in place as later
 * pings finish.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import bolts.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 域名Ping数据管理器
 */
public class HostPingDataMgr implements NetworkMgr.INetworkListener {
    
    /**
     * Static, so every instance shares it. It is sized to the processor count, with at least one
     * thread.
     */
    public static final ExecutorService TRACEROUTE_THREAD_POOL =
            Executors.newFixedThreadPool(
                    Runtime.getRuntime().availableProcessors() >= 1 ? Runtime.getRuntime().availableProcessors() : 1);
    
    /**
     * Keyed by host address. A host stays here, and is re-pinged on each refresh, until a network
     * change clears the map.
     */
    private final ConcurrentHashMap<String, PingResult> mMap;
    private volatile String mDns = null;
    private final PingResult mBaidu = new PingResult();
    private long mLastRefreshTime = 0;
    /**
     * Guards against overlapping refreshes. It is read and written only through the synchronized
     * accessors.
     */
    private volatile boolean mRefreshing = false;
    private final Context mContext;
    private final NetworkMgr mNetworkMgr;
    private static final int REFRESH_INTERVAL = 10 * 1000;// 刷新数据距上次刷新的间隔时长，单位毫秒
    
    public HostPingDataMgr(Context context) {
        this.mMap = new ConcurrentHashMap<String, PingResult>();
        this.mContext = context.getApplicationContext();
        this.mNetworkMgr = NetworkMgr.getInstance(context);
        // Listening starts before this object registers, and registration comes before the first
        // refresh. removeNetworkListener undoes only the registration.
        this.mNetworkMgr.startListen();
        this.mNetworkMgr.addNetworkListener(this);
        refreshPingData();
    }
    
    private synchronized boolean isRefreshing() {
        return mRefreshing;
    }
    
    private int parseSpeed(String speed) {
        int speedValue = 0;
        if (!TextUtils.isEmpty(speed)) {
            try {
                // Math.round turns 12.6 into 13 and 12.5 into 13. Null, empty or unparsable input
                // yields 0, and the last case is also logged.
                speedValue = Math.round(Float.parseFloat(speed));
            } catch (Exception e) {
                MyLog.error(getClass(), "parseSpeed", e);
            }
        }
        return speedValue;
    }
    
    private void ping(String hostAddress, PingResult pingResult) {
        MyLog.info(getClass(), "ping:" + hostAddress);
        
        String[] result = PingUtil.ping(hostAddress);
        // A null or empty result leaves the PingResult as it was, so earlier values survive a
        // failed ping. Element 0 is the IP and element 1 the response time.
        if (result != null && result.length > 0) {
            pingResult.setIp(result[0]);
            pingResult.setResponseTime(String.valueOf(parseSpeed(result[1])));
        }
    }
    
    private void refreshPingData() {
        // A second call while a refresh is pending returns at once instead of queuing another.
        if (isRefreshing()) {
            return;
        }
        
        setRefreshing(true);
        
        MyLog.info(getClass(), "refreshPingData");
        
        try {
            Callable<Object> c = new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    String dns = PingUtil.getDnsIp();
                    // An empty DNS lookup keeps the previous value rather than clearing it.
                    if (!TextUtils.isEmpty(dns)) {
                        setDns(dns);
                    }
                    
                    ping("www.baidu.com", mBaidu);
                    // ConcurrentHashMap iteration tolerates hosts added or cleared meanwhile. The
                    // null check covers a key removed between keySet and get.
                    for (String key : mMap.keySet()) {
                        PingResult pingResult = mMap.get(key);
                        if (pingResult != null) {
                            ping(key, pingResult);
                        }
                    }
                    // The flag is cleared only after every ping, so a refresh requested mid-run is
                    // dropped, not deferred.
                    setRefreshing(false);
                    return null;
                }
            };
            
            Task.call(c, HostPingDataMgr.TRACEROUTE_THREAD_POOL);
        } catch (RejectedExecutionException e) {
            MyLog.error(getClass(), "refreshPingData", e);
            // If the pool rejects the task, the flag is reset so that a later call can try again.
            setRefreshing(false);
        }
    }
    
    private synchronized void setDns(String dns) {
        mDns = dns;
    }
    
    private synchronized void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
    }
    
    public PingResult getBaiduPingData() {
        return mBaidu;
    }
    
    public String getDns() {
        return mDns;
    }
    
    public PingResult getHostPingData(String hostAddress) {
        PingResult pingResult = mMap.get(hostAddress);
        // A new host gets an empty PingResult in the map before its ping runs, so isHostExists
        // already reports it and the next refresh can ping it. The caller receives the object even
        // if the ping fills nothing.
        if (pingResult == null) {
            synchronized (mMap) {
                pingResult = new PingResult();
                mMap.put(hostAddress, pingResult);
            }
            ping(hostAddress, pingResult);
        }
        return pingResult;
    }
    
    public boolean isHostExists(String hostAddress) {
        return mMap.containsKey(hostAddress);
    }
    
    @Override
    public void onNetworkChanged(boolean isAvailable, NetworkInfo availableNetworkInfo) {
        if (isAvailable) {
            long currentTime = System.currentTimeMillis();
            // mLastRefreshTime starts at 0, so the first available-network event always clears the
            // map. After that, an event 9999 ms after the last clear is ignored, while one at
            // 10000 ms clears again.
            if (currentTime - this.mLastRefreshTime >= REFRESH_INTERVAL) {
                this.mLastRefreshTime = currentTime;
                // 网络改变后，清空已缓存的数据
                synchronized (this.mMap) {
                    if (this.mMap != null)
                        this.mMap.clear();
                }
            }
        }
        MyLog.info(getClass(), "onNetworkChanged:isConnected=" + isAvailable);
    }
    
    public void removeNetworkListener() {
        if (mNetworkMgr != null) {
            mNetworkMgr.removeNetworkListener(this);
        }
    }
    
    /**
     * The fields are volatile so the getters can read them without a lock, and the setters are
     * synchronized. Ip and ResponseTime are set separately, so a reader may briefly see one
     * updated and not the other.
     */
    public static class PingResult {
        volatile String Ip = null;
        volatile String ResponseTime = null; // 延迟
        
        public String getIp() {
            return Ip;
        }
        
        public String getResponseTime() {
            return ResponseTime;
        }
        
        public synchronized void setIp(String ip) {
            Ip = ip;
        }
        
        public synchronized void setResponseTime(String responseTime) {
            ResponseTime = responseTime;
        }
    }
}
