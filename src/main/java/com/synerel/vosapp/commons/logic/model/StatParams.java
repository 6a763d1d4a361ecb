/*
 * Turns a JSON string into type and activity strings plus a property object.
 */
package com.synerel.vosapp.commons.logic.model;

import org.json.JSONObject;

public class StatParams {

    public String type;
    public String activity;
    public JSONObject property;

    /**
     * Never throws, because exceptions are caught and logged. Bad input leaves all three fields
     * null, while missing keys give empty strings for type and activity and null for property.
     */
    public static StatParams parse(String jsonStr) {
        StatParams sp = new StatParams();
        try {
            JSONObject json = new JSONObject(jsonStr);
            sp.type = json.optString("type");
            sp.activity = json.optString("activity");
            sp.property = json.optJSONObject("property");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sp;
    }
}
