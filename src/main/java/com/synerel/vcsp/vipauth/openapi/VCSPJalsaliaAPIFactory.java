/*
 * Singleton enum that creates a new VCSPJalsaliaAPIImpl on each call; the two-argument form passes
 * debug as false.
 */
package com.synerel.vcsp.vipauth.openapi;

import android.app.Activity;

public enum VCSPJalsaliaAPIFactory {
    INSTANCE;

    public VCSPIJalsaliaAPI instanceAPI(Activity context, String appId) {
        return instanceAPI(context, appId, false);
    }

    public VCSPIJalsaliaAPI instanceAPI(Activity context, String appId, boolean debug) {
        return new VCSPJalsaliaAPIImpl(context, appId, debug);
    }
}
