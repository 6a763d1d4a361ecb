/*
 * Keeps a shared map from an interface class to its implementation class, reached through that().
 * The first registration for an interface wins and later ones are ignored.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

import java.util.HashMap;

/**
 * 维护接口类与实现类的对应关系
 */
public class UrlProxyManager {
    private static UrlProxyManager instance = new UrlProxyManager();
    private HashMap<Class, Class> standardProxyMapping;

    public UrlProxyManager() {
        standardProxyMapping = new HashMap<Class, Class>();
    }

    public static UrlProxyManager that() {
        return instance;
    }

    /**
     * Returns null for an interface that was never registered.
     */
    public Class getImplClass(Class service) {
        return standardProxyMapping.get(service);
    }

    public void registerStandardProxy(Class service, Class impl) {
        if (!standardProxyMapping.containsKey(service)) {
            standardProxyMapping.put(service, impl);
        }
    }
}
