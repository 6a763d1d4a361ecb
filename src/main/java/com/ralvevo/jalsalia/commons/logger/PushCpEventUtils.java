/*
 * Builds CpProperty maps for push lifecycle events and fires them through CpEvent. Receive,
 * display and click share makeCpProperty, so their eight common fields are filled the same way.
 * Click also adds extParams and sends through active(...).property(...).jump() instead of trig.
 * The registration, SDK init and raw message methods put their arguments into the property as
 * given.
 */
package com.ralvevo.jalsalia.commons.logger;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.HashMap;

public class PushCpEventUtils {
    /**
     * String codes for push types; this class only declares them.
     */
    public static final String PUSH_NORMAL = "1";
    public static final String PUSH_CART = "2";
    public static final String PUSH_FLASH_CLOCK = "3";
    public static final String PUSH_MIPUSH = "4";

    public static void sendPushReceiveCpEvent(String group_id, String push_id, String push_type, String notification_type, String channel, boolean push_switch, String message_type, int wake_symbol) {
    	CpEvent.trig("active_te_push_receive", makeCpProperty(group_id, push_id, push_type, notification_type, channel, push_switch, message_type, wake_symbol));
    }

    public static void sendPushDisplayedCpEvent(String group_id, String push_id, String push_type, String notification_type, String channel, boolean push_switch, String message_type, int wake_symbol) {
    	CpEvent.trig("active_te_push_display", makeCpProperty(group_id, push_id, push_type, notification_type, channel, push_switch, message_type, wake_symbol));
    }

    public static void sendPushNotificationClickCpEvent(String group_id, String push_id, String push_type, String notification_type, String channel, boolean push_switch, String message_type, int wake_symbol, HashMap<String, String> extParams) {
    	CpProperty property = makeCpProperty(group_id, push_id, push_type, notification_type, channel, push_switch, message_type, wake_symbol);
    	// The map is stored as one value under "extParams", and a null map is put as passed.
    	property.put("extParams", extParams);
    	CpEvent.active("active_push_click").property(property).jump();
    }

    /**
     * Group id, push id and push type become "-99" when SDKUtils.isNull reports them null, and a
     * null notification type becomes an empty string. Channel and message type are stored as
     * passed, even when null. The switch flag is stored as "1" or "0", and the wake symbol as an
     * int.
     */
    private static CpProperty makeCpProperty(String group_id, String push_id, String push_type, String notification_type, String channel, boolean push_switch, String message_type, int wake_symbol) {
    	CpProperty property = new CpProperty();
    	property.put("group_id", SDKUtils.isNull(group_id)? "-99" : group_id);
    	property.put("pushId", SDKUtils.isNull(push_id)? "-99" : push_id);
    	property.put("pushType", SDKUtils.isNull(push_type)? "-99" : push_type);
    	property.put("notification_type", notification_type == null ? "" : notification_type);
    	property.put("notification_channel", channel);
    	property.put("switch", push_switch ? "1" : "0");
    	property.put("messageType", message_type);
    	property.put("wakeSymbol", wake_symbol);
    	return property;
    }

    public static void sendPushNotificationUmcCpEvent(String type, String result, String deviceToken, String msg) {
    	// Each put returns the property, so the four fields chain into one expression and are
    	// stored unmodified.
    	CpEvent.trig("vos_push_umc_reg", new CpProperty().put("result", result).put("register", type).put("device_token", deviceToken).put("msg", msg));
    }
    
    public static void sendPushNotificationInitSDKCpEvent(String result, String push_type, String networkResult, String message, String deviceToken, String huaweiVersionCode, String huaweiVersion) {
    	// The push type argument is stored under the key "auth", not "pushType".
    	CpEvent.trig("vos_push_init", new CpProperty()
    	.put("result", result)
    	.put("auth", push_type)
    	.put("network", networkResult)
    	.put("msg", message)
    	.put("device_token", deviceToken)
    	.put("huaweiVersionCode", huaweiVersionCode)
    	.put("huaweiVersion", huaweiVersion));
    }

    public static void sendPushRecieveMessageCpEvent(String push_id, String msg_type, String data, String property, String deviceToken) {
    	// The property argument is stored under "custom_property", separate from the CpProperty
    	// built here.
    	CpEvent.trig("vos_push_recive_msg", new CpProperty().put("pushId",push_id)
    	.put("msg_type", msg_type)
    	.put("data", data)
    	.put("device_token", deviceToken)
    	.put("custom_property", property));
    }
}
