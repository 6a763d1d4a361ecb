/*
 * Stand-in for the vivo push SDK (not served here).
 */
package com.vivo.push;

import android.content.Context;

public class PushManager {
    private final Context context;

    private PushManager(Context context) {
        this.context = context;
    }

    public static PushManager getInstance(Context context) {
        return new PushManager(context);
    }

    public boolean isEnablePush() {
        return PushClient.getInstance(context).isSupport();
    }
}
