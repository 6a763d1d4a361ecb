/*
 * Keeps logging settings in one shared instance: a default LogConfig is built on class load,
 * self() returns whichever instance is current, and setLogConfig swaps it, so callers holding an
 * earlier self() result keep the old object. It also defines constants for batch keys, send modes,
 * print tags, time and location keys, plus per-instance settings such as upload URL prefixes, a
 * trace switch, the current page and the batch size.
 */
package com.ralvevo.jalsalia.commons.logger;

import java.util.HashMap;

/**
 * Log配置
 */
public class LogConfig {
	private static LogConfig self = new LogConfig();
	
	public static LogConfig self() {
		return self;
	}
	
	public static void setLogConfig(LogConfig config) {
		// Replaces the shared instance with no null check, so passing null makes later self()
		// calls return null.
		self = config;
	}
    
    public HashMap<String, String> originMatcher = new HashMap<>();
    /**
     * batch list
     */
    public static final int BATCH_LIST = 3;
    
    /**
     * batch interval
     */
    public static final int BATCH_INTERVAL = 1;
    /**
     * batch num
     */
    public static final int BATCH_NUM = 2;
    
    /**
     * Send modes are told apart only by these distinct int values, 0, 1 and 2.
     */
    public static final int SEND_GET = 0;
    public static final int SEND_POST = 1;
    public static final int SEND_GET_DIRECT = 2; // 针对cp请求

    public static final String PRINT_TAG_LOG = "te_log_log";
    public static final String PRINT_TAG_MSG = "te_log_msg";

    /* 用于cp记录活动初始时间的key */
    public static final String START_TIME = "start_time";
    /* 用于cp记录活动进入时间的key */
    public static final String ACTIVITY_TIME = "activity_time";
    /* 用于cp记录页面进入时间的key */
    public static final String PAGE_TIME = "page_time";
    
    public static final String LOG_MONTH = "log_month";
    
    /**
     * 对应的需要上传和存储的数据的经纬度
     */
    public static final String LOG_LONG = "log_longitude";
    public static final String LOG_LAT = "log_latitude";
    
    /**
     * 默认发送log条数
     */
    public int mBatchNum = 12;
    
    private String api_key;
    
    /**
     * api log打印追踪开关
     */
    private boolean apiLogTraceRouteSwitch = false;
    
    /**
     * 当前AC
     */
    public String page;
    /**
     * 当前页面key
     */
    public String page_id;
    
    /**
     * 日志地址
     */
    private String apiVipBatchLogUrlPrefix;
    
    public boolean isDebug() {
        // Returns false whatever the instance holds, since no field backs it.
        return false;
    }

    /**
     * Old and new URL prefixes are stored and set separately; each stays null until its setter
     * runs.
     */
    public String getApiVipBatchLogNewUrlPrefix() {
		return apiVipBatchLogNewUrlPrefix;
	}
	
	public String getApiVipBatchLogUrlPrefix() {
        return apiVipBatchLogUrlPrefix;
    }

	public boolean isApiLogTraceRouteSwitch() {
        return apiLogTraceRouteSwitch;
    }

    public void setApiLogTraceRouteSwitch(boolean apiLogTraceRouteSwitch) {
        this.apiLogTraceRouteSwitch = apiLogTraceRouteSwitch;
    }

    /**
     * Log地址
     */
    private String apiVipBatchLogNewUrlPrefix;
    
    /**
     * 设置服务器地址
     */
    public void setApiVipBatchLogNewUrlPrefix(String api) {
    	this.apiVipBatchLogNewUrlPrefix = api;
    }

    /**
     * 设置服务器地址
     */
    public void setApiVipBatchLogUrlPrefix(String api) {
        this.apiVipBatchLogUrlPrefix = api;
    }
}
