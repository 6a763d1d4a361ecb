/*
 * Chooses PendingIntent flags by OS level: FLAG_IMMUTABLE from API 23 and 0 below it, and
 * FLAG_UPDATE_CURRENT with FLAG_MUTABLE added from API 31, where an explicit mutability flag is
 * required.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentUtil {
    public static int getImmutableFlag() {
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }

        return flag;
    }

    public static int getUpdateFlag() {
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }

        return flag;
    }
}
