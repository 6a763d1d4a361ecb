/*
 * Holds one lazily created push handler shared by all callers. The handler class comes from
 * SDKUtils.getHwPushHandler and is built with its no-argument constructor. If that class is null
 * or construction throws an Exception, VipHwPushHandler is used instead. dispatchNewToken forwards
 * a token to the handler as an Object array.
 */
package com.ralvevo.jalsalia.push.hwpush;

import android.os.Bundle;

import androidx.arch.core.util.Function;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

class HwPushHandlerHolder {

    private static Function<Object[], Void> handler;

    private static final String TAG = "a";

    public static Function<Object[], Void> getHandler() {
        if (handler == null) {
            synchronized (VipHmsMessageService.class) {
                try {
                    try {
                        Class hwPushHandler = SDKUtils.getHwPushHandler();
                        if (hwPushHandler != null) {
                            // A class that does not implement Function fails this cast with a
                            // ClassCastException, which the catch logs before the fallback is
                            // applied.
                            handler = (Function<Object[], Void>) hwPushHandler.newInstance();
                            MyLog.info(TAG, "getHandler:" + hwPushHandler.getSimpleName());
                        }
                    } catch (Exception e) {
                        MyLog.error(HwPushHandlerHolder.class, e);
                    }
                } finally {
                    // fall back to the default handler
                    if (handler == null) {
                        handler = new VipHwPushHandler();
                    }
                }
            }
        }
        return handler;
    }

    public static void dispatchNewToken(String token, Bundle bundle) {
        // The array holds 6, the token and the bundle in that order, and the result of apply is
        // ignored.
        getHandler().apply(new Object[]{6, token, bundle});
    }
}
