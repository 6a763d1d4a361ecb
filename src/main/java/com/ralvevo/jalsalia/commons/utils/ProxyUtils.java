/*
 * Creates the PushProxy lazily: setPushProxy records a class, and the first getPushProxy builds
 * one instance through SDKUtils.createInstance and caches it. Until a class is set, getPushProxy
 * returns null.
 */
package com.ralvevo.jalsalia.commons.utils;

import com.ralvevo.jalsalia.commons.utils.proxy.PushProxy;

public class ProxyUtils {
    private static PushProxy pushProxy;
    private static Class<? extends PushProxy> pushProxyClazz;

    public static PushProxy getPushProxy() {
        if (pushProxy == null && pushProxyClazz != null) {
            pushProxy = (PushProxy) SDKUtils.createInstance(pushProxyClazz);
        }
        return pushProxy;
    }

    public static void setPushProxy(Class<? extends PushProxy> clazz) {
        pushProxyClazz = clazz;
    }
}
