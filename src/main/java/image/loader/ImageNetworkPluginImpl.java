/*
 * Default Fresco network plugin. It sends a form content type and a User-Agent made from the
 * system http.agent plus the app name and version. Reporting, URL rewriting, redirects and domain
 * filtering do nothing.
 */
package image.loader;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import perf.LoadReporter;
import vcsp.util.AppInfo;

/**
 * Implementation for Fresco Network.
 */
public class ImageNetworkPluginImpl extends BaseImageNetwork {

    public ImageNetworkPluginImpl(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> getHeaders() {
        // default header
        String userAgent =
                System.getProperty("http.agent", "") + " " + AppInfo.getAppName() + "/"
                        + AppInfo.getAppVersion();
        // A new map is built on each call, so callers may change it freely. If http.agent is
        // unset, the agent begins with a space, as in " name/version".
        HashMap<String, String> headers = new HashMap<>(2);
        headers.put("Content-type", "application/x-www-form-urlencoded");
        headers.put("User-Agent", userAgent);
        return headers;
    }

    @Override
    public LoadReporter createListener() {
        // Both callbacks are empty, so load results and rewrite events are dropped.
        return new LoadReporter() {
            @Override
            public void onLoadFinished(boolean success, String url, int responseCode, String feature, long imageSize, long readImageCostMs, long decodeCostMs, long totalCostMs) {
            }

            @Override
            public void onUrlRewritten(boolean succ, String originUrl, String rewriteUrl, String feature) {

            }
        };
    }

    /**
     * Parameters are matched by position: the second one is the interface's code and the third its
     * networkType, whatever the local names say. It always returns null.
     */
    @Override
    public String getRedirectUrl(String originUrl, int networkType, int count) {
        return null;
    }

    @Override
    public String processUrl(String originUrl) {
        return originUrl;
    }

    @Override
    public Set<String> getWhiteListDomains() {
        // Returns null, not an empty set, so callers must check for null before iterating.
        return null;
    }
}
