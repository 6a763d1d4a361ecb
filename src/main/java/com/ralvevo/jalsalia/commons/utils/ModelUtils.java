/*
 * Stores JSON models in preferences wrapped as {"result":true,"data":...} and reads them back by
 * parsing that wrapper and handing its data field to Gson. saveModel expects a JSON object and
 * saveModelList a JSON array, while both readers convert the data field the same way. It also
 * checks whether a brand serial number appears in a list.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.content.Context;

import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelUtils {

    public static <T> T getModel(Context context, String key, Class<T> classT) {
        try {
            JSONObject json = new JSONObject(PreferencesUtils.getValue(context, key, String.class));
            // optString turns the stored data value back into JSON text; a malformed stored value
            // makes the JSONObject constructor throw and the method return null.
            return new Gson().fromJson(json.optString("data"), classT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T getModelList(Context context, String key, Type type) {
        try {
            JSONObject json = new JSONObject(PreferencesUtils.getValue(context, key, String.class));
            return new Gson().fromJson(json.optString("data"), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveModel(Context context, String key, String json) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", true);
            // Parsing the input first means invalid JSON throws JSONException and nothing is
            // written.
            jsonObject.put("data", new JSONObject(json));
            PreferencesUtils.putValue(context, key, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void saveModelList(Context context, String key, String json) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", true);
            jsonObject.put("data", new JSONArray(json));
            PreferencesUtils.putValue(context, key, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String assembleModel(Object object) {
        JSONObject result = new JSONObject();

        try {
            result.put("result", true);
            result.put("data", object);

            return result.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isExistCurrentBrand(List<BrandInfo> brandList, String brandSn) {
        // Returns false for an empty list or a null serial; matching is exact and case-sensitive
        // on brandStoreSn.
        if ((!SDKUtils.isEmpty(brandList)) && brandSn != null) {
            for (BrandInfo brand : brandList) {
                if (brand.brandStoreSn.equals(brandSn)) {
                    return true;
                }
            }

        }
        return false;
    }

}
