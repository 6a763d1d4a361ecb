/*
 * Interface with a start call that needs a Context and a boolean availability check;
 * implementations define both.
 */
package com.ralvevo.jalsalia.commons.utils.proxy;

import android.content.Context;

public interface PushProxy {
    void startPush(Context context);

    boolean canUsePush();
}
