/*
 * Pipeline step that gathers query values into one sorted map and appends them to the URL. When
 * request.parse is false, it also adds header-provider values, configured extra headers and the
 * request's extra headers, and a configured param filter may replace the collected set. Configured
 * and per-request extra params are added in every case. On a shared key, a later source overrides
 * an earlier one, and TreeMap keeps the keys sorted.
 */
package app.network.pipeline;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import network.base.NetworkPluginBase;

/**
 * @description 由公共参数拼成url query任务
 */
public class QueryStringTask extends NetworkTask {

    public QueryStringTask() {
        super();
    }

    /**
     * Each entry is appended as &key=value with the value URL-encoded; a null value is encoded as
     * the text null.
     */
    private String buildQueryUrl(String url, TreeMap<String, String> extrasParams) {
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> entries = extrasParams.entrySet().iterator();
        builder.append(url);

        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                builder.append("&");
                builder.append(key);
                builder.append("=");
                builder.append(URLEncoder.encode(String.valueOf(value), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append("&");
                builder.append(key);
                builder.append("=");
                builder.append(value);
            }
        }

        String result = builder.toString();
        if (!TextUtils.isEmpty(result)) {
            // If the base URL already has a question mark, the pairs simply extend its existing
            // query.
            if (!result.contains("?")) {
                result = builder.toString().replaceFirst("&", "?");
            }
        }
        return result;
    }

    @Override
    public boolean execute() throws Exception {
        if (!isUrlValid()) {
            return false;
        }

        // 全局的参数
        final TreeMap<String, String> extrasMap = new TreeMap<>();

        // parse为false时，把下面这些参数拼到url里
        if (!request.parse) {

            // head provider
            NetworkPluginBase.HeaderProvider headerProvider = client.headerProvider;
            if (headerProvider != null) {
                final Map<String, String> headerMap = headerProvider.getHeaders();
                if (headerMap != null) {
                    extrasMap.putAll(headerMap);
                }
            }

            // appCommon
            TreeMap<String, String> appCommonParams = client.getConfig().extraHeaders;
            if (appCommonParams != null) {
                extrasMap.putAll(appCommonParams);
            }

            // extraHeaders
            TreeMap<String, String> extraHeaderMap = request.extraHeaders;
            if (extraHeaderMap != null) {
                extrasMap.putAll(extraHeaderMap);
            }

            // 有过滤器时，过滤后的结果替换已收集的参数
            if (client.paramFilter != null && request.urlParams != null && !request.urlParams.isEmpty()) {
                // 添加参数
                extrasMap.putAll(request.urlParams);
                // The filter receives the merged map including urlParams. A non-null result
                // replaces everything collected so far, while a null result keeps the merged map.
                Map<String, String> finalHeaderMap = client.paramFilter.filterParams(extrasMap);
                if (finalHeaderMap != null) {
                    extrasMap.clear();
                    extrasMap.putAll(finalHeaderMap);
                }
            }
        }

        // global
        if (client.getConfig().extraParams != null) {
            // Added after the filter step, so configured and per-request extra params are never
            // filtered.
            extrasMap.putAll(client.getConfig().extraParams);
        }
        // extraParams
        TreeMap<String, String> extraParamsMap = request.extraParams;
        if (extraParamsMap != null) {
            extrasMap.putAll(extraParamsMap);
        }

        // The URL is rewritten in place on the copy made for this attempt, so the query does not
        // pile up across retries.
        request.url = buildQueryUrl(request.url, extrasMap);

        return true;
    }

}
