/*
 * Stores and reads simple values in the app's private preferences file named after the package,
 * with maps saved as JSON text. Each call reopens that file into the shared prefs field, so no
 * setup call is needed before use.
 */
package com.synerel.vosapp.supplychain.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class PreferenceUtils {

  private static SharedPreferences prefs;

  /**
   * 读取json格式的值，读取后清空该值
   */
  public static JSONObject readJson(Context context, String key) {
    // Read-once: the value is cleared to an empty string only after it parses. A missing or empty
    // value fails to parse, stays untouched and yields null.
    try {
      String jsonStr = (String) getValue(context, key, String.class);
      JSONObject jsonObj = new JSONObject(jsonStr);
      putValue(context, key, "");
      return jsonObj;
    } catch (Exception e) {

      e.printStackTrace();
    }
    return null;
  }

  public static Object getValue(Context context, String key, Class valueType) {
    prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    if (null != prefs) {
      // Missing keys give the type's default (empty string, 0, false); a type other than these
      // four gives null.
      if (valueType.equals(String.class)) {
        return prefs.getString(key, "");
      } else if (valueType.equals(Long.class)) {
        return prefs.getLong(key, 0);
      } else if (valueType.equals(Boolean.class)) {
        return prefs.getBoolean(key, false);
      } else if (valueType.equals(Integer.class)) {
        return prefs.getInt(key, 0);
      }
    }
    return null;
  }

  public static void putValue(Context context, String key, Object value) {
    prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    if (null != prefs) {
      SharedPreferences.Editor editCfg = prefs.edit();
      if (null != editCfg) {
        // Only String entries have key and value trimmed. A value of any type other than the three
        // handled here writes nothing, yet commit still runs synchronously.
        if (value instanceof String) {
          editCfg.putString(key.trim(), ((String) value).trim());
        } else if (value instanceof Long) {
          editCfg.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
          editCfg.putBoolean(key, (Boolean) value);
        }
        editCfg.commit();
      }
    }
  }

  /**
   * 对象写入到sharepreference
   */
  public static void putMap(Context context, String key, Map map) {
    JSONObject jsonObj = new JSONObject();

    // An exception part way through keeps the entries added so far, and that partial object is
    // still saved.
    try {
      for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) map.entrySet()) {
        jsonObj.put(entry.getKey(), entry.getValue());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    putValue(context, key, jsonObj.toString());
  }
}
