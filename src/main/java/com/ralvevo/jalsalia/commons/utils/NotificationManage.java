/*
 * Holds a static map from notification channel id to its display name, with
 * LOCAL_NOTIFICATION_CHANNEL as the single entry.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("WorldReadableFiles")
public class NotificationManage {

    public static final String LOCAL_NOTIFICATION_CHANNEL = "application";

    private static final Map<String, String> mNotificationChannelMap = new HashMap<String, String>() {
        {
            put(NotificationManage.LOCAL_NOTIFICATION_CHANNEL, "应用通知");
        }
    };

    /**
     * Returns the shared map itself, so a change made by one caller is seen by all later callers.
     */
    public static Map<String, String> getNotificationChannelMap() {
        return mNotificationChannelMap;
    }
}
