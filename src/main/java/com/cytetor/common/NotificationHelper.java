/*
 * Wraps creation of a Notification.Builder bound to a channel id; the two-argument constructor it
 * uses requires API level 26 or later.
 */
package com.cytetor.common;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationHelper {

    // 创建指定渠道的通知Builder
    public static Notification.Builder createBuilder(Context context, String id) {
        return new Notification.Builder(context, id);
    }
}
