package com.ralvevo.jalsalia.commons.utils;

import android.annotation.SuppressLint;

import java.util.Map;

@SuppressLint("WorldReadableFiles")
public class NotificationManage {

    public static final String LOCAL_NOTIFICATION_CHANNEL = "application";

    /**
     * The same mutable map is shared and returned directly, so changes made by callers reach every
     * reader.
     */
    private static final Map<String, String> mNotificationChannelMap = new NotificationManage$1();

    public static Map<String, String> getNotificationChannelMap() {
        return mNotificationChannelMap;
    }
}
