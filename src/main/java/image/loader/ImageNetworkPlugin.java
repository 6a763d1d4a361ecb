/*
 * Contract for the network side of image loading: request headers, load reporting, allowed
 * domains, URL rewriting and redirect lookup.
 */
package image.loader;

import java.util.Map;
import java.util.Set;

import perf.LoadReporter;

public interface ImageNetworkPlugin {
    Map<String, String> getHeaders();

    LoadReporter getListener();

    Set<String> getWhiteListDomains();

    String processUrl(String url);

    String getRedirectUrl(String url, int code, int networkType);
}
