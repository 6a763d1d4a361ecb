/*
 * Handles a tap on a push notification: reads the push fields from the launching intent, reports
 * the click, then routes to the content and closes itself. Five channel values in "push_open_from"
 * carry the message as a JSON string that is parsed into a message object; any other intent
 * carries each field as its own extra. Routing depends on which screen is running: the main screen
 * routes at once, a running login screen gets the push stashed in ObjectHolder for the main screen
 * to pick up, and otherwise the loading page is started with the push attached.
 */
package com.synerel.vosapp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.MultiNavActivity;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.push.mqtt.HttpPushMessage;
import com.ralvevo.jalsalia.push.mqtt.MqttService;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
import com.ralvevo.jalsalia.push.mqtt.PushDataModel;
import com.synerel.vosapp.utils.ActivityUtils;
import com.synerel.vosapp.utils.ObjectHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import app.push.NotificationStatus;

public class NotificationActionActivity extends MultiNavActivity {
    /**
     * Push fields filled by initData and sent in the click event; defaults such as a contentType
     * of -1 remain whenever parsing yields nothing.
     */
    private String pushId = "";
    private String groupId = "";
    private String pushValue = "";
    private String pushChannel = "";
    private String pushNotificationType = "";
    private String pushType = "";
    private int wakeSymbol = 0;
    private HashMap customProperty = null;
    private int contentType = -1;
    private int msgType = -1;

    private String pushOpenFrom = null;

    /**
     * Fills the push fields from the intent, and returns early, leaving every default, when the
     * activity has no intent.
     */
    private void initData() throws Exception {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        try {
            pushOpenFrom = intent.getStringExtra("push_open_from");
        } catch (Exception e) {
            MyLog.error(NotificationActionActivity.class, e);
        }
        // Only these five channel values take the JSON path; the push type for them is fixed to
        // "1" and the channel is the open-from value itself.
        if ("push_from_oppo".equals(pushOpenFrom) || "push_from_huawei".equals(pushOpenFrom)
                || "push_from_xiaomi".equals(pushOpenFrom) || "push_from_honor".equals(pushOpenFrom)
                || "push_from_vivo".equals(pushOpenFrom)) {
            String dataStr = null;
            try {
                dataStr = intent.getStringExtra("push_open_data");
            } catch (Exception e) {
                MyLog.error(NotificationActionActivity.class, e);
            }
            MyLog.debug(NotificationActionActivity.class, pushOpenFrom + " : " + dataStr);
            HttpPushMessage httpPushMessage = NotificationManage.paresJson(dataStr);
            if (httpPushMessage != null) {
                groupId = httpPushMessage.getGroup_id();
                pushId = httpPushMessage.getPush_id();
                pushType = "1";
                pushChannel = pushOpenFrom;
                customProperty = httpPushMessage.getCustomPropertyMap();
                // The content type and route value come from the custom property map's "type" and
                // "value" keys; an absent map is replaced by an empty one, so the click event
                // always gets a map on this path.
                if (customProperty != null) {
                    contentType = NumberUtils.stringToInteger((String) customProperty.get("type"));
                    pushValue = (String) customProperty.get("value");
                } else {
                    customProperty = new HashMap<String, String>();
                }
                msgType = httpPushMessage.getMsg_type();
                wakeSymbol = httpPushMessage.getWakeSymbol();
            }
            MyLog.debug(NotificationActionActivity.class, " content type : "
                    + contentType + ", value = " + pushValue);
        } else {
            try {
                groupId = intent.getStringExtra("group_id");
                pushId = intent.getStringExtra("push_id");
                pushNotificationType = intent.getStringExtra("push_notification_type");
                pushChannel = intent.getStringExtra("push_notification_channel");
                msgType = intent.getIntExtra("msg_type", -1);
                pushType = intent.getStringExtra("push_type");
                wakeSymbol = intent.getIntExtra("PUSH_NOTIFICATION_WAKESYMBOL", 0);
                pushValue = intent.getStringExtra("value");
                contentType = intent.getIntExtra("type", -1);
                // Without a "custom_property" extra an empty map is used, like the JSON path.
                if (intent.hasExtra("custom_property")) {
                    customProperty = (HashMap) intent.getSerializableExtra("custom_property");
                } else {
                    customProperty = new HashMap<String, String>();
                }
            } catch (Exception e) {
                MyLog.error(NotificationActionActivity.class, e);
            }
        }
    }

    @Override
    public Object onConnection(int taskcode, Object... agrs) throws Exception {
        initData();
        return super.onConnection(taskcode, agrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts task code 1; the parsing happens in onConnection and the click handling in
        // onProcessData.
        async(1);
    }

    @Override
    public void onException(int taskcode, Exception error, Object... agrs) {
        super.onException(taskcode, error, agrs);
        this.finish();
    }

    @Override
    public void onProcessData(int taskcode, Object content, Object... agrs) {
        super.onProcessData(taskcode, content, agrs);
        sendClickEventAndRoute();
    }

    /**
     * Sends the click event first, then routes according to which screen is running, and finishes
     * the activity after routing.
     */
    private void sendClickEventAndRoute() {
        try {
            // 发送点击通知信息
            MqttService.logInfo("click notification, sending message to server");
            PushCpEventUtils.sendPushNotificationClickCpEvent(groupId, pushId, pushType, pushNotificationType, pushChannel,
                    NotificationStatus.isNotificationAccepted(this), String.valueOf(msgType), wakeSymbol, customProperty);

            if (ActivityUtils.isActivityRunning(this, MainActivity.class)) {
                ActivityUtils.routeByProtocol(contentType, pushValue, this);
            } else if (ActivityUtils.isActivityRunning(this, PhoneLoginActivity.class)) {
                PushDataModel pushDataModel = new PushDataModel();
                pushDataModel.type = contentType;
                pushDataModel.pushValue = pushValue;
                pushDataModel.wakeSymbol = wakeSymbol;
                pushDataModel.customProperty = customProperty;
                ObjectHolder.getInstance().setValue(pushDataModel);
            } else {
                PushDataModel pushDataModel = new PushDataModel();
                pushDataModel.type = contentType;
                pushDataModel.pushValue = pushValue;
                pushDataModel.pushId = pushId;
                pushDataModel.pushMsgType = msgType;
                pushDataModel.pushType = pushType;
                pushDataModel.wakeSymbol = wakeSymbol;
                pushDataModel.customProperty = customProperty;
                Intent intent=new Intent();
                // The loading page gets the full push model together with the out-of-app marker
                // extras, and CLEAR_TOP is set on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("FROM_OUTAPP_TYPE",true);
                intent.putExtra("OUTAPP_TYPE",1);
                intent.putExtra("OUTAPP_DATA",pushDataModel);
                UrlRouterManager.getInstance().startActivity(this, "vosrouter://main/loading_page",intent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has source retention and declares no members, so it leaves nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PushOpenFrom {
    }
}
