/*
 * Holds two default string codes and a static method that, on a bolts background thread, packs the
 * given type and position into a two-entry map.
 */
package com.synerel.vosapp.commons.logic.utils;

import bolts.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class H5BlankMonitor {

    public static String blankType = "2";
    public static String blankPos = "1";
    public static void reportBlankEvent(String type, String pos) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Map<String, Object> map = new HashMap<>(2);
                map.put("type", type);
                map.put("pos", pos);
                return null;
            }
        });
    }
}
