/*
 * Converts between JSON text and objects with Gson. Input is trimmed, null input returns null, and
 * results are logged in debug builds.
 */
package vcsp.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils2 {

    /**
     * Parse errors are caught and logged, yielding null. The return type is Object, so callers
     * must cast.
     */
    public static <T> Object fromJson2(String str, Class<T> cls) {
        Object obj = null;
        if (str == null) {
            return null;
        }
        Gson gson = new Gson();
        try {
            obj = gson.fromJson(str.trim(), cls);
        } catch (Exception e) {
            LogUtils2.errorThrowable(JsonUtils2.class, e);
        }
        if (AppInfo.isDebug() && obj != null) {
            LogUtils2.debug(JsonUtils2.class, "parseJson2Obj >> " + obj.toString());
        }
        return obj;
    }

    /**
     * Unlike fromJson2, Gson parse errors propagate to the caller. Pass a Type, such as one from a
     * Gson TypeToken, for generic targets.
     */
    public static <T> T fromJsonType(String str, Type clas) {
        if (str == null) {
            return null;
        }
        T t = new Gson().fromJson(str.trim(), clas);
        if (AppInfo.isDebug() && t != null) {
            LogUtils2.debug(JsonUtils2.class, "parseJson2Obj >> " + t.toString());
        }
        return t;
    }

    public static String toJson2(Object obj) {
        if (obj == null) {
            return null;
        }
        String str = null;
        str = new Gson().toJson(obj);
        if (AppInfo.isDebug()) {
            LogUtils2.debug(JsonUtils2.class, "parseObj2Json >> " + str);
        }
        return str;
    }
}
