/*
 * Maps integer service ids to service objects. getService handles the known id itself and passes
 * any other id to getTmhService, which logs the id and runs the same switch before answering.
 */
package com.ralvevo.jalsalia.sdkmanager;

import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ConcurrentHashMap;

import com.jalsalia.sdk.threadpool.VipThreadPoolService;

public abstract class SDKManager {

    /**
     * SOURCE retention means the compiler drops this annotation, so it only documents which ints
     * the methods expect and does not restrict other values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ServiceName {
        public static final int TMHSERVICE = 1003;
    }

    private static ConcurrentHashMap services = new ConcurrentHashMap();

    /**
     * TMHSERVICE gets a new VipThreadPoolService (an IVipThreadPool) on every call. Any other value falls through to
     * getTmhService, which returns null for it.
     */
    public static Object getService(@ServiceName int serviceName) {

        switch (serviceName) {
            case ServiceName.TMHSERVICE:
                return new VipThreadPoolService();
        }

        return getTmhService(serviceName);
    }

    private static Object getTmhService(@ServiceName int serviceName) {
        Log.i("SDKManager", "SDKManager getTMHService serviceName " + serviceName);
        switch (serviceName) {
            case ServiceName.TMHSERVICE:
                return new VipThreadPoolService();
        }
        return null;
    }
}
