/*
 * Listens for screen-on, screen-off and device-unlock broadcasts through one process-wide receiver
 * and passes each event on to registered listeners. getInstance creates the singleton, binds it to
 * the application context and gives it a copy-on-write listener set. register must then be called
 * to subscribe to the three system actions, and unregister undoes that. onReceive updates the
 * screenOn or userPresent flag before notifying, and each listener is handed the receiver itself
 * rather than the intent.
 */
package com.synerel.vcsp.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class VCSPScreenReceiver extends BroadcastReceiver {
    private boolean screenOn; // true:打开屏幕 false:关闭屏幕
    private boolean userPresent;
    /**
     * Stays null on any instance not built by getInstance, and then add, remove and notify calls
     * do nothing.
     */
    private Set<ScreenListener> listeners;

    private void notifyScreenChanged(Context context) {
        if (listeners != null) {
            // Iterating a CopyOnWriteArraySet walks a snapshot, so a listener may add or remove
            // listeners inside its callback without a ConcurrentModificationException.
            Iterator<ScreenListener> it = listeners.iterator();
            while (it.hasNext()) {
                ScreenListener item = it.next();
                item.onScreenChanged(this);
            }
        }

    }

    private void notifyUserPresent(Context context) {
        if (listeners != null) {
            Iterator<ScreenListener> it = listeners.iterator();
            while (it.hasNext()) {
                ScreenListener item = it.next();
                item.onUserPresent(this);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and null actions are ignored. Any action other than the three below is only
        // logged, and only when debug is enabled.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (VCSPCommonsConfig.isDebug()) {
                    LogUtils.info(VCSPScreenReceiver.class, "onReceive--action=" + action);
                }
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    // The flag is written before listeners are notified, so the receiver they are
                    // handed already carries the new state.
                    this.screenOn = false;
                    this.notifyScreenChanged(context);
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    this.screenOn = true;
                    this.notifyScreenChanged(context);
                } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    // Nothing in this class sets userPresent back to false.
                    this.userPresent = true;
                    this.notifyUserPresent(context);
                }
            }
        }
    }


    private static VCSPScreenReceiver instance;
    private Context context;
    private boolean registered;

    /**
     * The receiver of the app, registered with register().
     */
    public static synchronized VCSPScreenReceiver getInstance(Context context) {
        // Only the first call stores a context. Later calls return the same instance and ignore
        // their argument.
        if (instance == null) {
            instance = new VCSPScreenReceiver();
            // Keeping the application context instead of the caller's stops the static instance
            // from holding a short-lived Activity.
            instance.context = context.getApplicationContext();
            instance.listeners = new CopyOnWriteArraySet<ScreenListener>();
        }
        return instance;
    }

    public void addListener(ScreenListener listener) {
        // Null listeners are dropped, and because the store is a set, adding the same listener
        // twice keeps one entry.
        if (listeners != null && listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScreenListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public synchronized void register() {
        // The registered flag and the method lock make repeated or concurrent calls register only
        // once. Without a context, which happens on instances not made by getInstance, nothing is
        // registered.
        if (!registered && context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Screen on/off broadcasts reach only receivers registered at runtime like this one,
            // not receivers declared in the manifest.
            context.registerReceiver(this, filter);
            registered = true;
        }
    }

    public synchronized void unregister() {
        // Skipping the call when not registered avoids the IllegalArgumentException that
        // unregisterReceiver throws for a receiver it does not know.
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    /**
     * Callbacks run on whichever thread delivers onReceive, and they get the receiver instance as
     * their only argument.
     */
    public interface ScreenListener {
        public void onScreenChanged(VCSPScreenReceiver receiver);

        public void onUserPresent(VCSPScreenReceiver receiver);
    }
}
