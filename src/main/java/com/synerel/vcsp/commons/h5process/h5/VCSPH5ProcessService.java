/*
 * Service with no work of its own except calling the proxy's handleDeepLink when created. Binding
 * returns null, and START_NOT_STICKY keeps the system from recreating it after it is killed.
 */
package com.synerel.vcsp.commons.h5process.h5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class VCSPH5ProcessService extends Service {
    private static VCSPH5ProcessService.H5Proxy proxy;

    public VCSPH5ProcessService() {
    }

    /**
     * Static, so it must be set before the service is created to have any effect; a null proxy
     * skips the call.
     */
    public static void setProxy(VCSPH5ProcessService.H5Proxy _proxy) {
        proxy = _proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (proxy != null) {
            proxy.handleDeepLink();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public interface H5Proxy {
        void handleDeepLink();
    }
}
