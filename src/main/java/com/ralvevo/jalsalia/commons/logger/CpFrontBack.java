/*
 * Reports app switches to the background and back to the foreground, keeping the last foreground
 * time in a shared static field.
 */
package com.ralvevo.jalsalia.commons.logger;

import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;

public class CpFrontBack {

    public static long lastWakeTime;

    public static void back() {
        CpEvent.trig("active_switching_back");
    }

    public static boolean isTriggingWake() {
        long d = System.currentTimeMillis() - lastWakeTime;
        // True only within 500 ms after the last wake: a wake at 1000 and a check at 1300 gives
        // true, while a negative gap gives false.
        return d >= 0 && d < 500;
    }

    // 回到前台的时间
    public static void wake() {
        // The first wake only stores the time; later wakes send the saved coordinates.
        if (lastWakeTime != 0) {
            String longi = CommonPreferencesUtils.getValueByKey("log_longitude", String.class);
            String lati = CommonPreferencesUtils.getValueByKey("log_latitude", String.class);
            CpProperty p = new CpProperty();
            p.put("longitude", longi);
            p.put("latitude", lati);
            CpEvent.trig("active_backstage_wake", p, true);
        }
        lastWakeTime = System.currentTimeMillis();
    }
}
