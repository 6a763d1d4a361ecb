/*
 * Static helpers that turn JSON text into maps, objects and lists, and objects back into JSON
 * text, using Gson, Gson's JsonObject tree and org.json. Each call builds its own Gson, so no
 * configuration is shared between methods. The list parsers split arrays with org.json and hand
 * each element to Gson as text. The parseBaseMsg methods unwrap a code/data envelope before
 * passing data to parseJson2List or parseJson2Obj, and mapToJSON and listToJSON call each other to
 * convert nested collections.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: JsonUtils.java
 * @Description: json工具类，所有方法都为静态方法
 */

public class JsonUtils {

    /**
     * 利用gson将Json2Map
     * Map<String,String>
     *
     * @param json
     * @return
     */
    public static Map<String, String> parseJson2Map(String json) {
        Map<String, String> reslut = null;
        // Null or empty input returns null; whitespace-only text trims to empty, for which Gson
        // also returns null. Malformed JSON throws Gson's unchecked JsonSyntaxException.
        if (json == null || "".equals(json)) {
            return reslut;
        }
        Gson gson = new Gson();
        reslut = gson.fromJson(json.trim(), new TypeToken<Map<String, String>>() {
        }.getType());
        return reslut;
    }

    /**
     * 利用gson将Json2Map
     * Map<String,Object>
     *
     * @param json
     * @return
     */
    public static Map<String, Object> parseJson2MapObject(String json) {
        Map<String, Object> result = null;
        if (json == null || "".equals(json)) {
            return result;
        }
        Gson gson = new Gson();
        // Gson's default mapping gives numbers as Double and nested objects as maps, so {"n":1}
        // yields 1.0.
        result = gson.fromJson(json.trim(), new TypeToken<Map<String, Object>>() {
        }.getType());
        return result;
    }

    /**
     * 利用opengson将String转成Obj
     */
    public static <T> T parseJson2Obj(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        T obj = null;
        // Every parse error is swallowed, so null can mean null input, empty input or bad JSON.
        try {
            obj = gson.fromJson(json.trim(), clazz);
        } catch (Exception e) {
            obj = null;

        }
        return obj;
    }

    /**
     * 利用gson将json转换成java对象,如果是第三方对象需要使用该方法
     */
    public static <T> T parseJson2Obj(String json, Type t) {
        if (json == null) {
            return null;
        }
        // Unlike the Class overload, parse errors propagate here; t can carry generics, such as
        // the type from a TypeToken for a List of some class.
        return new Gson().fromJson(json.trim(), t);
    }

    /**
     * 利用gson将json转换成java对象,使用注册过的deserializer方法
     */
    public static <T> T parseJson2Obj(String json, Type t, Class classOfT,
                                      JsonDeserializer deserializer) {
        if (json == null) {
            return null;
        }
        // The deserializer is bound to classOfT, while t is the overall target, which may wrap
        // classOfT, for example in a list.
        Gson gson = new GsonBuilder().registerTypeAdapter(classOfT, deserializer).create();
        return gson.fromJson(json.trim(), t);
    }

    /**
     * 利用opengson将String转成List
     */
    public static <T> ArrayList<T> parseJson2List(String json, Class<T> clazz) throws JSONException {
        if (json == null || "".equals(json)) {
            return null;
        }

        Gson gson = new Gson();
        ArrayList<T> list = new ArrayList<T>();
        JSONArray jsonarray = new JSONArray(json.trim());
        int count = jsonarray.length();
        for (int i = 0; i < count; i++) {
            // Each element must be a JSON object; any other element makes this cast throw
            // ClassCastException. The object is turned back into text and parsed again by Gson.
            JSONObject obj = (JSONObject) jsonarray.get(i);
            if (obj != null) {
                T result = gson.fromJson(obj.toString(), clazz);
                list.add(result);
            }
        }
        return list;
    }

    /**
     * 利用opengson将String转成List<T>
     */
    public static <T> List<T> toList(JsonArray jsonarray, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        Gson gson = new Gson();
        for (int i = 0; i < jsonarray.size(); i++) {
            // Gson reads each JsonElement directly, with no round trip through text.
            T result = gson.fromJson(jsonarray.get(i), clazz);
            list.add(result);
        }
        return list;
    }

    /**
     * Description: JSON对象转换成JSON格式字符串
     *
     * @param obj
     * @return
     */
    public static String parseObj2Json(Object obj) {
        if (obj == null) {
            return null;
        }
        GsonBuilder g = new GsonBuilder();
        // Without HTML escaping, characters such as < > & stay literal instead of becoming unicode
        // escapes.
        Gson gson = g.disableHtmlEscaping().create();
        return gson.toJson(obj);
    }

    public static String toJson(Object obj) {
        // Default Gson escapes HTML-sensitive characters, and a null obj gives the text null
        // rather than a null reference.
        return new Gson().toJson(obj);
    }

