/*
 * Serializable holder for one push message: text, colours, timing, identifiers, channel data and a
 * nested SpecialData/Added payload, filled through setters and read back through getters. Most
 * getters return their field as it is, but a few derive a value instead. The colour getters parse
 * hex strings into ints, getCssType overrides the stored value on certain ROMs, and the
 * custom-property methods keep a string map apart from the raw custom_property string. The nested
 * types are Serializable too, so the whole object graph can be serialized with the message.
 */
package com.ralvevo.jalsalia.push.mqtt;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.io.Serializable;
import java.util.HashMap;

public class HttpPushMessage implements Serializable {

	/**
	 * MqttService also uses this value as the default when a start intent has no wake_symbol
	 * extra.
	 */
	public static final int GT_MESSAGE_TYPE_OPEN = 1;
	
	private static final String LOG_TAG = HttpPushMessage.class.getName();


	private long showTime;
	private long expiredTime;
	private int wakeSymbol;
	private int msg_type;
	private String title;
	private String content;
	private SpecialData specialData;

	private String title_color ;
	private String content_color;
	private String bg_color;
	private int tc;

	private String bg_pic;
	private String icon;

	private String push_id;
	private String group_id;
	private String sound;
	private String push_channel;

	private String channelId;
	private String channelName;

	private String custom_property;
	/**
	 * Filled by setCustomProperty, which skips empty keys and values. getCustomPropertyMap hands
	 * out this same map, so callers can also change it directly. The custom_property string is
	 * never parsed into it by this class.
	 */
	private HashMap<String, String> customPropertyMap = new HashMap<String, String>();

	private String actionType="-1";

	private int cssType;
	public String getActionType() {
		return actionType;
	}

	public String getBg_color() {
		return bg_color;
	}
	public String getBg_pic() {
		return bg_pic;
	}
	
	
	public String getChannelId(){
		return this.channelId;
	}
	public String getChannelName(){
		return this.channelName;
	}
	public String getContent() {
		return content;
	}

	
	public String getContent_color() {
		return content_color;
	}
	/**
	 * Returns 6 instead of the stored value whenever either SDKUtils ROM check is true; only when
	 * both are false is the value given to setCssType returned.
	 */
	public int getCssType() {
		if (SDKUtils.isOppoRom()) {
			return 6;
		}
		if (SDKUtils.isVivo511Rom()) {
			return 6;
		}
		return cssType;
	}

	/**
	 * Returns -1 when the key is empty or absent, so a stored "-1" can't be told apart from a
	 * missing entry. Otherwise "12" gives 12, while a non-numeric value makes Integer.valueOf
	 * throw NumberFormatException to the caller.
	 */
	public int getCustomIntProperty(String propertyKey) {
		String customStringProperty = getCustomProperty(propertyKey);
		if(customStringProperty == null){
			return -1;
		}
		
		return Integer.valueOf(customStringProperty); 
	}

	public String getCustomProperty(String propertyKey) {
		if(!TextUtils.isEmpty(propertyKey) && customPropertyMap.containsKey(propertyKey)){
			return customPropertyMap.get(propertyKey);
		}
		return null;
	}
	public HashMap<String, String> getCustomPropertyMap() {
		return customPropertyMap;
	}

	public String getCustom_property() {
		return custom_property;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public String getGroup_id() {
		return group_id;
	}
	public String getIcon() {
		return icon;
	}
	/**
	 * Strips '#', parses the rest as hex and subtracts 16777216 (0x1000000). For "#FF0000",
	 * 0xFF0000 is 16711680; minus 16777216 gives -65536, which is 0xFFFF0000 as an int, so a
	 * six-digit value gets its top byte set to 0xFF. A null colour, non-hex text or an eight-digit
	 * value too large for parseInt lands in the catch, is logged, and 0 is returned.
	 */
	public int getIntContent_color(){
		int color=0;
		try {
			color=Integer.parseInt(content_color.replace("#", ""), 16)-16777216;
		} catch (Exception e) {
			MyLog.error(HttpPushMessage.class, e.getMessage());
		}
		return color;
	}
	/**
	 * Same conversion as getIntContent_color, applied to title_color, including the 0 result on
	 * any parse failure.
	 */
	public int getIntTitle_color(){
		int color=0;
		try {
			color= Integer.parseInt(title_color.replace("#", ""), 16)-16777216;
		} catch (Exception e) {
			MyLog.error(HttpPushMessage.class, e.getMessage());
		}
		return color;
	}
	
	public int getMsg_type() {
		return msg_type;
	}
	
	public String getPush_channel() {
		return push_channel;
	}
	public String getPush_id() {
		return push_id;
	}

	public long getShowTime() {
		return showTime;
	}

	public String getSound() {
		return sound;
	}
	
	public SpecialData getSpecialData() {
		return specialData;
	}
	public int getTc() {
		return tc;
	}

	public String getTitle() {
		return title;
	}
	public String getTitle_color() {
		return title_color;
	}

	public int getWakeSymbol() {
		return wakeSymbol;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}
	public void setBg_pic(String bg_pic) {
		this.bg_pic = bg_pic;
	}
	
	public void setChannelId(String channelId){
		this.channelId=channelId;
	}
	public void setChannelName(String channelName){
		this.channelName=channelName;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setContent_color(String content_color) {
		this.content_color = content_color;
	}
	
	public void setCssType(int cssType) {
		this.cssType = cssType;
	}

	/**
	 * A null or empty value is ignored rather than stored, so it never overwrites an existing
	 * entry; a repeated key replaces the earlier value.
	 */
	public void setCustomProperty(String propertyKey, String propertyValue) {
		if( TextUtils.isEmpty(propertyKey) || TextUtils.isEmpty(propertyValue)){
			return;
		}
		
		customPropertyMap.put(propertyKey, propertyValue);		
	}

	public void setCustom_property(String custom_property) {
		this.custom_property = custom_property;
	}
	
	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}
	
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}
	public void setPush_channel(String push_channel) {
		this.push_channel = push_channel;
	}
	public void setPush_id(String push_id) {
		this.push_id = push_id;
	}
	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}
	
	public void setSound(String sound) {
		this.sound = sound;
	}
	public void setSpecialData(SpecialData specialData) {
		this.specialData = specialData;
	}
	public void setTc(int tc) {
		this.tc = tc;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTitle_color(String title_color) {
		this.title_color = title_color;
	}
	public void setWakeSymbol(int wakeSymbol) {
		this.wakeSymbol = wakeSymbol;
	}

	public static class SpecialData  implements Serializable {
		private int status;
		private Added added;
		
		public Added getAdded() {
			return added;
		}
		public int getStatus() {
			return status;
		}
		public void setAdded(Added added) {
			this.added = added;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		
		static public class Added implements Serializable {
			private String title;
			private String url;
			private String actId;
			private String picUrl;
			
			public String getActId() {
				return actId;
			}
			public String getPicUrl() {
				return picUrl;
			}
			public String getTitle() {
				return title;
			}
			public String getUrl() {
				return url;
			}
			public void setActId(String actId) {
				this.actId = actId;
			}
			public void setPicUrl(String picUrl) {
				this.picUrl = picUrl;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public void setUrl(String url) {
				this.url = url;
			}
		}
	}
}
