/*
 * Wraps a string map as a JSON object with "eventType" set to the given type and "data" holding
 * every map entry. JSON errors propagate to the caller.
 */
package app.router2;

import java.util.Map;

import org.json.JSONObject;

public class EventJsonBuilder {
    public static JSONObject buildEventJson(Map<String, String> params, String eventType) throws Exception {
        JSONObject json = new JSONObject();
        json.put("eventType", eventType);
        JSONObject dataJson = new JSONObject();
        for (String key : params.keySet()) {
            dataJson.put(key, params.get(key));
        }
        json.put("data", dataJson);
        return json;
    }
}
