/*
 * Sets the unread-count badge on the launcher icon, choosing a mechanism by Build.MANUFACTURER.
 * setBadge is the entry point. For one manufacturer value it calls a launcher content provider
 * directly through honorBadge. For the other it waits three seconds, then setNotificationBadge
 * posts a notification carrying the count that reopens the oldest activity registered in
 * ActivityUtils. Every other manufacturer gets no badge.
 */
package com.cytetor.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jaltelio.image.ioffice_flutter_plugin.R;

import java.lang.reflect.Field;

public class BadeUtils {
    private static volatile BadeUtils instance = null;
    /**
     * Incremented after each posted notification so each call uses a new id, starting at 1000; it
     * is static and never reset.
     */
    private static int notificationId = 1000;
    private static String tag = "BadeUtils";

    public static BadeUtils getInstance() {
        if (instance == null) {
            synchronized (BadeUtils.class) {
                if (instance == null) {
                    instance = new BadeUtils();
                }
            }
        }
        return instance;
    }

    private BadeUtils() {
    }

    public static int getSystemVersion() {
        // 12 is the result when the property is missing, empty or not a plain integer, which sends
        // setNotificationBadge down its newer branch.
        int version = 12;
        try {
            // android.os.SystemProperties is a hidden platform class, so it is reached by
            // reflection; any failure only logs and keeps the default.
            Class<?> c = Class.forName("android.os.SystemProperties");
            String miVersion = (String) c.getDeclaredMethod("get", new Class[]{String.class}).invoke(c, new Object[]{"ro.miui.ui.version.name"});
            if (!TextUtils.isEmpty(miVersion)) {
                // A leading V is stripped before parsing, so V11 gives 11; a value such as 12.5
                // throws NumberFormatException, which is caught, and 12 is returned.
                version = Integer.parseInt(miVersion.replace("V", "").replace("v", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private void honorBadge(Context context, final int count, String packageName, String className) {
        Uri CONTENT_URI = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");
        try {
            Bundle extra = new Bundle();
            extra.putString("package", packageName);
            extra.putString("class", className);
            extra.putInt("badgenumber", count);
            if (CONTENT_URI != null) {
                // The provider is called with the method change_badge and a bundle of package,
                // class and badgenumber; if the provider is absent, the exception is swallowed and
                // no badge is set.
                context.getContentResolver().call(CONTENT_URI, "change_badge", null, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean setNotificationBadge(int number, Context context) {
        NotificationManager notificationManager = initXiaomiNotification(context);
        if (notificationManager == null) {
            Log.i(tag, "setNotificationBadge notificationManager == null");
            return false;
        }
        // Every notification of the app is cancelled here, not only badge ones; when number is 0
        // or less nothing is posted afterwards, so no notification is left to carry a badge.
        notificationManager.cancelAll();
        if (number > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a notification must belong to a channel; this id must match the one
                // given to the builder below, and setShowBadge(true) lets the launcher draw a
                // badge from it.
                NotificationChannel channel = new NotificationChannel("112693", "角标", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }
            Activity act = ActivityUtils.getInstance().getFirstAct();
            if (act == null) {
                Log.i("CommonUtils", "setNotificationBadge act== null");
                // With no registered activity there is nothing to open on tap, so nothing is
                // posted and false is returned, even though notifications were already cancelled.
                return false;
            }
            Intent intent = new Intent(act, act.getClass());
            // FLAG_IMMUTABLE is required from API 31, where a mutability flag is mandatory.
            PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(act, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(act, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            String text = number > 0 ? "你有" + number + "条未读消息" : "没有新的消息";
            Notification genNotification = new NotificationCompat.Builder(context, "112693").setContentTitle("唯秘").setContentText(text).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.launch_image)).setSmallIcon(R.mipmap.launch_image).setAutoCancel(true).setContentIntent(pendingIntent).setChannelId("112693").setNumber(number).setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL).build();
            // Below version 12 the count is also attached by reflection to the notification
            // object; in both branches the notification built above is the one passed to notify.
            if (getSystemVersion() < 12) {
                setXiaomiBadge(number, genNotification);
            } else {
                xiaomiMiui12(context, number, text);
            }
            int i = notificationId;
            notificationId = i + 1;
            notificationManager.notify(i, genNotification);
            Log.i(tag, "setNotificationBadge xiaomi badeUtils");
        }
        return true;
    }

    private void setXiaomiBadge(int number, Notification notification) {
        try {
            // extraNotification is not a standard Notification field, so where it is missing
            // getDeclaredField throws, the error is logged, and the count rests on setNumber
            // alone.
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            extraNotification.getClass().getDeclaredMethod("setMessageCount", new Class[]{Integer.TYPE}).invoke(extraNotification, new Object[]{Integer.valueOf(number)});
        } catch (Exception e) {
            Log.i(tag, "e=" + e.getMessage());
        }
    }

    private void xiaomiMiui12(Context context, int number, String text) {
        NotificationHelper.createBuilder(context, "112693").setSmallIcon(R.mipmap.launch_image).setContentTitle("唯秘Next").setContentText(text).setNumber(number).build();
    }

    public NotificationManager initXiaomiNotification(Context context) {
        // "notification" is the value of Context.NOTIFICATION_SERVICE; null is returned only when
        // that service is unavailable.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (notificationManager == null) {
            return null;
        }
        notificationManager.cancelAll();
        return notificationManager;
    }

    public void setBadge(final Context context, final int count, String launcherPackageName, String launcherActivityName) {
        String manufacturer = Build.MANUFACTURER;
        if (!manufacturer.equals("Xiaomi")) {
            if (manufacturer.equals("HONOR")) {
                honorBadge(context, count, launcherPackageName, launcherActivityName);
            }
        } else {
            // new Handler() binds to the calling thread's Looper, so setBadge must be called from
            // a thread that has one, such as the main thread; the run happens 3000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BadeUtils.this.setNotificationBadge(count, context);
                }
            }, 3000);
        }
    }
}
