package com.cytetor.share.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared item as the JSON card sent on to Flutter: its type with its name and local path.
 */
abstract class SharePojo {
    private final String type;
    private final String fileName;
    private final String filePath;

    SharePojo(String type, String fileName, String filePath) {
        this.type = type;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("fileName", fileName);
            json.put("filePath", filePath);
        } catch (JSONException e) {
            // constant keys: put cannot fail
        }
        return json.toString();
    }
}
