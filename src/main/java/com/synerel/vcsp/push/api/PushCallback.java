package com.synerel.vcsp.push.api;

import android.content.Context;

/**
 * Where the push service hands the messages to the app.
 */
public interface PushCallback {

    /**
     * Every message that arrives, as soon as it is parsed.
     */
    void onPushMessage(Context context, VCSPHttpPushMessage message);

    /**
     * A message to show, once per push id and group (on the main thread).
     */
    void onMessage(Context context, VCSPHttpPushMessage message);
}
