/*
 * Holds process-wide login data in a lazily created singleton. setLoginInfo parses text into a
 * JSON object, and setJsonUser stores a string map. isVipPink reads the vipPink entry from that
 * map.
 */
package com.cytetor.common;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class LoginInfoUtils {

    /**
     * Declared volatile so that the double-checked lock in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile LoginInfoUtils instance = null;

    private JSONObject loginInfo = null;

    private Map<String, String> jsonUser;

    public Map<String, String> getJsonUser() {
        return jsonUser;
    }

    public void setJsonUser(Map<String, String> jsonUser) {
        this.jsonUser = jsonUser;
    }

    private LoginInfoUtils() { }

    // 获取vip开通状态，未设置时默认为true
    public boolean isVipPink() {
        // setJsonUser must have been called with a non-null map first, or this line throws
        // NullPointerException.
        Object object = getJsonUser().get("vipPink");
        if (object != null) {
            // Only the exact string "true" counts as true; "TRUE" or "1" give false.
            return "true".equals(object.toString());
        } else {
            return true;
        }
    }

    public static LoginInfoUtils getInstance() {
        if (instance == null) {
            synchronized (LoginInfoUtils.class) {
                // 双重检查锁定
                if (instance == null) {
                    instance = new LoginInfoUtils();
                }
            }
        }
        return instance;
    }

    public JSONObject getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(String data) {
        try {
            // If parsing throws, loginInfo keeps its previous value and only an empty log message
            // is written.
            loginInfo = JSONObject.parseObject(data);
        } catch (Exception e) {
            Log.e("LoginInfoUtils", "");
        }
    }



}
