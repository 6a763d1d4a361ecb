package com.synerel.vcsp.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * URL helpers of the VCSP SDK.
 */
public class VCSPUrlUtils {

    /**
     * Adds the pairs to the URL's query (URL-encoded; null values left out), before any fragment.
     * A pair whose name the URL already has is not added again.
     */
    public static String appendPairs(String url, Map<String, String> pairs) {
        if (TextUtils.isEmpty(url) || pairs == null || pairs.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            if (pair.getKey() != null && pair.getValue() != null && uri.getQueryParameter(pair.getKey()) == null) {
                builder.appendQueryParameter(pair.getKey(), pair.getValue());
            }
        }
        return builder.build().toString();
    }
}
