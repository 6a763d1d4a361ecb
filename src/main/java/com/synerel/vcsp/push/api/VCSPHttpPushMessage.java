/*
 * Serializable model of a push message as it arrives in channel payloads: display fields, timing
 * values, a raw custom_property JSON string and a map of its parsed entries. paresJson builds it
 * from a JSON array by taking the first element, mapping fields with JsonUtils, then unpacking
 * custom_property into the map that getCustomProperty and getCustomIntProperty read. Colour
 * getters turn "#RRGGBB" strings into ARGB ints, and getCssType may override the stored style
 * based on NetworkUtils2 checks. Instances move between components as JSON or as a Serializable
 * intent extra.
 */
package com.synerel.vcsp.push.api;

import android.text.TextUtils;

import com.synerel.vcsp.common.utils.JsonUtils;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.common.utils.NetworkUtils2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class VCSPHttpPushMessage implements Serializable {

	/**
	 * Sent as OUTAPP_TYPE when the notification helper launches the main app.
	 */
	public static final int GT_MESSAGE_TYPE_OPEN = 1;
	private String channelId;
	private String channelName;
	private String title;
	private String title_color;
	private String bg_color;
	private String icon;
	private String bg_pic;
	private String content;
	private String content_color;
	private int msg_type;
	private int cssType;
	/**
	 * Raw JSON object text; paresJson expands it into customPropertyMap.
	 */
	private String custom_property;
	private String group_id;
	private String sound;
	private int tc;
	private long expiredTime;
	private long showTime;
	private int wakeSymbol;
	private String push_id;
	private String push_channel;
	/**
	 * Filled by setCustomProperty, which paresJson calls once per custom_property key; calling
	 * setCustom_property alone does not fill it.
	 */
	private HashMap<String, String> customPropertyMap;

	private static final String LOG_TAG = VCSPHttpPushMessage.class.getName();

	/**
	 * The map is created up front so the custom-property getters and setters can use it without
	 * null checks.
	 */
	public VCSPHttpPushMessage() {
		customPropertyMap = new HashMap<String, String>();
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getTitle_color() {
		return title_color;
	}

	public void setTitle_color(String title_color) {
		this.title_color = title_color;
	}

	public String getBg_pic() {
		return bg_pic;
	}

	public void setBg_pic(String bg_pic) {
		this.bg_pic = bg_pic;
	}

	public String getBg_color() {
		return bg_color;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	public String getContent_color() {
		return content_color;
	}

	public void setContent_color(String content_color) {
		this.content_color = content_color;
	}

	public int getIntTitle_color() {
		try {
			// Example: "#FF0000" parses to 0xFF0000 = 16711680, and subtracting 0x1000000
			// (16777216) gives -65536, which is 0xFFFF0000, opaque red as an ARGB int. A null or
			// malformed string falls into the catch and yields 0.
			return Integer.parseInt(title_color.replace("#", ""), 16) - 0x1000000;
		} catch (Exception e) {
			LogUtils.error(VCSPHttpPushMessage.class, e.getMessage());
		}
		return 0;
	}

	public int getIntContent_color() {
		try {
			// Same conversion as getIntTitle_color, applied to content_color.
			return Integer.parseInt(content_color.replace("#", ""), 16) - 0x1000000;
		} catch (Exception e) {
			LogUtils.error(VCSPHttpPushMessage.class, e.getMessage());
		}
		return 0;
	}

	public int getTc() {
		return tc;
	}

	public void setTc(int tc) {
		this.tc = tc;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

	public long getShowTime() {
		return showTime;
	}

	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public String getPush_channel() {
		return push_channel;
	}

	public void setPush_channel(String push_channel) {
		this.push_channel = push_channel;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public int getCssType() {
		// When either NetworkUtils2 check is true, style 6 is returned whatever cssType holds;
		// otherwise the stored value is returned.
		if (NetworkUtils2.shouldUseFallbackStyle() || NetworkUtils2.shouldUseCompatStyle()) {
			return 6;
		}
		return cssType;
	}

	public void setCssType(int cssType) {
		this.cssType = cssType;
	}

	public String getCustom_property() {
		return custom_property;
	}

	public int getCustomIntProperty(String key) {
		String value = getCustomProperty(key);
		// An absent or empty key gives -1; a present non-numeric value makes Integer.valueOf throw
		// NumberFormatException to the caller.
		if (value == null) {
			return -1;
		}
		return Integer.valueOf(value);
	}

	public String getCustomProperty(String key) {
		// Null or empty keys return null without touching the map.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		if (customPropertyMap.containsKey(key)) {
			return customPropertyMap.get(key);
		}
		return null;
	}

	public void setCustomProperty(String key, String value) {
		// Empty keys or values are dropped, so an empty value in custom_property never reaches the
		// map and reads back as null.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}
		customPropertyMap.put(key, value);
	}

	public void setCustom_property(String custom_property) {
		this.custom_property = custom_property;
	}

	public int getWakeSymbol() {
		return wakeSymbol;
	}

	public void setWakeSymbol(int wakeSymbol) {
		this.wakeSymbol = wakeSymbol;
	}
	
	public String getPush_id() {
		return push_id;
	}

	public void setPush_id(String push_id) {
		this.push_id = push_id;
	}

	public HashMap<String, String> getCustomPropertyMap() {
		return customPropertyMap;
	}
	

	public static VCSPHttpPushMessage paresJson(final String message) throws Exception {
		// Null, empty, "{}" and "[]" input return null instead of throwing; other non-array text,
		// such as a JSON object, makes the JSONArray constructor throw.
		if (TextUtils.isEmpty(message) || "".equals(message) || "{}".equals(message.trim()) || "[]".equals(message.trim())) {
			return null;
		}
		
		JSONArray array = new JSONArray(message);
		// Only element 0 is used and further elements are ignored; an array holding only
		// whitespace, such as "[ ]", throws here.
		String item = array.get(0).toString();
		VCSPHttpPushMessage pushMessage = JsonUtils.fromJson(item, VCSPHttpPushMessage.class);
		// custom_property is itself a JSON object string. For example, {"type":"3"} puts type→"3"
		// in the map, and getCustomIntProperty("type") then returns 3; nested values are stored as
		// their string form through optString.
		if (!NetworkUtils2.isEmpty(pushMessage.getCustom_property())) {
			JSONObject customObject = new JSONObject(pushMessage.getCustom_property());
			Iterator<String> customKeyIterator = customObject.keys();
			while (customKeyIterator.hasNext()) {
				String key = customKeyIterator.next();
				pushMessage.setCustomProperty(key, customObject.optString(key));
			}
		}

		return pushMessage;
	}

	/**
	 * SpecialData and its nested Added are inner (non-static) classes, so creating one requires an
	 * enclosing VCSPHttpPushMessage instance; together they hold a status plus an added record
	 * with url, actId, title and picUrl.
	 */
	public class SpecialData implements Serializable {
		public class Added implements Serializable {

			private String url;
			private String actId;
			private String title;
			private String picUrl;

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getActId() {
				return actId;
			}

			public void setActId(String actId) {
				this.actId = actId;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getPicUrl() {
				return picUrl;
			}

			public void setPicUrl(String picUrl) {
				this.picUrl = picUrl;
			}
		}

		private int status;
		private Added added;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public Added getAdded() {
			return added;
		}

		public void setAdded(Added added) {
			this.added = added;
		}
	}


}
