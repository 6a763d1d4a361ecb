/*
 * Process-wide singleton that forwards screen-on and unlock broadcasts to registered listeners.
 * Listeners are added and removed freely, but the system registration only happens in startListen.
 * stopListen unregisters only once no listener is left, so callers should remove their listener
 * before calling it.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 监听亮屏与解锁并通知已登记的监听者
 */
public class ScreenReceiver extends BroadcastReceiver {

    public interface EventListener {
        /** 屏幕点亮 */
        void onScreen(ScreenReceiver receiver);

        /** 用户解锁 */
        void onUnlocking(ScreenReceiver receiver);
    }

    /**
     * Created lazily under the class lock in getInstance; the first caller's context is the one
     * used.
     */
    private static ScreenReceiver instance;

    private final Context context;
    /**
     * Copy-on-write lets onReceive iterate while listeners are added or removed, and the set drops
     * duplicates.
     */
    private final Set<EventListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Changed only inside the synchronized start and stop methods, so repeated calls neither
     * register twice nor unregister twice.
     */
    private boolean listening;

    private ScreenReceiver(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ScreenReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenReceiver(context);
        }
        return instance;
    }

    public ScreenReceiver addListener(EventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public ScreenReceiver removeListener(EventListener listener) {
        listeners.remove(listener);
        return this;
    }

    public synchronized void startListen() {
        if (!listening) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // SCREEN_ON is only delivered to receivers registered in code, which is why
            // registration happens here at runtime.
            context.registerReceiver(this, filter);
            listening = true;
        }
    }

    /**
     * 没有监听者后才真正注销
     */
    public synchronized void stopListen() {
        if (listening && listeners.isEmpty()) {
            try {
                // A failed unregister is logged, and listening is still cleared so a later
                // startListen registers again.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                MyLog.error(ScreenReceiver.class, "stopListen", e);
            }
            listening = false;
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // A null intent or any other action is ignored.
        String action = intent != null ? intent.getAction() : null;
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            for (EventListener l : listeners) {
                l.onScreen(this);
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            for (EventListener l : listeners) {
                l.onUnlocking(this);
            }
        }
    }
}
