/*
 * Clamps a badge count and passes it, with the notification details, to a launcher Badger that is
 * looked up once and cached in a static field; applyBadgeWithCount runs the same steps as
 * applyBadge.
 */
package com.synerel.vosapp.commons.logic.utils.launcherBadger;

import android.app.Notification;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 *普通的角标设置方法
 */
public abstract class ShortcutBadger {

    private static List badgeList = new ArrayList();
    private static Badger badger;

    public static void applyBadge(Context context, Notification notification, String channal, int id, int tn_Model, int count){
        // Counts above 99 become 99, and zero or negative counts become 0; for example, 150 gives
        // 99 and -3 gives 0.
        if (count > 0) {
            count = Math.max(0, Math.min(count, 99));
        } else {
            count = 0;
        }
        try {
            if(badger == null)
                badger = BadgerType.getBadgerByLauncherName();
            // Any exception from the lookup or from setBadge is caught and dropped, so the caller
            // never sees a failure.
            badger.setBadge(context,notification,channal,id,tn_Model,count);
        } catch (Exception e) {
        }
    }

    public static void applyBadgeWithCount(Context context, Notification notification, String channal, int id, int tn_Model, int count){
        if (count > 0) {
            count = Math.max(0, Math.min(count, 99));
        } else {
            count = 0;
        }
        try {
            if(badger == null)
                badger = BadgerType.getBadgerByLauncherName();
            badger.setBadge(context,notification,channal,id,tn_Model,count);
        } catch (Exception e) {
        }
    }
}
