/*
 * Moves WebViewTransportModel data between the ":h5" process and the main process through a
 * binding to MainProcessTransportService. Both getMainProcessData and sendDataToMainProcess bind
 * that service. onServiceConnected then stores the remote stub, pulls main-process data through
 * doInitData, and pushes H5 data with transportH5DataToMain if a send is pending. Remote calls run
 * on a background pool obtained from SDKManager. The proxy given to setProxy merges fetched data
 * and fills outgoing models. Registered IWebViewTransport callbacks are each notified once and
 * then dropped, after every fetch attempt or disconnect.
 */
package com.ralvevo.jalsalia.commons.h5process.h5;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralvevo.jalsalia.commons.AppUtils;
import com.ralvevo.jalsalia.commons.api.middleware.api.IVipThreadPool;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.h5process.aidl.IWebViewTransportService;
import com.ralvevo.jalsalia.commons.h5process.aidl.WebViewTransportModel;
import com.ralvevo.jalsalia.commons.h5process.main.MainProcessTransportService;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.proxy.H5ProcessProxy;
import com.jalsalia.sdk.SDKManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 主进程与 H5进程数据传输管理者
 */
public class H5ProcessTransportManager {

    // 静态实例
    private static H5ProcessTransportManager instance = new H5ProcessTransportManager();
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; doInitData and
     * transportH5DataToMain do nothing while it is null.
     */
    private IWebViewTransportService webviewRemoteService;
    /**
     * Synchronized list, so that adds from callers do not interleave with the snapshot-and-clear
     * done in callback.
     */
    private List<IWebViewTransport> callbackList = Collections.synchronizedList(new ArrayList());
    // 是否初始化的数据
    private boolean isInitData = false;
    // 传输数据到主进程
    private boolean isTranportDataToMain = false;
    /**
     * When null, fetched data is discarded (isInitData stays false) and an empty model is sent to
     * the main process.
     */
    private H5ProcessProxy<WebViewTransportModel> proxy;

    private H5ProcessTransportManager() {
    }

    /**
     * 获取实例
     *
     * @return H5ProcessTransportManager
     */
    public static H5ProcessTransportManager getInstance() {
        return instance;
    }

    /**
     * 是否初始化 Main Process 里面的数据： 是否初始化成功
     */
    public boolean isInitData() {
        return isInitData;
    }

    public void init(Context context) {

    }

