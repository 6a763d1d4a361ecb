/*
 * Builds a flat JSON string of device identifiers under fixed keys ah1 to ah13, as1 to as7 and
 * ac1. Values come from DeviceIdStore and from the caller's collector string. Keys with no source
 * are written as empty strings, and most of the values that are read become "" when null, so the
 * set of keys stays the same.
 */
package app.device2;

import android.content.Context;

import com.google.gson.JsonObject;

import vcsp.util.DeviceIdStore;
import vcsp.util.LogUtils2;

public class DeviceInfoBuilder {

    public static String buildDeviceInfo(Context context, String collectorDeviceInfo) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("ah1", "");
            jsonObject.addProperty("ah2", "");
            jsonObject.addProperty("ah3", "");
            // ↓ 为null时传空字符串
            jsonObject.addProperty("ah4", emptyIfNull(DeviceIdStore.getAh4(context)));
            jsonObject.addProperty("ah5", emptyIfNull(DeviceIdStore.getAh5(context)));
            // ah6 to ah8 are added exactly as returned, without the null guard.
            jsonObject.addProperty("ah6", DeviceIdStore.getAh6());
            jsonObject.addProperty("ah7", DeviceIdStore.getAh7());
            jsonObject.addProperty("ah8", DeviceIdStore.getAh8(context));
            jsonObject.addProperty("ah9", emptyIfNull(DeviceIdStore.getAh9()));
            jsonObject.addProperty("ah10", "");
            jsonObject.addProperty("ah11", "");
            jsonObject.addProperty("ah12", "");
            jsonObject.addProperty("ah13", "");
            // ===== as1~as7: 为null时传空字符串 =====
            jsonObject.addProperty("as1", emptyIfNull(DeviceIdStore.getAs1()));
            jsonObject.addProperty("as2", emptyIfNull(DeviceIdStore.getAs2()));
            jsonObject.addProperty("as3", emptyIfNull(DeviceIdStore.getAs3()));
            jsonObject.addProperty("as4", emptyIfNull(DeviceIdStore.getAs4(context)));
            jsonObject.addProperty("as5", "");
            jsonObject.addProperty("as6", "");
            jsonObject.addProperty("as7", emptyIfNull(DeviceIdStore.getAs7()));
            jsonObject.addProperty("ac1", emptyIfNull(collectorDeviceInfo));
        } catch (Exception e) {
            LogUtils2.errorWithCaller(SecurityManager.class, "getSecurityDid error", e);
        }
        return jsonObject.toString();
    }

    /**
     * Turns null into ""; any other string, including "", passes through unchanged.
     */
    private static String emptyIfNull(String value) {
        return value != null ? value : "";
    }
}
