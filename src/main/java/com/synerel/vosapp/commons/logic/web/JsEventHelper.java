package com.synerel.vosapp.commons.logic.web;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The argument of a JS event handler: the event type and the event's data.
 */
public abstract class JsEventHelper {

    public static JSONObject createEventData(Map params, String eventType) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eventType", eventType);
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                jsonObject.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        return jsonObject;
    }
}
