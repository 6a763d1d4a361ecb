package com.ralvevo.jalsalia.commons.api.utils;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.DomainResult;
import com.ralvevo.jalsalia.commons.api.middleware.model.HostRouterResult;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefaultMapHostRouter implements HostRouter {
    private Map<String, String> mapping = new HashMap<>(30);

    public DefaultMapHostRouter() {
    }

    /**
     * The given map is stored as is, so initHost later clears and refills the caller's own map.
     */
    public DefaultMapHostRouter(Map<String, String> mapping) {
        this.mapping = mapping;
    }

    @Override
    public String getApiHost(String serviceName) {
        // With no mapping, every lookup returns "", so getHost returns null.
        if (mapping == null || mapping.isEmpty()) {
            return "";
        }
        // After the leading "/" is stripped, keys are tried in the map's iteration order and the
        // first matching pattern wins. A name without "/" uses a direct lookup, which returns null
        // for an unknown name.
        if (serviceName.startsWith("/")) {
            String substring = serviceName.substring(1);
            Iterator<String> iterator = mapping.keySet().iterator();
            while (iterator.hasNext()) {
                String pattern = iterator.next();
                if (serviceMatch(pattern, substring)) {
                    return mapping.get(pattern);
                }
            }
            return "";
        }
        return mapping.get(serviceName);
    }

    @Override
    public String getHost(String serviceName) {
        String hostBack = getApiHost(serviceName);
        if (!TextUtils.isEmpty(hostBack)) {
            if (!hostBack.startsWith("http")) {
                hostBack = "http://" + hostBack;
            }
            return hostBack;
        }
        return null;
    }

    @Override
    public Map<String, String> getHostMap() {
        return mapping;
    }

    @Override
    public boolean initHost(HostRouterResult hostRouterResult) {
        boolean isSuss = false;
        // A non-null result with non-null data counts as success and clears the map even when its
        // domain list is null, which leaves it empty.
        if (hostRouterResult != null && hostRouterResult.getData() != null) {
            isSuss = true;
            mapping.clear();
            if (hostRouterResult.getData().getDomains() != null) {
                ArrayList<DomainResult> domains = hostRouterResult.getData().getDomains();
                for (int i = 0; i < domains.size(); i++) {
                    DomainResult domain = domains.get(i);
                    if (domain == null) {
                        continue;
                    }
                    if (domain.getServices() != null && domain.getServices().size() > 0) {
                        Iterator<String> iterator = domain.getServices().iterator();
                        while (iterator.hasNext()) {
                            // A service listed under two domains ends up mapped to the later
                            // domain's host.
                            mapping.put(iterator.next(), domain.getHost());
                        }
                    }
                }
            }

        }
        return isSuss;
    }


    /**
     * Paths match when they are equal, or when they have the same number of "/" segments and every
     * pattern segment either contains "{" or equals the path segment. For "user/{user_id}/session"
     * against "user/12/session", both have three segments and the middle one is a placeholder, so
     * the result is true.
     */
    public boolean serviceMatch(String pattern, String path) {
        if (!path.equals(pattern)) {
            String[] patternSegments = pattern.split("/");
            String[] pathSegments = path.split("/");
            // String.split drops trailing empty strings, so "a/b/" and "a/b" both count as two
            // segments.
            if (patternSegments.length != pathSegments.length) {
                return false;
            }
            int i = 0;
            int lens = patternSegments.length;
            while (i < lens) {
                String patternSegment = patternSegments[i];
                String pathSegment = pathSegments[i];
                // 含{的段为占位符,匹配任意值
                if (!patternSegment.contains("{") && !patternSegment.equals(pathSegment)) {
                    return false;
                }
                i++;
            }
            return true;
        }
        return true;
    }

    public static void main(String[] args) {
        DefaultMapHostRouter defaultMapHostRouter = new DefaultMapHostRouter();
        // Logs "matched: true", since the middle segment is a placeholder.
        boolean matched = defaultMapHostRouter.serviceMatch("user/{user_id}/session", "user/12/session");
        MyLog.info(DefaultMapHostRouter.class, "matched: " + matched);
    }
}
