/*
 * Maps an integer service id to a service object: getService answers id 1003 with a fresh
 * VipThreadPoolService and passes any other id to createService, which logs the id and returns
 * null.
 */
package com.jalsalia.sdk;

import android.util.Log;

import com.jalsalia.sdk.threadpool.VipThreadPoolService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SDKManager {
    private static ConcurrentHashMap serviceCache = new ConcurrentHashMap();

    public static Object getService(@ServiceName int serviceName) {
        switch (serviceName) {
            // thread pool service (IVipThreadPool)
            case 1003: {
                // A new VipThreadPoolService is built on every call; serviceCache is not consulted here.
                return new VipThreadPoolService();
            }

            default:
                // Every id other than 1003 arrives here and comes back null, so callers must check
                // the result.
                return createService(serviceName);
        }
    }

    private static Object createService(@ServiceName int serviceName){
        Log.i("SDKManager", "SDKManager getTMHService serviceName " + serviceName+"");
        Object object = null;
        switch (serviceName) {
            case 1003: {
                return new VipThreadPoolService();
            }

            default:
                object = null;
        }
        return object;
    }

    /**
     * SOURCE retention keeps this marker at compile time only.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ServiceName {
    }
}
