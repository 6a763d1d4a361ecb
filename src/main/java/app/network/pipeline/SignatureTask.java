/*
 * Pipeline step that, only for requests with parse set, builds the request headers from the header
 * provider, configured extra headers and the request's extra headers, with later sources winning
 * on shared keys. When a param filter exists and urlParams is non-empty, a non-null filter result
 * replaces the request headers outright and configured headers are skipped. Otherwise configured
 * headers are merged last, and the whole set is added to the existing headers. QueryStringTask
 * puts these same values into the URL when parse is false.
 */
package app.network.pipeline;

import java.util.Map;
import java.util.TreeMap;

import network.base.NetworkPluginBase;

/**
 * @description SignatureTask
 */
public class SignatureTask extends NetworkTask {

    public SignatureTask() {
        super();
    }

    @Override
    public boolean execute() {
        if (!isUrlValid()) {
            return false;
        }

        if (request.parse) {

            final TreeMap<String, String> headers = new TreeMap<>();

            // head provider
            NetworkPluginBase.HeaderProvider headerProvider = client.headerProvider;
            if (headerProvider != null) {
                final Map<String, String> headerMap = headerProvider.getHeaders();
                if (headerMap != null) {
                    headers.putAll(headerMap);
                }
            }

            // head 公共参数
            TreeMap<String, String> appCommonParams = client.getConfig().extraHeaders;
            if (appCommonParams != null) {
                headers.putAll(appCommonParams);
            }

            // extraHeaders
            TreeMap<String, String> extraHeaderMap = request.extraHeaders;
            if (extraHeaderMap != null) {
                headers.putAll(extraHeaderMap);
            }

            // urlParams join the headers only when a filter is present.
            if (client.paramFilter != null && request.urlParams != null && !request.urlParams.isEmpty()) {
                headers.putAll(request.urlParams);

                // 过滤后的结果直接作为请求头
                Map<String, String> finalHeaders = client.paramFilter.filterParams(headers);
                // A null filter result falls through, so urlParams stay in the merged headers.
                if (finalHeaders != null) {
                    // The clear drops any headers copied over from the original request.
                    request.headers.clear();
                    request.headers.putAll(finalHeaders);
                    return true;
                }
            }

            // 公共参数
            TreeMap<String, String> globalParams = client.getConfig().headers;
            // Configured headers are merged last, so they override same-named keys from every
            // earlier source.
            if (globalParams != null) {
                headers.putAll(globalParams);
            }
            request.headers.putAll(headers);
        }
        return true;
    }
}
