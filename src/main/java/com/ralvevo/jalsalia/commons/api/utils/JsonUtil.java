/*
 * Turns a JSON object into a list of key/value CordovaParam entries in the order the object's keys
 * iterate. Each value's string form is URL-decoded as UTF-8, so "a+b%20c" becomes "a b c". If
 * decoding throws, as with "%zz", the raw string is kept and the error is logged.
 */
package com.ralvevo.jalsalia.commons.api.utils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.api.middleware.model.CordovaParam;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json工具类,目前处理插件特殊的json格式
 *
 */
public class JsonUtil {

    public static List<CordovaParam> toList(JSONArray Jarr) throws Exception {
        List<CordovaParam> list = new ArrayList<CordovaParam>();
        // Only element 0 is read and must be a JSONObject, otherwise the cast throws out of the
        // method; an empty array gives an empty list.
        if (Jarr.length() != 0) {
            JSONObject object = (JSONObject) Jarr.get(0);
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                CordovaParam param = new CordovaParam();
                param.key = it.next();
                try {
                    // Non-string values go through toString first, so a nested object is decoded
                    // from its JSON text and 5 becomes "5".
                    param.value = URLDecoder.decode(object.get(param.key).toString(), "UTF-8");
                } catch (Exception e) {
                    MyLog.error(JsonUtil.class, e);
                    param.value = object.get(param.key).toString();
                }
                list.add(param);
            }
        }

        return list;
    }

    public static List<CordovaParam> toList(JSONObject object) throws Exception {
        List<CordovaParam> list = new ArrayList<CordovaParam>();
        // A null object gives an empty list instead of an error.
        if (null != object) {
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                CordovaParam param = new CordovaParam();
                param.key = it.next();
                try {
                    param.value = URLDecoder.decode(object.get(param.key).toString(), "UTF-8");
                } catch (Exception e) {
                    MyLog.error(JsonUtil.class, e);
                    param.value = object.get(param.key).toString();
                }
                list.add(param);
            }
        }

        return list;
    }

}
