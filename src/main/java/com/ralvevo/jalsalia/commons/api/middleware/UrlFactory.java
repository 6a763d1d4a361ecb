/*
 * Builds request URLs and bodies for API calls from a service path, optional base parameters and
 * sorted query parameters. setService must come before getHttpPrefix or getHttpsPrefix, which
 * throw on an empty service; the prefix then gets the base parameters via assembleRequestUrl.
 * getUrl or getHttpsUrl append the setParam values in key order. getBody supplies the POST body,
 * defaulting to an empty JSON-style map when the JSON content type is on.
 */
package com.ralvevo.jalsalia.commons.api.middleware;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.ApiConfig;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class UrlFactory {

    //是否需要使用JSON 作为申请的 Content-Type , 默认 = true
    private boolean isUseJsonContentType = true;

    /**
     * Raw POST body set by setBody; getBody substitutes "{}" when it is empty and JSON content
     * type is enabled.
     */
    private String body;

    /**
     * Query parameters kept sorted by key string, so getUrl emits them in a deterministic order
     * regardless of insertion order; a duplicate key replaces the earlier value.
     */
    private final TreeMap<String, String> params = new TreeMap<String, String>(new Comparator<Object>() {

        @Override
        public int compare(Object lhs, Object rhs) {

            if (lhs == null || rhs == null) {
                return 0;
            }
            String lStr = String.valueOf(lhs);
            String rStr = String.valueOf(rhs);
            return lStr.compareTo(rStr);
        }
    });

    private String mService;

    /**
     * Stays null when the factory is built with addDefaultParams false, in which case
     * assembleRequestUrl leaves the prefix unchanged.
     */
    private Map<String, String> mBaseParams;

    public UrlFactory()
    {
        this(true);
    }
    public UrlFactory(boolean addDefaultParams)
    {
        if (addDefaultParams) {
            mBaseParams = BaseParamsBuilder.getBaseParams();
        }
    }


    /**
     * Merges the extra base set into the query parameters, not into mBaseParams, so they are
     * appended by getUrl rather than by the prefix methods.
     */
    public void addMapiParams() {
        Map<String, String> params = BaseParamsBuilder.getMapiBaseParams();
        this.params.putAll(params);
    }

    public void setUseJsonContentType(boolean useJsonContentType ) {
        isUseJsonContentType = useJsonContentType;
    }

    public String assembleRequestUrl(String url, Map<String, String> params) {
        boolean isUrlEndWellChar = false;
        boolean isParamsNotEmpty = false;
        if (url != null) {
            if (url.contains("?")) {
                isUrlEndWellChar = true;
                if (url.endsWith("?")) {
                    isParamsNotEmpty = true;
                }
            }
        }
        String paramString = "";
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder("");
            boolean isEffectiveParams = false;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                // Entries with an empty key are skipped; if every key is empty the separator
                // fix-up below is skipped as well.
                if (!TextUtils.isEmpty(k)) {
                    try {
                        if (v != null) {
                            v = URLEncoder.encode(v, "utf-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                    }
                    sb.append("&");
                    sb.append(k);
                    sb.append("=");
                    sb.append(v);
                    isEffectiveParams = true;
                }
            }
            // URLEncoder already turns spaces in values into "+", so this only affects spaces in
            // keys.
            paramString = sb.toString().trim().replaceAll(" ", "%20");
            if (isEffectiveParams) {
                if (isUrlEndWellChar) {
                    if (isParamsNotEmpty) {
                        paramString = paramString.substring(1);
                    }
                } else {
                    paramString = paramString.replaceFirst("&", "?");
                }
            }
        }
        return url + paramString;
    }

    public Map<String, String> getBaseParams() {
        return mBaseParams;
    }

    public String getBody() {
        // An empty HashMap prints as "{}", giving an empty JSON object body.
        if (isUseJsonContentType && TextUtils.isEmpty(body)) {
            return new HashMap<String, String>().toString();
        }
        return body;
    }

    public String getHttpPrefix() {
        String host;
        if (TextUtils.isEmpty(mService)) {
            throw new IllegalArgumentException("参数异常，请设置service");
        } else {
            // A leading "/" marks a path relative to the configured API host; anything else is
            // taken as a full URL.
            if (mService.startsWith("/")) {
                host = ApiConfig.getInstance().getApiHttpHost();
                host += mService;
            } else {
                host = mService;
            }
            host = assembleRequestUrl(host, mBaseParams);
        }
        return host;
    }

    public String getHttpUrl() {
        return getUrl(getHttpsPrefix());
    }

    public String getHttpsPrefix() {
        String host;
        if (TextUtils.isEmpty(mService)) {
            throw new IllegalArgumentException("参数异常，请设置service");
        } else {
            if (mService.startsWith("/")) {
                host = ApiConfig.getInstance().getApiHttpHost();
                host += mService;
            } else {
                host = mService;
            }
            // Base parameters must be appended before the scheme check so the rewrite below sees
            // the final string.
            host = assembleRequestUrl(host, mBaseParams);

            try {
                // URI.create throws on malformed input; the catch then leaves the http URL
                // unchanged.
                URI domainUri = URI.create(host);
                String scheme = domainUri.getScheme();
                if (scheme != null && scheme.equalsIgnoreCase("http")) {
                    String authority = domainUri.getHost();
                    if (authority != null) {
                        int schemeIndex = host.indexOf("://");
                        if (schemeIndex <= 5) {
                            host = "https" + host.substring(schemeIndex);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return host;
        }
    }

    public String getHttpsUrl() {
        return this.getUrl(this.getHttpsPrefix());
    }

    public TreeMap<String, String> getParams() {
        return params;
    }


    public String getService() {
        return mService;
    }


    public String getUrl(String prefix) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String,String>> items = params.entrySet().iterator();
        sb.append(prefix);
        while (items.hasNext()) {
            Map.Entry<String, String> item = items.next();
            Object key = item.getKey();
            Object value = item.getValue();
            try {
                sb.append("&");
                sb.append(key);
                sb.append("=");
                sb.append(URLEncoder.encode(String.valueOf(value), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append("&");
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        }
        String r = sb.toString();
        if (!TextUtils.isEmpty(r)) {
            if (!r.contains("?")) {
                return sb.toString().replaceFirst("&", "?");
            }
        }

        return r;
    }


    public void setBody(String body) {
        this.body = body;
    }

    public UrlFactory setParam(String key, int value) {
        return setParam(key, String.valueOf(value));
    }

    public UrlFactory setParam(String key, double value) {
        return setParam(key, String.valueOf(value));
    }
    public UrlFactory setParam(String key, boolean value) {return setParam(key, String.valueOf(value)); }
    public UrlFactory setParam(String key, long value) {
    	return setParam(key, String.valueOf(value));
    }

    /**
     * Key and value are trimmed; a null or empty value is stored as "" so getUrl emits "key=", and
     * an empty key is ignored. Returns this for chaining.
     */
    public UrlFactory setParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            params.put(key.trim(), TextUtils.isEmpty(value) ? "" : value.trim());
        }
        return this;
    }

    /**
     * A null or empty service is ignored, keeping any earlier service.
     */
    public void setService(String service) {
        if (TextUtils.isEmpty(service))
            return;
        this.mService = service;

    }

}
