/*
 * Badges on Xiaomi devices, choosing a path by the MIUI version code read from system properties.
 * When that code is at least 10 and count is positive, it posts its own notification showing the
 * count, which opens XiaomiRedMessageClickActivity when tapped. Otherwise it sets messageCount on
 * the notification's extraNotification by reflection. Any failure in either path is ignored, and
 * applyDefaultBadge runs afterward in every case.
 */
package app.badger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PendingIntentUtil;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.activity.XiaomiRedMessageClickActivity;
import com.synerel.vosapp.commons.logic.utils.launcherBadger.Badger;

import java.util.Random;

import pushutil.PushHelper;

public class XiaomiBadger extends Badger {

    /**
     * Reads an Android system property by reflection on the hidden SystemProperties class; any
     * failure, including a missing class or method, yields null.
     */
    private static String getSystemProperty(final String key) {
        String result = null;
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            if(value != null) {
                result = ((String)value);
            }
        }
        catch(Throwable e) {
        }

        return result;
    }

    @Override
    public void setBadge(Context context, Notification notification, final String tag, final int id, final int messageCount, final int count) {
        try {
            String code = XiaomiBadger.getSystemProperty("ro.miui.ui.version.code");
            MyLog.info(XiaomiBadger.class, code);
            // Example: code "12" with count 3 takes this branch; a null code, a code below 10, or
            // a count of 0 falls to the reflection branch.
            if (code != null && NumberUtils.stringToInteger(code) >= 10 && count > 0) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = PushHelper.createDefaultBuilder(context);
                builder.setTicker("未处理事件");
                builder.setContentTitle("未处理事件");
                builder.setContentText("您有未处理待办和客服数量为："+count);
                builder.setNumber(count);
                Intent intent = new Intent(context, XiaomiRedMessageClickActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The request code is a random number seeded with the current time, so successive
                // pending intents usually get distinct request codes.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random(System.currentTimeMillis()).nextInt(),intent, PendingIntentUtil.getUpdateFlag());
                builder.setContentIntent(pendingIntent);
                // The fixed id 1000 makes each call replace the previous count notification
                // instead of adding another.
                manager.notify(1000,builder.build());
            } else {
                // This branch uses messageCount, not count; a notification without extraNotification
                // throws, and the catch below swallows it. The notification is posted after either
                // branch.
                Object extraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
                extraNotification.getClass().getDeclaredMethod("setMessageCount", new Class[] { Integer.TYPE }).invoke(extraNotification, new Object[] { Integer.valueOf(messageCount) });
            }
        } catch (Exception ignored) {
        }
        applyDefaultBadge(notification, tag, id, context);
    }

    @Override
    public boolean isSupported() {
        return SDKUtils.isXiaomi();
    }

}
