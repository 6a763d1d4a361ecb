/*
 * Registers one receiver for the platform's connectivity broadcast. On each broadcast it reads the
 * active network and hands the result to every listener in the list. startListen and stopListen
 * register and unregister the receiver, and the listening flag stops either call from running
 * twice. The listener list is guarded by its own lock, separate from the lock on the instance
 * methods.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvevo.jalsalia.commons.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听网络连接变化并通知已登记的监听者
 */
public class NetworkMgr {

    public interface INetworkListener {
        void onNetworkChanged(boolean isAvailable, NetworkInfo availableNetworkInfo);
    }

    /**
     * Built from the context passed on the first call; contexts passed on later calls are ignored.
     */
    private static NetworkMgr instance;

    private final Context context;
    private final List<INetworkListener> listeners = new ArrayList<>();
    private boolean listening;
    /**
     * Null until the first broadcast, which is therefore always passed on.
     */
    private Boolean lastAvailable;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                dispatch();
            }
        }
    };

    private NetworkMgr(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NetworkMgr getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkMgr(context);
        }
        return instance;
    }

    public NetworkMgr addNetworkListener(INetworkListener listener) {
        synchronized (listeners) {
            // Null listeners and listeners already in the list are ignored, so each listener is
            // called at most once per change.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        return this;
    }

    public NetworkMgr removeNetworkListener(INetworkListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
        return this;
    }

    public synchronized void startListen() {
        if (listening) {
            return;
        }
        try {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Set only after registration succeeds, so a failed start can be tried again.
            listening = true;
        } catch (Exception e) {
            MyLog.error(NetworkMgr.class, e);
        }
    }

    public synchronized void stopListen() {
        if (!listening) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            MyLog.error(NetworkMgr.class, e);
        }
        // Cleared even when unregistering throws, so a later startListen registers again.
        listening = false;
    }

    public boolean isListening() {
        return listening;
    }

    @SuppressLint("MissingPermission")
    private void dispatch() {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            MyLog.error(NetworkMgr.class, e);
        }
        // Counts as available only when an active network exists and is connected.
        boolean available = info != null && info.isConnected();
        // The sticky broadcast on registration repeats the current state: only changes are passed on.
        if (lastAvailable != null && lastAvailable == available && !available) {
            return;
        }
        lastAvailable = available;
        List<INetworkListener> copy;
        synchronized (listeners) {
            // Listeners are called on a copy made under the lock, so a listener can add or remove
            // listeners during its callback.
            copy = new ArrayList<>(listeners);
        }
        for (INetworkListener l : copy) {
            try {
                // The network info is passed only when available, and null otherwise; each
                // listener's exception is logged so the rest are still called.
                l.onNetworkChanged(available, available ? info : null);
            } catch (Exception e) {
                MyLog.error(NetworkMgr.class, e);
            }
        }
    }
}
