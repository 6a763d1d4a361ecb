/*
 * Singleton that links the H5 process to a bound AIDL service in the main process. Both
 * getMainProcessData and sendDataToMainProcess bind the service and then try their work at once.
 * If the binder is not connected yet, onServiceConnected repeats the work: it fetches data every
 * time and sends only while sendPending is set. Listeners registered by getMainProcessData wait in
 * callbacks. They are notified once and then removed, either after a fetch attempt ends or when
 * the service disconnects. Each remote call runs on a new thread, so binder calls never block the
 * caller's thread.
 */
package app.h5process;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.synerel.vcsp.commons.h5process.aidl.IWebViewTransportService;
import com.synerel.vcsp.commons.h5process.aidl.WebViewTransportModel;
import com.synerel.vcsp.commons.h5process.main.VCSPMainProcessTransportService;

import vcsp.util.AppInfo;
import vcsp.util.LogUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MainProcessTransport {
    private static MainProcessTransport instance = new MainProcessTransport();
    /**
     * A synchronized list, but iterating it still needs the list's own lock, which notifyCallbacks
     * takes while copying it.
     */
    private List<TransportResultListener> callbacks = Collections.synchronizedList(new ArrayList());
    private boolean initialized = false;
    /**
     * Set by sendDataToMainProcess and cleared after a successful send or by a later
     * getMainProcessData call, so a fetch request cancels a send that is still waiting for the
     * connection.
     */
    private boolean sendPending = false;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; requestTransportData
     * and transportDataToMain do nothing while it is null.
     */
    private IWebViewTransportService transportService;
    private TransportResultHolder<WebViewTransportModel> transportHolder;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Runs any fetch again and completes a pending send, which covers calls made before
            // binding finished.
            MainProcessTransport.this.transportService = IWebViewTransportService.Stub.asInterface(iBinder);
            MainProcessTransport.this.requestTransportData();
            if (MainProcessTransport.this.sendPending) {
                MainProcessTransport.this.transportDataToMain();
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
            MainProcessTransport.this.transportService = null;
            // Listeners are also released on disconnect, so none keeps waiting for a result that
            // cannot arrive.
            MainProcessTransport.this.notifyCallbacks();
        }
    };

    private MainProcessTransport() {
    }

    public static MainProcessTransport getInstance() {
        return instance;
    }

    /**
     * Finds this process's entry by pid among the running processes and checks for the H5 name
     * suffix; a missing ActivityManager, an empty list or no match all count as not being in the
     * H5 process.
     */
    private boolean isInH5Process(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            int myPid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
                return false;
            }
            Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo next = it.next();
                if (next != null && next.pid == myPid) {
                    String processName = next.processName;
                    if (processName != null && processName.endsWith(":com.synerel.vcsp.h5")) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    public void getMainProcessData(TransportResultListener transportResultListener) {
        this.sendPending = false;
        try {
            if (transportResultListener != null) {
                // The contains check keeps a listener from being queued twice, and so from being
                // notified twice.
                if (!this.callbacks.contains(transportResultListener)) {
                    this.callbacks.add(transportResultListener);
                }
            }
        } catch (Exception e) {
            LogUtils2.errorWithCaller(MainProcessTransport.class, "getMainProcessData error", e);
        }
        try {
            Intent intent = new Intent(AppInfo.getContext(), VCSPMainProcessTransportService.class);
            // BIND_AUTO_CREATE starts the service if needed; a bind failure is only logged, and
            // the direct request below still runs.
            AppInfo.getContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e2) {
            LogUtils2.errorWithCaller(MainProcessTransport.class, "WebViewRemoteService bindservice error", e2);
        }
        // Uses an existing connection right away; before the first connection this does nothing,
        // and onServiceConnected performs the fetch.
        requestTransportData();
    }

    public void removeCallback(TransportResultListener transportResultListener) {
        if (transportResultListener != null) {
            this.callbacks.remove(transportResultListener);
        }
    }

    public void sendDataToMainProcess() {
        // Only the H5 process sends; calls from any other process return before binding.
        if (!isInH5Process(AppInfo.getContext())) {
            return;
        }
        this.sendPending = true;
        try {
            Intent intent = new Intent(AppInfo.getContext(), VCSPMainProcessTransportService.class);
            AppInfo.getContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtils2.errorWithCaller(MainProcessTransport.class, "sendDataToMainProcess bindservice error", e);
        }
        transportDataToMain();
    }

    private void requestTransportData() {
        LogUtils2.info(MainProcessTransport.class, "doInitData webviewRemoteService = " + this.transportService);
        if (this.transportService != null) {
            // getTransportData is a blocking binder call, so it runs on its own thread;
            // notifyCallbacks then runs on that thread, whether the call succeeded or threw.
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    WebViewTransportModel webViewTransportModel;
                    try {
                        webViewTransportModel = MainProcessTransport.this.transportService.getTransportData();
                    } catch (Exception e) {
                        LogUtils2.errorWithCaller(MainProcessTransport.class, "getTransportData error", e);
                        webViewTransportModel = null;
                    }
                    if (webViewTransportModel != null) {
                        TransportResultHolder<WebViewTransportModel> holder = MainProcessTransport.this.transportHolder;
                    }
                    MainProcessTransport.this.notifyCallbacks();
                }
            }).start();
        }
    }

    private void transportDataToMain() {
        if (this.transportService != null) {
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Checks the process again on the worker thread before making the blocking
                    // send.
                    if (!MainProcessTransport.this.isInH5Process(AppInfo.getContext())) {
                        return;
                    }
                    try {
                        WebViewTransportModel webViewTransportModel = new WebViewTransportModel();
                        TransportResultHolder<WebViewTransportModel> holder = MainProcessTransport.this.transportHolder;
                        MainProcessTransport.this.transportService.transportData(webViewTransportModel);
                        // Cleared only after a successful call, so after a failure a later
                        // connection callback retries the send.
                        MainProcessTransport.this.sendPending = false;
                    } catch (Exception e) {
                        LogUtils2.errorWithCaller(MainProcessTransport.class, "transportH5DataToMain error", e);
                    }
                }
            }).start();
        }
    }

    /**
     * Copies the listeners under the list lock and calls them outside it, so a listener can add or
     * remove callbacks without deadlock. It then removes only the copied ones, so listeners added
     * during the loop stay queued for the next notification.
     */
    private void notifyCallbacks() {
        LogUtils2.info(MainProcessTransport.class, "callback");
        try {
            List<TransportResultListener> snapshot;
            synchronized (this.callbacks) {
                snapshot = new ArrayList<TransportResultListener>(this.callbacks);
            }
            for (TransportResultListener transportResultListener : snapshot) {
                if (transportResultListener != null) {
                    transportResultListener.onTransportResult();
                }
            }
            this.callbacks.removeAll(snapshot);
        } catch (Exception e) {
            LogUtils2.errorWithCaller(MainProcessTransport.class, "callback error", e);
        }
    }

    /**
     * Takes no argument; a listener learns only that an attempt ended, not whether it succeeded.
     */
    public interface TransportResultListener {
        void onTransportResult();
    }
}
