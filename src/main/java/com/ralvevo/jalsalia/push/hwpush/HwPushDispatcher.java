/*
 * Lazily creates one shared Function that receives every HMS push callback as an Object array: an
 * int event code first, then that event's arguments. The handler class comes from
 * SDKUtils.getHwPushHandler and is instantiated by reflection, with VipHwPushHandler as the
 * fallback.
 */
package com.ralvevo.jalsalia.push.hwpush;

import android.os.Bundle;

import androidx.arch.core.util.Function;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

abstract class HwPushDispatcher {
    private static final String LOG_TAG = "a";

    private static Function handler;

    public static Function getHandler() {
        if (handler == null) {
            // Locks on VipHmsMessageService.class, not on this class.
            synchronized (VipHmsMessageService.class) {
                try {
                    Class handlerClz = SDKUtils.getHwPushHandler();
                    if (handlerClz != null) {
                        handler = (Function) handlerClz.newInstance();
                        MyLog.info(LOG_TAG, "getHandler:" + handlerClz.getSimpleName());
                    }
                } catch (Exception ex) {
                    MyLog.error(HwPushDispatcher.class, ex);
                } finally {
                    // If the configured class is absent, cannot be instantiated or is not a
                    // Function, the default handler is used, so getHandler never returns null.
                    if (handler == null) {
                        handler = new VipHwPushHandler();
                    }
                }
            }
        }

        return handler;
    }

    public static void dispatchNewToken(String token, Bundle bundle) {
        // Uses code 6, the same code VipHmsMessageService sends from onNewToken.
        getHandler().apply(new Object[]{6, token, bundle});
    }
}
