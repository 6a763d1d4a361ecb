/*
 * Runs a started-only Android service. When it is created, it builds a proxy from the class stored
 * through setProxyClass and has that proxy handle a deep link, so the class must be set before the
 * service starts.
 */
package com.ralvevo.jalsalia.commons.h5process.h5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.proxy.H5ProcessServiceProxy;

/**
 * 用于 Webvieew 在 h5process 中启动的 service。
 */

public class H5ProcessService extends Service {

    private H5ProcessServiceProxy proxy;
    public static Class proxyClass;
    
    public static void setProxyClass(Class c) {
        proxyClass = c;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        proxy = (H5ProcessServiceProxy) SDKUtils.createInstance(proxyClass);
        if (proxy != null) {
            proxy.handleDeepLink();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY lets the system leave the service stopped after killing its process,
        // rather than recreating it and rerunning onCreate.
        return Service.START_NOT_STICKY;
    }
}
