/*
 * Smart-routing event record. from copies activity and timing values out of a string map and adds
 * carrier and network type. setNeedParams then adds app and device identity and the service name,
 * returning this so the calls chain. Fields such as app_name, os and os_version hide their
 * LBaseParam namesakes.
 */
package com.ralvevo.jalsalia.commons.logger.param;

import android.content.Context;
import android.os.Build;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * LBaseParam is not Serializable, so its fields are not written by Java serialization; on read
 * they are rebuilt by its no-arg constructor.
 */
public class LogEventParams extends LBaseParam implements Serializable {

	public String app_name;//app名称
	public String app_version;//app版本
	public String os;//操作系统：android
	public String os_version;//操作系统版本(4.4.2)
	public String model;//设备型号
	public String network;//网络类型：wifi 4g 3g 2g
	public String service_providers;//运营商：mobile unicom telecom
	public String activity;//自定义事件
	public String activity_property;
	public String disable_domain;
	public String activity_starttime;
	public String activity_endtime;
	
	public String sdk_version;//SDK版本
	
	public static LogEventParams from(Context context, Map<String, String> p) {
		// Returns null for a null or empty map, so the result must be checked before calling
		// setNeedParams. Keys absent from a non-empty map just leave their fields null.
		if (p == null||p.isEmpty())
			return null;
		
		LogEventParams params = new LogEventParams();
		params.service_providers = SDKUtils.getSimOperator(context);
		params.network = SDKUtils.getNetWorkType(context);
		
		params.activity = p.get("activity");
		params.activity_property = p.get("activity_property");

		params.activity_starttime =  p.get("activity_starttime");
		params.activity_endtime =  p.get("activity_endtime");
		params.disable_domain =  p.get("disable_domain");
		return params;
	}
	
	public LogEventParams setNeedParams(){
		this.mid = CommonsConfig.getInstance().getMid();
		this.app_name = CommonsConfig.getInstance().getAppName();
		this.app_version =  CommonsConfig.getInstance().getApp_version();
		this.os = "android";
		// This stores the API level as text, e.g. "19", not a release version string.
		this.os_version = String.valueOf(Build.VERSION.SDK_INT);
		this.model = Build.MODEL;
		this.service = "mobile.smart_routing.auto.logger";
		return this;
	}

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		Field[] fields = this.getClass().getDeclaredFields();
		stringBuffer.append(this.getClass().getSimpleName());
		stringBuffer.append("{");
		for (int i = 0; i < fields.length; i++) {
			try {
				stringBuffer.append(fields[i].getName());
				stringBuffer.append("=");
				stringBuffer.append(fields[i].get(this));
				stringBuffer.append(",");

				if ((i + 1) % 10 == 0) {
					stringBuffer.append("\n");
				}
			} catch (IllegalAccessException e) {
				MyLog.error(this.getClass(), e);
			}
		}
		stringBuffer.append("}").append("//end ").append(this.getClass().getSimpleName());
		return stringBuffer.toString();
	}
}
