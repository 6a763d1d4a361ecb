/*
 * Builds the JSON body for an online status change.
 */
package com.synerel.vosapp.supplychain.chat.model;

import org.json.JSONObject;

public class ChatLoginParams {

    public int onlineStatus;

    /**
     * 拼接上下线状态
     */
    public static String getChatLoginParamsBody(int onlineStatus, String regid) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries three keys: the status, the device token, and a fixed "android"
            // device value.
            jsonObject.put("onlineStatus", onlineStatus);
            jsonObject.put("deviceToken", regid);
            jsonObject.put("device", "android");

        } catch (Exception e) {
            // If a put fails, the partly filled object is still serialised and returned.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
