/*
 * Turns a JSON string into url, type, a detail flag, the raw param object, and a string map of
 * param's top-level entries.
 */
package com.synerel.vosapp.commons.logic.model;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class RequestParams {

    public String url;
    public JSONObject param;
    public String type;
    public boolean detail;
    public HashMap<String, String> paramMap;

    /**
     * All parsing sits in one try block, so a failure midway keeps whatever was set before it.
     * Malformed input returns null strings, a null map and a false detail flag.
     */
    public static RequestParams parse(String jsonStr) {
        RequestParams params = new RequestParams();
        try {
            JSONObject json = new JSONObject(jsonStr);
            params.url = json.optString("url");
            params.param = json.optJSONObject("param");
            params.type = json.optString("type");
            params.detail = json.optBoolean("detail");
            // The map is created before param is walked. If "param" is absent, keys() fails on
            // null, the catch logs it, and paramMap stays empty instead of null.
            params.paramMap = new HashMap<>();
            Iterator<String> iterator = params.param.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns non-string values into text; for example, {"a":1,"b":"x"} yields
                // a="1" and b="x".
                String value = params.param.optString(key);
                params.paramMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

}
