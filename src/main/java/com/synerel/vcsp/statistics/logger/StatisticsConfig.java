/*
 * Holds statistics settings in one eagerly created instance. Most getters do not read the public
 * fields beside them. They forward each call to AppInfo or its common params when called, so, for
 * example, getAppKey and the public appKey field can hold different values. The last send time,
 * retry limit, send interval and switches live in fields here. isEnabled returns true whatever the
 * switch fields hold, and LogOptions.isLogEnabled relies on it.
 */
package com.synerel.vcsp.statistics.logger;

import android.text.TextUtils;

import java.util.HashMap;

import vcsp.util.AppInfo;

public class StatisticsConfig {

	/**
	 * Created when the class loads, so getInstance never returns null and needs no lazy check.
	 */
	private static StatisticsConfig instance = new StatisticsConfig();
	// appkey
	public String appKey = null;

	public String deviceId = null;

	public String name;
	public long timeout = 0;
	/** The id of the page entered last; action records carry it. */
	public String deeplinkCps;

	// extra params
	public HashMap<String, String> extraParams = new HashMap<String, String>();

	
	// 最后发送时间
	private long lastSendTime;
	
	// 上传日志属性配置
	private HashMap<String, String> cache=new HashMap<String, String>();
	
	// 设置日志上传最大重试次数
	public  int  maxRetryCount=12;
	
	
	// 设置日志发送时间间隔 （默认15s后开始发送数据库日志）
	public  long  sendInterval = 15*1000;
	
	// 上传开关（默认不上传数据）
	private boolean uploadEnabled=false;
	
	// 日志开关（默认开启日志）
	private boolean logEnabled=true;
		
	// 缓存开关(默认关闭)
	private boolean cacheEnabled=false;
	
	// 打开debug日志查看开关,默认不显示
	private boolean debugEnabled;

	private StatisticsConfig() {
	}
	
	public static StatisticsConfig getInstance() {
		return instance;
	}
	
	
	public String getAppKey(){
		return AppInfo.getAppKey();
	}
	public String getDeviceId(){
		return AppInfo.getDeviceId();
	}
	public String getChannel2(){
		return AppInfo.getCommonParams().getChannel();
	}
	
	/**
	 * Returns the common-params value, not the deeplinkCps field declared above.
	 */
	public String getDeeplinkCps(){
		return AppInfo.getCommonParams().getDeeplink_cps();
	}
	public String getFdcAreaId2(){
		return AppInfo.getCommonParams().getFdcAreaId();
	}
	public String getLogin(){
		return AppInfo.getLogin();
	}
	
	public String getOtherCps(){
		return AppInfo.getCommonParams().getOther_cps();
	}
	
	public String getProvinceId(){
		return AppInfo.getCommonParams().getProvince_id();
	}
	public long getLastSendTime() {
		return lastSendTime;
	}
	public String getSession() {
		return AppInfo.getSession();
	}
	public String getSessionUserName2() {
		return AppInfo.getCommonParams().getSessionUserName();
	}
	public String getStandById() {
		return AppInfo.getCommonParams().getStandByID();
	}
	public long getTimeout() {
		return timeout;
	}
	
	public String getUserId() {
		return AppInfo.getCommonParams().getUserID();
	}
	
	public String getUserType2(){
		return AppInfo.getCommonParams().getUserType();
	}
	
	public String getUserGroup(){
		return AppInfo.getCommonParams().getUser_group();
	}
	
	public String getUserLabel(){
		String userLabel = AppInfo.getCommonParams().getUser_label();
		// A null or empty label becomes "-99", so this getter never returns null or empty text.
		return TextUtils.isEmpty(userLabel)? "-99":userLabel;
	}
	
	
	
	public String getWarehouse2(){
		return AppInfo.getCommonParams().getWarehouse();
	}
	/**
	 * 打开debug日志查看开关
	 */
	public boolean isDebugEnabled() {
		// Every StatisticsLogger method checks this first and returns without logging when it is
		// false.
		return debugEnabled;
	}
	
	/**
	 * 判断日志开关是否打开
	 */
	public boolean isEnabled() {
		return true;
	}

}
