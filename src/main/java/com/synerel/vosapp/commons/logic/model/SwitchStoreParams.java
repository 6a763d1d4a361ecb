/*
 * Turns a JSON string into id and type strings.
 */
package com.synerel.vosapp.commons.logic.model;

import org.json.JSONObject;

public class SwitchStoreParams {

    public String id;
    public String type;

    /**
     * Unparsable input leaves both fields null, while a missing key yields an empty string because
     * that is optString's fallback.
     */
    public static SwitchStoreParams parse(String jsonStr) {
        SwitchStoreParams sp = new SwitchStoreParams();
        try {
            JSONObject json = new JSONObject(jsonStr);
            sp.id = json.optString("id");
            sp.type = json.optString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sp;
    }
}
