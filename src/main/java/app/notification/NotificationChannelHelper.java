/*
 * Creates the default push notification channel once, on Android O and later. initDefaultChannel
 * hands the work to ExecutorHelper, so the caller never blocks. The background task checks a
 * stored flag in PushSettings and picks a localized channel name, falling back to an English name
 * when the resource is empty. It then calls createChannel and stores that method's result as the
 * flag, so a failed attempt is tried again on the next call.
 */
package app.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.mcssdk.R;

import push.ExecutorHelper;
import push.PushSettings;

/**
 * 创建 Notification channel
 */
public class NotificationChannelHelper {

    /**
     * Returns false without creating anything when the context or the notification service is
     * null. It targets API 26 because NotificationChannel does not exist before that.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private boolean createChannel(Context context, String channelId, String channelName,
            int channelImportance) {
        if (context == null) {
            return false;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        }

        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                channelImportance);
        notificationManager.createNotificationChannel(channel);

        return true;
    }

    public void initDefaultChannel(final Context context) {
        // Channels exist only from API 26, so older devices skip both the executor hop and the
        // flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        ExecutorHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (PushSettings.getInstance().isChannelCreated()) {
                    return;
                }
                String channelName = context.getString(R.string.system_default_channel);
                if (TextUtils.isEmpty(channelName)) {
                    channelName = "System Default Channel";
                }
                boolean result = createChannel(context, "Heytap PUSH",
                        channelName, NotificationManager.IMPORTANCE_DEFAULT);
                PushSettings.getInstance().setChannelCreated(result);
            }
        });
    }

}
