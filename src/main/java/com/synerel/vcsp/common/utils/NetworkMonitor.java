/*
 * Keeps one process-wide receiver for connectivity broadcasts and passes each change to registered
 * listeners as a connected flag plus the active NetworkInfo. The singleton is built with the
 * context of the first call to get, and later contexts are ignored. start registers the receiver
 * and stop unregisters it; both check the started flag, so repeated calls do nothing.
 */
package com.synerel.vcsp.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells its listeners when the connectivity changes, while started.
 */
public class NetworkMonitor extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean isConnected, NetworkInfo info);
    }

    private static NetworkMonitor instance;

    private final Context context;
    /**
     * A copy-on-write set ignores duplicate listeners and lets a listener add or remove listeners
     * while onReceive is looping, without a ConcurrentModificationException.
     */
    private final Set<NetworkChangeListener> listeners = new CopyOnWriteArraySet<NetworkChangeListener>();
    private boolean started;

    private NetworkMonitor(Context context) {
        // The application context is kept so that the long-lived singleton does not hold an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NetworkMonitor get(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    public void addListener(NetworkChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        if (!started) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            started = true;
        }
    }

    public synchronized void stop() {
        if (started) {
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                // A failure to unregister is only logged. started is still cleared, so a later
                // start registers again.
                LogUtils.e(NetworkMonitor.class, e);
            }
            started = false;
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No ConnectivityManager and no active network both report false, with info possibly null.
        boolean connected = info != null && info.isConnected();
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(connected, info);
        }
    }
}
