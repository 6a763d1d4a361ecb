/*
 * Sets the launcher badge count for a notification. The requested number is clamped to the range
 * 0–99 and passed to a Badger, which is looked up once from BadgerType and then cached in a static
 * field. Both public methods follow this same path and differ only in the name of the count
 * parameter.
 */
package com.synerel.vosapp.commons.logic.utils.launcherBadger;

import android.app.Notification;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Utils class to apply the badge count on the app notification icon.
 */
public class BadgeUtils {
    /**
     * Resolved on the first call and reused by every later call.
     */
    private static Badger badger;
    private static List<Integer> badgeNumbers = new ArrayList<>();

    public static void applyBadge(Context context, Notification notification, String tag, int id, int channelId, int num) {
        //超出99则以99显示
        int badgeNum = num > 0 ? num : 0;
        if (badgeNum > 99) {
            badgeNum = 99;
        }
        try {
            if (badger == null) {
                badger = BadgerType.getBadgerByLauncherName();
            }
            // For example, num 150 becomes 99 and num -5 becomes 0 before setBadge runs.
            // Exceptions from the lookup or from setBadge are caught and dropped, so callers never
            // see them.
            badger.setBadge(context, notification, tag, id, channelId, Math.max(0, Math.min(badgeNum, 99)));
        } catch (Exception ex) {
        }
    }

    public static void applyBadgeCount(Context context, Notification notification, String tag, int id, int channelId, int count) {
        int badgeNum = count > 0 ? count : 0;
        if (badgeNum > 99) {
            badgeNum = 99;
        }
        try {
            if (badger == null) {
                badger = BadgerType.getBadgerByLauncherName();
            }
            badger.setBadge(context, notification, tag, id, channelId, Math.max(0, Math.min(badgeNum, 99)));
        } catch (Exception ex) {
        }
    }
}
