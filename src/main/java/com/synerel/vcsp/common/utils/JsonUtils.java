package com.synerel.vcsp.common.utils;

import com.google.gson.Gson;

/**
 * JSON of the VCSP push code, with Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Like fromJson, but null for bad or empty JSON.
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LogUtils.e(JsonUtils.class, e);
            return null;
        }
    }
}
