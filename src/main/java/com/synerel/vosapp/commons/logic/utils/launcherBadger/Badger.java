/*
 * Base class for launcher-specific badge setters. Subclasses implement setBadge and report support
 * through isSupported. They can fall back on applyDefaultBadge, which posts the notification under
 * the given tag and id through the system NotificationManager.
 */
package com.synerel.vosapp.commons.logic.utils.launcherBadger;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public abstract class Badger {

    protected void applyDefaultBadge(Notification notification, String tag, int id, Context context) {
        // A null notification leaves nothing to post, so the call does nothing.
        if (notification == null) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(tag, id, notification);
    }

    public abstract void setBadge(Context context, Notification notification, String tag, int id, int channelId, int count);

    public abstract boolean isSupported();
}
