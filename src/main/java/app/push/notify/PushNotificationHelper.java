/*
 * Supplies the push library, through NotificationManage.PushCallback, with app identity values and
 * handlers for incoming and tapped messages. Incoming messages go through dispatchMessage: a tc of
 * 1 opens NotificationActionActivity at once, otherwise a PushMultiStyleNotifier shows a
 * notification when notifications are accepted. Taps are answered by handleClick2, which starts
 * the same activity, while buildIntent prepares a separate intent for
 * NotificationActionActivityForMipush. Most identity getters read CommonsConfig or Configure, and
 * several return empty strings.
 */
package app.push.notify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.push.NotificationStatus;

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

public class PushNotificationHelper implements     NotificationManage.PushCallback {
    private static final Random random = new Random();
    /**
     * Filled by the first call that finds a non-empty mid in CommonsConfig; while it is empty,
     * each call reads CommonsConfig again.
     */
    private String cachedMid = null;

    @Override
    public String getMid2(Context context) {
        if(TextUtils.isEmpty(cachedMid)){
            cachedMid = CommonsConfig.getInstance().getMid();
        }
        return cachedMid;
    }

    @Override
    public void handleClick2(Context context, HttpPushMessage msg) {
        openNotificationActivity(context, msg);
    }

    private void openNotificationActivity(Context context,HttpPushMessage msg){
        // Null messages are ignored.
        if (msg==null){
            return;
        }
        try {
            Intent mIntentActivity = new Intent(context, NotificationActionActivity.class);
            mIntentActivity.putExtra("push_id", msg.getPush_id());
            mIntentActivity.putExtra("group_id", msg.getGroup_id());
            mIntentActivity.putExtra("msg_type", msg.getMsg_type());
            mIntentActivity.putExtra("push_type", "1");
            mIntentActivity.putExtra("push_notification_channel", msg.getPush_channel());
            mIntentActivity.putExtra("push_notification_type", String.valueOf(msg.getCssType()));
            mIntentActivity.putExtra("PUSH_NOTIFICATION_WAKESYMBOL", msg.getWakeSymbol());
            // type and value are read even without custom properties, unlike attachClickIntent,
            // which defaults them to -1 and an empty string.
            mIntentActivity.putExtra("type",msg.getCustomIntProperty("type"));
            mIntentActivity.putExtra("value",msg.getCustomProperty("value"));
            mIntentActivity.putExtra("custom_property", msg.getCustomPropertyMap());
            // NEW_TASK is needed because the context passed in may not be an Activity; any
            // failure, including in startActivity, is logged and swallowed.
            mIntentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntentActivity);
        }catch (Exception e){
            MyLog.error(getClass(), e);
        }
    }

    @Override
    public String getAppVersion(){
        return CommonsConfig.getInstance().getApp_version();
    }

    @Override
    public String getWarehouse(Context context) {
        return "";
    }

    @Override
    public String getAppName(Context context) {
        return Configure.MAPI_APP_NAME;
    }

    @Override
    public boolean getBatchLogSwitch2(Context context) {
        // Batch logging is reported as always on.
        return true;
    }

    @Override
    public boolean isPushEnabled(Context context) {
       // Mirrors whether notifications are accepted; dispatchMessage uses it to gate display.
       return NotificationStatus.isNotificationAccepted(context);
    }

    @Override
    public String getUserType() {
        return "";
    }

    @Override
    public void dispatchMessage(Context context, HttpPushMessage msg) {
        // tc 1 skips both the permission check and notification display and opens the activity
        // directly.
        if(msg.getTc() == 1){
            openNotificationActivity(context,msg);
        }else{
            //通知提醒
            if (isPushEnabled(context)) {
                // A fresh notifier per message, given the message's own wake symbol.
                new PushMultiStyleNotifier(context).sendNotification(msg, msg.getWakeSymbol());
            }
        }
    }

    @Override
    public ArrayList getAllCPSBrocastAction2(){
        // A new empty list on each call, so no actions are reported.
        return new ArrayList();
    }

    @Override
    public String getUserId2(Context context) {
        return CommonsConfig.getInstance().getUserId();
    }

    @Override
    public String getVipUid(Context context) {
        return CommonsConfig.getInstance().getUserId();
    }

    @Override
    public String getProvinceId2(Context context) {
        return "";
    }

    @Override
    public String getChannelId2(Context context) {
        return Configure.cpsId;
    }

    @Override
    public String getUserGroup(Context context) {
        return "";
    }

    @Override
    public String getChannel() {
        return Configure.cpsId;
    }


    @Override
    public Intent buildIntent(Context context, HttpPushMessage msg) {
        // Differs from openNotificationActivity in target activity, push_type "4" and the extra
        // special_data; CLEAR_TOP is set and NEW_TASK added, so both apply.
        Intent actIntent = new Intent(context, NotificationActionActivityForMipush.class);
        actIntent.putExtra("push_id", msg.getPush_id());
        actIntent.putExtra("group_id", msg.getGroup_id());
        actIntent.putExtra("msg_type", msg.getMsg_type());
        actIntent.putExtra("special_data", msg.getSpecialData());
        actIntent.putExtra("push_type", "4");
        actIntent.putExtra("push_notification_channel", msg.getPush_channel());
        actIntent.putExtra("push_notification_type", String.valueOf(msg.getCssType()));
        actIntent.putExtra("PUSH_NOTIFICATION_WAKESYMBOL", msg.getWakeSymbol());
        actIntent.putExtra("type",msg.getCustomIntProperty("type"));
        actIntent.putExtra("value",msg.getCustomProperty("value"));
        actIntent.putExtra("custom_property", msg.getCustomPropertyMap());
        actIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return actIntent;
    }

    @Override
    public void sendPushReceivedCpEvent(Context context, String appName, HttpPushMessage msg){
        // The notification permission state at receipt time is sent with the event, alongside the
        // CSS type as a string.
        PushCpEventUtils.sendPushReceiveCpEvent(msg.getGroup_id(), msg.getPush_id(), "1",
                String.valueOf(msg.getCssType()), appName, NotificationStatus.isNotificationAccepted(context), String.valueOf(msg.getMsg_type()), msg.getWakeSymbol());
    }
}