    /**
     * Description: JSON对象转换成JSON格式字符串 根据字段命名规则，以小写形式,使用“-”隔开
     *
     * @param obj
     * @return
     */
    public static String parseObj2JsonOnField(Object obj) {
        if (obj == null) {
            return null;
        }
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES).create();
        return gson.toJson(obj);
    }

    /**
     * Description: 利用gson将String转成二维List<T>的对象
     */
    public static <T> ArrayList<ArrayList<T>> parseJson2TwoDimensionList(String json, Class<T> clazz)
            throws JSONException {
        if (json == null || "".equals(json)) {
            return null;
        }

        Gson gson = new Gson();
        ArrayList<ArrayList<T>> list = new ArrayList<ArrayList<T>>();
        JSONArray jsonarray = new JSONArray(json.trim());
        int counta = jsonarray.length();
        for (int i = 0; i < counta; i++) {
            // Outer elements must be arrays and inner elements objects, or the casts throw
            // ClassCastException; each inner array becomes one inner list, in order.
            JSONArray itmjsonArray = (JSONArray) jsonarray.get(i);
            if (itmjsonArray != null) {
                int countitmarr = itmjsonArray.length();
                ArrayList<T> itmlist = new ArrayList<T>();
                for (int j = 0; j < countitmarr; j++) {
                    JSONObject obj = (JSONObject) itmjsonArray.get(j);
                    if (obj != null) {
                        T result = gson.fromJson(obj.toString(), clazz);
                        itmlist.add(result);
                    }
                }
                list.add(itmlist);
            }
        }
        return list;
    }

    /**
     * 获取json中指定key对应的值
     */
    public static String getJson2String(String msgString, String key) throws JSONException {
        // Only a null key returns early; a null msgString throws NullPointerException, and a
        // missing key throws JSONException. Non-string values come back as their JSON text, so 1
        // gives "1".
        if (key == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(msgString.trim());
        return jsonObject.get(key).toString();
    }

    /**
     * 解析如 {"k1":"v1","k2":"v2","k3":["",""]}的数据
     */
    public static <T> Map<String, List<T>> parseJson3List(String json, Class<T> clazz)
            throws JSONException {
        if (json == null || "".equals(json)) {
            return null;
        }
        Map<String, List<T>> map = new HashMap<String, List<T>>();
        JsonParser jsonParser = new JsonParser();
        // Input is not trimmed here, and a top level that is not an object makes getAsJsonObject
        // throw IllegalStateException.
        JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
        Set<Entry<String, JsonElement>> jsonEles = jsonObject.entrySet();
        if (jsonEles != null && !jsonEles.isEmpty()) {
            for (Entry<String, JsonElement> ele : jsonEles) {
                String k = ele.getKey();
                Object obj = ele.getValue();
                // Only array values are kept: for {"k1":"v1","k3":[...]} the map holds just k3.
                if (obj instanceof JsonArray) {
                    map.put(k, toList((JsonArray) obj, clazz));
                }
            }
        }
        return map;
    }

    /**
     * 解析json
     *
     * @param jsonObject
     * @return
     */
    public static JsonObject parseJson(String jsonObject) {
        JsonParser jsonParser = new JsonParser();
        return jsonParser.parse(jsonObject).getAsJsonObject();
    }

    /**
     * Map<String,Object>转JSON
     *
     * @param data
     * @return
     */
    public static JSONObject mapToJSON(Map<String, Object> data) {
        // Nested maps and lists are converted first, so the JSONObject holds JSONObject and
        // JSONArray values. Key order is not kept because a HashMap is used.
        Map<String, Object> tempMap = new HashMap<String, Object>();
        for (String key : data.keySet()) {
            Object val = data.get(key);
            if (val instanceof Map<?, ?>) {
                val = mapToJSON((Map<String, Object>) val);
            } else if (val instanceof List<?>) {
                val = listToJSON((List<Object>) val);
            }
            tempMap.put(key, val);
        }
        return new JSONObject(tempMap);
    }

    /**
     * List<Object>转JSON
     *
     * @param params
     * @return
     */
    public static JSONArray listToJSON(List<Object> params) {
        JSONArray jsArray = new JSONArray();
        // Element order is preserved; nested maps and lists recurse through mapToJSON and this
        // method.
        for (Object val : params) {
            if (val instanceof Map<?, ?>) {
                val = mapToJSON((Map<String, Object>) val);
            } else if (val instanceof List<?>) {
                val = JsonUtils.listToJSON((List<Object>) val);
            }
            jsArray.put(val);
        }
        return jsArray;
    }

    /**
     * 通过解析baseinfo获取list的
     * msg
     */
    public static <T> ArrayList<T> parseBaseMsgJson2List(String msgString, Class<T> clazz)
            throws JSONException {
        if (msgString == null) {
            return null;
        }
        JSONObject obj = null;
        obj = new JSONObject(msgString);
        String data = "";
        int code = 0;
        // A missing data or code field lands in the catch and sets code to 0, so the result is
        // null. getString returns the text of an array or object too, so data may hold a nested
        // array.
        try {

            data = obj.getString("data");
            code = obj.getInt("code");
        } catch (Exception e) {
            code = 0;
        }


        //根据对应的服务返回的标志判断是否是返回信息，再取对应的data（json）数据
        if (!TextUtils.isEmpty(data) && TextUtils.equals(code + "", "1")) {
            return parseJson2List(data, clazz);
        } else {
            return null;
        }
    }

    /**
     * 通过解析baseinfo获取obj
     */
    public static <T> Object parseBaseMsgJson2Obj(String msgString, Class<T> clazz)
            throws JSONException {
        if (msgString == null) {
            return null;
        }
        JSONObject obj = null;
        obj = new JSONObject(msgString);
        String data = "";
        int code = 0;
        try {

            data = obj.getString("data");
            code = obj.getInt("code");
        } catch (Exception e) {
            code = 0;
        }

        //根据对应的服务返回的标志判断是否是返回信息，再取对应的data（json）数据
        if (!TextUtils.isEmpty(data) && TextUtils.equals(code + "", "1")) {
            // Returns the parsed object, or null when parseJson2Obj cannot parse data.
            return parseJson2Obj(data, clazz);
        } else {
            return null;
        }
    }

}
