/*
 * Serializable report model holding a time value and a list of key-value maps, plus network-type
 * codes 1 to 5 and a helper that wraps one key and value in a new map.
 */
package com.ralvevo.jalsalia.push.mqtt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDataModel implements Serializable {
    /**
     * 网络类型
     * 1 -> no_connection
     * 2 -> 2g
     * 3 -> 3g
     * 4 -> 4g
     * 5 -> wifi
     */
    public static final int NETWORK_NOCONNECTION = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_WIFI = 5;

    public int time;
    public List<Map<String, Object>> messages;

    /**
     * Returns a new raw, mutable HashMap with exactly one entry; key and value are stored as
     * given.
     */
    public static Map genKeyMap(String key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }
}
