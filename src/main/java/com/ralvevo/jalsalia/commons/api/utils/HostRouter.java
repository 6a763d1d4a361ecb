package com.ralvevo.jalsalia.commons.api.utils;

import com.ralvevo.jalsalia.commons.api.middleware.model.HostRouterResult;

import java.util.Map;

/**
 * Chooses the host that serves an API.
 */
public interface HostRouter {
    /** The API host for the service, or null when it has none of its own. */
    String getApiHost(String serviceName);

    String getHost(String serviceName);

    Map<String, String> getHostMap();

    /** Takes the host table from the server; false when it holds nothing usable. */
    boolean initHost(HostRouterResult hostRouterResult);
}
