/*
 * Turns a JSON string into brandStoreSn and brandStoreName strings.
 */
package com.synerel.vosapp.commons.logic.model;

import org.json.JSONObject;

public class SwitchBrandParams {

    public String brandStoreSn;
    public String brandStoreName;

    /**
     * Exceptions are caught and logged, so callers always get an object back: both fields are null
     * on unparsable input, and an absent key gives an empty string.
     */
    public static SwitchBrandParams parse(String jsonStr) {
        SwitchBrandParams params = new SwitchBrandParams();
        try {
            JSONObject json = new JSONObject(jsonStr);
            params.brandStoreSn = json.optString("brandStoreSn");
            params.brandStoreName = json.optString("brandStoreName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

}
