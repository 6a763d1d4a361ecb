/*
 * Gives the push library the app's identity values and turns incoming push messages into an
 * activity launch or a system notification. The identity getters read from shared configuration
 * singletons, while the extra-data hooks return empty values. A message whose getTc() is 1 opens
 * NotificationActionActivity at once; any other message is shown as a notification, but only while
 * notifications are enabled. Mipush taps get an intent for a separate activity, returned to the
 * caller rather than started here. Each receipt is reported as an event carrying the source and
 * the current notification state.
 */
package app.push.notify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.notify.NotificationUtils;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.config.Configure;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.push.mqtt.HttpPushMessage;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
import com.synerel.vosapp.activity.NotificationActionActivity;
import com.synerel.vosapp.activity.NotificationActionActivityForMipush;

import java.util.ArrayList;
import java.util.Random;

public class PushNotificationHandler implements NotificationManage.PushCallback {

    private static final Random random = new Random();
    /**
     * Filled lazily by getMid and kept for this handler's lifetime once non-empty.
     */
    private String cachedMid = null;

    @Override
    public ArrayList<String> getExtraList() {
        // A new empty list on each call, so a caller that adds to it affects no other caller.
        return new ArrayList<>();
    }

    @Override
    public boolean isPushEnabled(Context context) {
        // Push is reported on unconditionally; whether notifications may be shown is decided
        // separately by isNotificationEnabled.
        return true;
    }

    @Override
    public String getAppVersion() {
        return CommonsConfig.getInstance().getApp_version();
    }

    @Override
    public String getChannel() {
        // Same value as getCpsId.
        return Configure.cpsId;
    }

    @Override
    public String getUserType() {
        return "";
    }

    @Override
    public String getCpsId(Context context) {
        return Configure.cpsId;
    }

    @Override
    public String getUserId(Context context) {
        return CommonsConfig.getInstance().getUserId();
    }

    @Override
    public String getLoginId(Context context) {
        // Same value as getUserId.
        return CommonsConfig.getInstance().getUserId();
    }

    @Override
    public String getExtraParam(Context context) {
        return "";
    }

    @Override
    public String getExtraData(Context context) {
        return "";
    }

    @Override
    public String getExtraInfo(Context context) {
        return "";
    }

    @Override
    public String getMid(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so an empty config value is read again on
        // the next call instead of being cached.
        if (TextUtils.isEmpty(cachedMid)) {
            cachedMid = CommonsConfig.getInstance().getMid();
        }
        return cachedMid;
    }

    @Override
    public String getAppName(Context context) {
        return Configure.MAPI_APP_NAME;
    }

    @Override
    public void openMessage(Context context, HttpPushMessage pushMessage) {
        // Tapping a message uses the same launch path as a message whose getTc() is 1.
        startNotificationActivity(context, pushMessage);
    }

    @Override
    public void onMessageArrived(Context context, HttpPushMessage pushMessage) {
        // A getTc() of 1 launches the activity without checking notification settings; any other
        // value takes the notification path, which is skipped silently when notifications are off.
        if (pushMessage.getTc() == 1) {
            startNotificationActivity(context, pushMessage);
        } else if (isNotificationEnabled(context)) {
            NotificationHelper notification = new NotificationHelper(context);
            notification.showNotification(pushMessage, pushMessage.getWakeSymbol());
        }
    }

    @Override
    public Intent createMipushIntent(Context context, HttpPushMessage pushMessage) {
        // Differs from startNotificationActivity in its target activity, in push_type "4" instead
        // of "1", and in the extra special_data entry.
        Intent contentIntent = new Intent(context, NotificationActionActivityForMipush.class);
        contentIntent.putExtra("push_id", pushMessage.getPush_id());
        contentIntent.putExtra("group_id", pushMessage.getGroup_id());
        contentIntent.putExtra("msg_type", pushMessage.getMsg_type());
        contentIntent.putExtra("special_data", pushMessage.getSpecialData());
        contentIntent.putExtra("push_type", "4");
        contentIntent.putExtra("push_notification_channel", pushMessage.getPush_channel());
        // The css type is sent as a string extra, so the receiver must read it as a string.
        contentIntent.putExtra("push_notification_type", String.valueOf(pushMessage.getCssType()));
        contentIntent.putExtra("PUSH_NOTIFICATION_WAKESYMBOL", pushMessage.getWakeSymbol());
        contentIntent.putExtra("type", pushMessage.getCustomIntProperty("type"));
        contentIntent.putExtra("value", pushMessage.getCustomProperty("value"));
        contentIntent.putExtra("custom_property", pushMessage.getCustomPropertyMap());
        // setFlags replaces any earlier flags and addFlags then adds NEW_TASK, giving the same two
        // flags as the direct launch path.
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return contentIntent;
    }

    @Override
    public boolean isNotificationEnabled(Context context) {
        return NotificationUtils.isNotificationEnabled(context);
    }

    @Override
    public void onPushReceived(Context context, String source, HttpPushMessage pushMessage) {
        // The third argument is fixed at "1"; the notification state is read again at report time
        // through NotificationUtils.
        PushCpEventUtils.sendPushReceiveCpEvent(
                pushMessage.getGroup_id(),
                pushMessage.getPush_id(),
                "1",
                String.valueOf(pushMessage.getCssType()),
                source,
                NotificationUtils.isNotificationEnabled(context),
                String.valueOf(pushMessage.getMsg_type()),
                pushMessage.getWakeSymbol());
    }

    private void startNotificationActivity(Context context, HttpPushMessage pushMessage) {
        // Returns quietly for a null message, so openMessage tolerates null.
        if (pushMessage == null) {
            return;
        }

        try {
            Intent contentIntent = new Intent(context, NotificationActionActivity.class);
            contentIntent.putExtra("push_id", pushMessage.getPush_id());
            contentIntent.putExtra("group_id", pushMessage.getGroup_id());
            contentIntent.putExtra("msg_type", pushMessage.getMsg_type());
            contentIntent.putExtra("push_type", "1");
            contentIntent.putExtra("push_notification_channel", pushMessage.getPush_channel());
            contentIntent.putExtra("push_notification_type", String.valueOf(pushMessage.getCssType()));
            contentIntent.putExtra("PUSH_NOTIFICATION_WAKESYMBOL", pushMessage.getWakeSymbol());
            contentIntent.putExtra("type", pushMessage.getCustomIntProperty("type"));
            contentIntent.putExtra("value", pushMessage.getCustomProperty("value"));
            contentIntent.putExtra("custom_property", pushMessage.getCustomPropertyMap());
            // NEW_TASK is required because the context here may be a service or application
            // context rather than an Activity.
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(contentIntent);
        } catch (Exception e) {
            MyLog.error(getClass(), e);
        }
    }
}
