/*
 * Singleton that moves a WebViewTransportModel between this process and the main process through
 * the AIDL service VCSPMainProcessTransportService. getMainProcessData binds the service; a worker
 * thread then pulls the model and passes it to the proxy's syncMainProcessData.
 * sendDataToMainProcess binds and, in the H5 process only, pushes a model filled by copyData.
 * Binding completes asynchronously, so each path tries at once and again from onServiceConnected.
 * Registered listeners are notified once and then dropped, after each pull attempt or when the
 * service disconnects.
 */
package com.synerel.vcsp.commons.h5process.h5;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.commons.h5process.aidl.IWebViewTransportService;
import com.synerel.vcsp.commons.h5process.aidl.WebViewTransportModel;
import com.synerel.vcsp.commons.h5process.main.VCSPMainProcessTransportService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class VCSPH5ProcessTransportManager {
    /**
     * Eager singleton shared by the connection callbacks and both worker threads.
     */
    private static VCSPH5ProcessTransportManager instance = new VCSPH5ProcessTransportManager();
    /**
     * Set on connect and cleared on disconnect. While it is null, the immediate pull and push
     * attempts after bindService do nothing.
     */
    private IWebViewTransportService webviewRemoteService;
    private VCSPH5ProcessProxy<WebViewTransportModel> proxy;
    /**
     * Listeners waiting for the next pull to finish; duplicates are rejected in
     * getMainProcessData.
     */
    private List<VCSPH5ProcessTransportManager.IWebViewTransport> callbackList = Collections.synchronizedList(new ArrayList<VCSPH5ProcessTransportManager.IWebViewTransport>());
    /**
     * Becomes true only after syncMainProcessData returns true, and no code here resets it.
     */
    private boolean isInitData = false;
    /**
     * Set by sendDataToMainProcess. Cleared by getMainProcessData or after a successful push.
     * Tells onServiceConnected whether to push as well as pull.
     */
    private boolean isTranportDataToMain = false;
    private ServiceConnection mRemoteConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VCSPH5ProcessTransportManager.this.webviewRemoteService = IWebViewTransportService.Stub.asInterface(service);
            // Each connection starts a pull, even when only a push was asked for.
            VCSPH5ProcessTransportManager.this.doInitData();
            if(VCSPH5ProcessTransportManager.this.isTranportDataToMain){
                VCSPH5ProcessTransportManager.this.transportH5DataToMain();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VCSPH5ProcessTransportManager.this.webviewRemoteService = null;
            // Listeners are also notified on disconnect, so they learn the transfer ended even
            // without data.
            VCSPH5ProcessTransportManager.this.callback();
        }
    };

    private VCSPH5ProcessTransportManager() {

    }

    public static VCSPH5ProcessTransportManager getInstance() {
        return instance;
    }

    public void setProxy(VCSPH5ProcessProxy<WebViewTransportModel> proxy) {
        this.proxy = proxy;
    }

    /**
     * The blocking binder call runs on a new thread. A failed call leaves data null, and the
     * listeners are still notified.
     */
    private void doInitData() {
        VCSPMyLog.info(VCSPH5ProcessTransportManager.class,"doInitData webviewRemoteService = " + this.webviewRemoteService);
        if (this.webviewRemoteService != null) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    WebViewTransportModel data = null;

                    try {
                        data = VCSPH5ProcessTransportManager.this.webviewRemoteService.getTransportData();
                    } catch (Exception e) {
                        VCSPMyLog.error(VCSPH5ProcessTransportManager.class,"getTransportData error",e);
                    }

                    if (data != null &&VCSPH5ProcessTransportManager.this.proxy != null) {
                        boolean result = VCSPH5ProcessTransportManager.this.proxy.syncMainProcessData(data);
                        if (result) {
                            VCSPH5ProcessTransportManager.this.isInitData = true;
                        }
                    }

                    // Listeners are notified whether or not the sync succeeded; isInitData tells
                    // them the outcome.
                    VCSPH5ProcessTransportManager.this.callback();
                }
            })).start();
        }

    }

    /**
     * The list is copied and cleared in one locked step, so each registration is notified at most
     * once. A listener that re-adds itself from onTransportResult waits for the next round.
     */
    private void callback() {
        VCSPMyLog.info(VCSPH5ProcessTransportManager.class,"callback");

        try {
            List<VCSPH5ProcessTransportManager.IWebViewTransport> snapshot;
            synchronized (this.callbackList) {
                snapshot = new ArrayList<VCSPH5ProcessTransportManager.IWebViewTransport>(this.callbackList);
                this.callbackList.clear();
            }
            Iterator<VCSPH5ProcessTransportManager.IWebViewTransport> iterator = snapshot.iterator();

            while (iterator.hasNext()) {
                VCSPH5ProcessTransportManager.IWebViewTransport transport = iterator.next();
                if (transport != null) {
                    transport.onTransportResult();
                }
            }
        } catch (Exception e) {
            VCSPMyLog.error(VCSPH5ProcessTransportManager.class,"callback error",e);
        }

    }

    /**
     * Clearing the push flag first means a connection made by this bind only pulls.
     */
    public void getMainProcessData(VCSPH5ProcessTransportManager.IWebViewTransport callback) {
        this.isTranportDataToMain = false;
        if (callback != null) {
            try {
                if (!this.callbackList.contains(callback)) {
                    this.callbackList.add(callback);
                }
            } catch (Exception e) {
                VCSPMyLog.error(VCSPH5ProcessTransportManager.class,"getMainProcessData error",e);
            }
        }

        try {
            Intent intent = new Intent(VCSPCommonsConfig.getContext(), VCSPMainProcessTransportService.class);
            VCSPCommonsConfig.getContext().bindService(intent, this.mRemoteConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            VCSPMyLog.error(VCSPH5ProcessTransportManager.class,"WebViewRemoteService bindservice error",e);
        }

        // Pulls now if the binder is already connected; otherwise onServiceConnected pulls once
        // binding finishes.
        this.doInitData();
    }

    public void removeCallback(VCSPH5ProcessTransportManager.IWebViewTransport callback) {
        if (callback != null) {
            this.callbackList.remove(callback);
        }

    }

    public void sendDataToMainProcess() {
        // Returns without binding when called outside the H5 process.
        if(!isH5Process(VCSPCommonsConfig.getContext())){
            return ;
        }
        this.isTranportDataToMain = true;
        try {
            Intent intent = new Intent(VCSPCommonsConfig.getContext(), VCSPMainProcessTransportService.class);
            VCSPCommonsConfig.getContext().bindService(intent, this.mRemoteConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            VCSPMyLog.error(VCSPH5ProcessTransportManager.class,"sendDataToMainProcess bindservice error",e);
        }
        // Pushes now if already connected; otherwise onServiceConnected sees the flag and pushes.
        transportH5DataToMain();
    }

    public boolean isInitData() {
        return this.isInitData;
    }

    public interface IWebViewTransport {
        void onTransportResult();
    }

    /**
     * Finds this process's entry by pid and tests its name suffix. Returns false when the service,
     * the process list or the matching entry is missing.
     */
    private boolean isH5Process(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(am != null){
            int mPid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> process = am.getRunningAppProcesses();
            if(process != null && !process.isEmpty()){
                for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo : process){
                    if(runningAppProcessInfo != null && runningAppProcessInfo.pid == mPid){
                        String processName = runningAppProcessInfo.processName;
                        if((null != processName) && processName.endsWith(":com.synerel.vcsp.h5")){
                            return  true ;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void transportH5DataToMain(){
        if(this.webviewRemoteService != null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Checks the process again on the worker thread before sending.
                    if(!isH5Process(VCSPCommonsConfig.getContext())) return ;
                    try {
                        // Starts from an empty model, which is sent unchanged when no proxy is
                        // set.
                        WebViewTransportModel model = new WebViewTransportModel() ;
                        if(proxy!=null){
                            model = proxy.copyData(model);
                        }
                        webviewRemoteService.transportData(model);
                        // Cleared only after a successful push, so after a failure the flag stays
                        // set and the next connection pushes again.
                        isTranportDataToMain = false;
                    }catch (Exception e){
                        VCSPMyLog.error(VCSPH5ProcessTransportManager.class,"transportH5DataToMain error",e);
                    }
                }
            }).start();
        }
    }
}
