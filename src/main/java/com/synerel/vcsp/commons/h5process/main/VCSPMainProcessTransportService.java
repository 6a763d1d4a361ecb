/*
 * A bound service that exposes IWebViewTransportService to other processes and forwards both of
 * its calls to a VCSPMainProcessProxy. The proxy class is stored statically through setProxyClass
 * and instantiated in onCreate, so it must be set before the service is created. Without a proxy,
 * the calls fall back to an empty model or do nothing. A caller without the component permission
 * gets a null binder.
 */
package com.synerel.vcsp.commons.h5process.main;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.commons.h5process.aidl.IWebViewTransportService;
import com.synerel.vcsp.commons.h5process.aidl.WebViewTransportModel;
import com.synerel.vcsp.commons.multiprocess.VCSPMainProcessService;

public class VCSPMainProcessTransportService extends Service {

    /**
     * Shared by all service instances; it is read only in onCreate, so a later change does not
     * affect a service that is already running.
     */
    public static Class proxyClass;
    private VCSPMainProcessProxy<WebViewTransportModel> proxy;

    public static void setProxyClass(Class proxyClass) {
        VCSPMainProcessTransportService.proxyClass = proxyClass;
    }

    private final IWebViewTransportService.Stub mBinder = new IWebViewTransportService.Stub() {
        @Override
        public WebViewTransportModel getTransportData() throws RemoteException {
            // The proxy receives a fresh model and its return value is what goes back, so a proxy
            // may fill in the given model or return a different one.
            WebViewTransportModel model = new WebViewTransportModel();
            if (proxy != null) {
                model = proxy.getTransportData(model);
            }

            return model;
        }

        @Override
        public void transportData(WebViewTransportModel data) throws RemoteException {
            if (proxy != null) {
                proxy.transportData(data);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (checkCallingOrSelfPermission("vcsp.permission.access_my_components") == PackageManager.PERMISSION_DENIED) {
            VCSPMyLog.error(VCSPMainProcessService.class, "PERMISSION_DENIED");
            return null;
        } else {
            VCSPMyLog.debug(VCSPMainProcessService.class, "PERMISSION_GRANDED");
            return mBinder;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The created instance is cast, without a type check, to the WebViewTransportModel proxy
        // type.
        proxy = (VCSPMainProcessProxy) VCSPSDKUtils.createInstance(proxyClass);
    }
}
