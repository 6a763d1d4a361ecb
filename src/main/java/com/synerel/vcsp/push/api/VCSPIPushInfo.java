/*
 * Contract for a holder that is given a Context and supplies the push configuration and the push
 * callback.
 */
package com.synerel.vcsp.push.api;

import android.content.Context;

public interface VCSPIPushInfo {
    void setContext(Context ctx);
    PushConfig getPushConfig();
    PushCallback getPushCallback();
}