    /**
     * 接收数据
     */
    public void getMainProcessData(IWebViewTransport transport) {
        // Clearing the flag here means an earlier send that has not been delivered yet is not
        // retried by the next onServiceConnected.
        isTranportDataToMain = false;
        if (transport != null) {
            try {
                // The contains check stops one transport from being notified twice in the same
                // callback round.
                if (!callbackList.contains(transport))
                    callbackList.add(transport);
            } catch (Exception e) {
                MyLog.error(H5ProcessTransportManager.class, "getMainProcessData error", e);
            }
        }
        try {
            Intent intent = new Intent(CommonsConfig.getInstance().getApp(), MainProcessTransportService.class);
            // Binding finishes asynchronously; onServiceConnected later reruns doInitData with the
            // bound stub.
            CommonsConfig.getInstance().getApp().bindService(intent, mRemoteConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            MyLog.error(H5ProcessTransportManager.class, "WebViewRemoteService bindservice error", e);
        }
        // Fetches immediately only if a stub is already held; otherwise it returns and the fetch
        // waits for onServiceConnected.
        doInitData();
    }

    /**
     * 移除callback
     */
    public void removeCallback(IWebViewTransport transport) {
        if (transport != null) {
            callbackList.remove(transport);
        }
    }

    /**
     * 传输数据
     */
    public void sendDataToMainProcess() {
        // Only a process whose name ends in ":h5" sends data; anywhere else this returns before
        // binding.
        if (!isH5Process(CommonsConfig.getInstance().getApp())) {
            return;
        }
        // Tells onServiceConnected to push data once the binding completes; transportH5DataToMain
        // clears it after a successful send.
        isTranportDataToMain = true;
        try {
            Intent intent = new Intent(CommonsConfig.getInstance().getApp(), MainProcessTransportService.class);
            CommonsConfig.getInstance().getApp().bindService(intent, mRemoteConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            MyLog.error(H5ProcessTransportManager.class, "sendDataToMainProcess bindservice error", e);
        }
        transportH5DataToMain();
    }

    public void setProxy(H5ProcessProxy<WebViewTransportModel> proxy) {
        this.proxy = proxy;
    }

    /**
     * 远程绑定服务
     */
    private ServiceConnection mRemoteConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw binder into the AIDL interface used by both the fetch and
            // the send.
            webviewRemoteService = IWebViewTransportService.Stub.asInterface(service);
            doInitData();
            if (isTranportDataToMain) {
                transportH5DataToMain();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webviewRemoteService = null;
            // Pending callbacks are released even on disconnect, with isInitData left unchanged,
            // so callers are not left waiting.
            callback();
        }
    };

    /**
     * 执行回调
     */
    private void callback() {
        MyLog.info(H5ProcessTransportManager.class, "callback");
        try {
            List<IWebViewTransport> snapshot;
            synchronized (callbackList) {
                // Copying and clearing under the lock, then calling outside it, lets a callback
                // re-register through getMainProcessData without changing the list being iterated.
                snapshot = new ArrayList<IWebViewTransport>(callbackList);
                callbackList.clear();
            }
            for (IWebViewTransport transport : snapshot) {
                if (transport != null)
                    transport.onTransportResult();
            }
        } catch (Exception e) {
            MyLog.error(H5ProcessTransportManager.class, "callback error", e);
        }
    }

    /**
     * 初始化 Main Process 里面的数据
     */
    private void doInitData() {
        // String.valueOf logs "null" instead of throwing when no stub is bound.
        String msg = String.valueOf(webviewRemoteService);
        MyLog.info(H5ProcessTransportManager.class, "doInitData webviewRemoteService = " + msg);
        if (webviewRemoteService != null) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    WebViewTransportModel model = null;
                    try {
                        // If the remote call fails, model stays null, so isInitData is not set but
                        // callbacks still fire.
                        model = webviewRemoteService.getTransportData();
                    } catch (Exception e) {
                        MyLog.error(H5ProcessTransportManager.class, "getTransportData error", e);
                    }
                    if (model != null && proxy != null) {
                        boolean result = proxy.syncMainProcessData(model);
                        if (result) {
                            // The flag only ever turns true; a later failed sync does not reset
                            // it.
                            isInitData = true;
                        }
                    }
                    // Runs whether or not the sync succeeded, so listeners must read isInitData to
                    // learn the outcome.
                    callback();
                }
            };
            ((IVipThreadPool) SDKManager.getService(1003)).callInBackground(new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    MyLog.info(IVipThreadPool.class, "start...");
                    runnable.run();
                    MyLog.info(IVipThreadPool.class, "finished!");
                    return null;
                }
            });
        }
    }

    /**
     * 当前是否处于 H5 进程
     *
     * @return boolean
     */
    private boolean isH5Process(Context context) {
        String curProcessName = AppUtils.getCurProcessName();
        // A process name ending in ":h5" returns true; a null name or the main process name
        // returns false.
        return (curProcessName != null && curProcessName.endsWith(":h5"));
    }

    /**
     * h5process进程往主进程传输数据
     ***/
    private void transportH5DataToMain() {
        // Without a stub, the send is deferred: isTranportDataToMain stays set, so
        // onServiceConnected calls this again.
        if (webviewRemoteService == null) {
            return;
        }
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Checked again on the pool thread, because this method is also reached from
                // onServiceConnected, which does not check the process.
                if (!isH5Process(CommonsConfig.getInstance().getApp())) {
                    return;
                }
                try {
                    WebViewTransportModel model = new WebViewTransportModel();
                    if (proxy != null) {
                        model = proxy.copyData(model);
                    }
                    webviewRemoteService.transportData(model);
                    // Cleared only after transportData returns; if it throws, the flag stays set
                    // and the next connection retries the send.
                    isTranportDataToMain = false;
                } catch (Exception e) {
                    MyLog.error(H5ProcessTransportManager.class, "transportH5DataToMain error", e);
                }
            }
        };

        ((IVipThreadPool) SDKManager.getService(1003)).callInBackground(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                MyLog.info(IVipThreadPool.class, "start...");
                runnable.run();
                MyLog.info(IVipThreadPool.class, "finished!");
                return null;
            }
        });
    }

    /**
     * 调用该接口，数据变更的时候，可以通知到调用者。
     */
    public interface IWebViewTransport {
        /**
         * Called on a pool thread after a fetch, or on the thread that delivers
         * onServiceDisconnected; each registration fires once.
         */
        void onTransportResult();
    }
}
