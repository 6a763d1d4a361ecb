/*
 * Bound service that exposes an IWebViewTransportService binder so another process can pull or
 * push WebViewTransportModel data. Each binder call is forwarded to a MainProcessProxy built in
 * onCreate from the static proxyClass, so setProxyClass has to run before the service is first
 * created. With no proxy, reads return an empty model and writes are dropped.
 */
package com.ralvevo.jalsalia.commons.h5process.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralvevo.jalsalia.commons.h5process.aidl.IWebViewTransportService;
import com.ralvevo.jalsalia.commons.h5process.aidl.WebViewTransportModel;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.proxy.MainProcessProxy;

/**
 * @Description: (主进程Service跨进程数据传递)
 * <p>
 */
public class MainProcessTransportService extends Service {

    /**
     * Stays null until onCreate runs; both binder methods check it for null.
     */
    private MainProcessProxy<WebViewTransportModel> proxy;

    public static void setProxyClass(Class mProxyClass) {
        MainProcessTransportService.proxyClass = mProxyClass;
    }

    /**
     * Static and shared by every instance, but read only in onCreate, so changing it later does
     * not affect a service that is already created.
     */
    public static Class proxyClass;

    private final IWebViewTransportService.Stub mBinder = new IWebViewTransportService.Stub() {

        @Override
        public WebViewTransportModel getTransportData() throws RemoteException {
            // A fresh model is handed to the proxy to fill, and is returned unchanged when there
            // is no proxy, so the caller never gets it as null from this branch.
            WebViewTransportModel mWebViewTransportModel = new WebViewTransportModel();
            if (proxy != null) {
                mWebViewTransportModel = proxy.getTransportData(mWebViewTransportModel);

            }
            return mWebViewTransportModel;
        }

        @Override
        public void transportData(WebViewTransportModel mWebViewTransportModel) throws RemoteException{

            if (proxy != null) {
                proxy.transportData(mWebViewTransportModel);
            }
        }
        
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化
        proxy = (MainProcessProxy) SDKUtils.createInstance(proxyClass);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The system will not recreate this service after killing it unless start intents are
        // still pending.
        return START_NOT_STICKY;
    }

}
