/*
 * Stand-in for the vivo push SDK (not served here). No vivo push service on this host: calls answer as a device without it.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class PushClient {
    /** State code: the system does not support vivo push. */
    public static final int STATE_NOT_SUPPORT = 101;

    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public void initialize() {
    }

    /**
     * True only when the vivo push service package is installed.
     */
    public boolean isSupport() {
        try {
            context.getPackageManager().getPackageInfo("com.vivo.pushservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The answer comes later, on the main thread, as the push service's reply would. */
    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(STATE_NOT_SUPPORT));
        }
    }

    /**
     * No registration id without the push service.
     */
    public String getRegId() {
        return null;
    }
}
