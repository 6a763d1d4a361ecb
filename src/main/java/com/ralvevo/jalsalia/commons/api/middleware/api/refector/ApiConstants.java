/*
 * Shared constants for the API layer: send flags, host and scheme names, and step codes stored in
 * the process model's runStep. Also holds a pattern that finds a specific JSON code value and
 * per-network timeout values.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ApiConstants {
    public static final int NEED_SEND_YES = 1;
    public static final int NEED_SEND_YES_RAND_HIT = 3;
    public static final String API_LOG_TAG = "API_LOG";
    public static final String API_HOST_MAPI = "mapi.appvipshop.com";
    public static final String API_HOST_SAPI = "mapi.appvipshop.com";
    public static final String API_SCHEMA_HTTPS = "https";
    public static final String API_SCHEMA_HTTP = "http";
    /**
     * Key and value may each be wrapped in a quote character, and a closing quote, if present,
     * must repeat the opening one. Whitespace may surround the colon, so both "code" : 99503 and
     * 'code':'99503' match.
     */
    public static final Pattern sPatternJsonCode = Pattern.compile("([\"|']){0,1}code\\1{0,1}[\\t\\n\\s\\r]*:[\\t\\n\\s\\r]*([\"|']){0,1}99503\\2{0,1}");
    public static final int STEP_TYPE_NOCONECTION = 0;
    public static final int STEP_TYPE_HEADER = 1;
    public static final int STEP_TYPE_BODY = 2;
    public static final int STEP_TYPE_SMARTROUTE = 3;
    public static final int STEP_TYPE_REQUEST = 4;
    //请求超内设置
    public static final HashMap<String, Integer> timeOutMap = new HashMap<String, Integer>();

    static {
        // A network type not listed here has no entry, so get returns null for it.
        timeOutMap.put(SDKUtils.NETWORT_WIFI, 10000);
        timeOutMap.put(SDKUtils.NETWORT_2G, 20000);
        timeOutMap.put(SDKUtils.NETWORT_3G, 15000);
        timeOutMap.put(SDKUtils.NETWORT_4G, 10000);
    }
}
