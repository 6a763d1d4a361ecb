/*
 * Turns a JSON string into a url string and a nested param object through the static parse method.
 */
package com.synerel.vosapp.commons.logic.model;

import org.json.JSONObject;

public class PlugInfoParam {

    public JSONObject param;
    public String url;

    /**
     * Never throws, because any exception is caught and logged. Malformed input leaves both fields
     * null, a missing "url" gives an empty string, and a missing or non-object "param" gives null.
     */
    public static PlugInfoParam parse(String jsonStr) {
        PlugInfoParam param = new PlugInfoParam();
        try {
            JSONObject json = new JSONObject(jsonStr);
            param.url = json.optString("url");
            param.param = json.optJSONObject("param");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }
}
