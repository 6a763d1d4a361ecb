/*
 * Reads send flags from log objects. isLogEnabled returns the whitelisted field of a SendFlags
 * object, but only while StatisticsConfig reports logging on. getOption and isOptionFlagSet read
 * the SendFlags that a LogObjectProvider returns and expose its text or its repeat field.
 * parseOptionValue turns JSON text back into SendFlags to read its type. A single lazily created
 * instance is shared through getInstance.
 */
package com.synerel.vcsp.statistics.logger;

import android.text.TextUtils;

import vcsp.log.LogObjectProvider;
import vcsp.util.JsonUtils2;

/**
 * 控制是否可以上传日志（白名单）
 * 
 */
public class LogOptions {
	private static LogOptions instance;
	
	private int countA = 0;
	private int countB = 0;
	private int countC = 0;
	private int countD = 0;

	private final int maxSize;

	// 日志开关处理
	public static boolean isLogEnabled(Object obj) {
		// Any object that is not SendFlags, including null, yields false before the config is
		// consulted.
		if (obj instanceof SendFlags && StatisticsConfig.getInstance().isEnabled()) {
			return ((SendFlags) obj).whitelisted;

		}
		return false;
	}
	
	private LogOptions() {
		maxSize = 50;
	}

	public static LogOptions getInstance() {
		if (instance == null) {
			instance = new LogOptions();
		}
		return instance;
	}

	public String getOption(Object obj) {
		if (obj instanceof LogObjectProvider)
		{
			LogObjectProvider provider = (LogObjectProvider)obj;
			Object opt = provider.getOption();
			if (opt instanceof SendFlags) {
				return opt.toString();
			}
		}
		else {
			// Only a non-provider argument throws; a provider whose option is null or not
			// SendFlags falls through and returns null.
			throw new IllegalArgumentException("log object has not method called \"getOption\".");
		}
		return null;
	}

	/**
	 * 日志控制部分
	 * @param options
	 * @return
	 */
	public int parseOptionValue(String options) {
		// Null or empty text, a parse exception and a null parse result all end at 0, so a caller
		// cannot tell a real type of 0 from a failure.
		if (!TextUtils.isEmpty(options)) {
			try {
				SendFlags sendFlags = (SendFlags) JsonUtils2.fromJson2(options,
						SendFlags.class);
				if (sendFlags != null) {
					return sendFlags.type;
				}
			} catch (Exception e) {
			}
		}
		return 0;
	}

	/**
	 * Unlike getOption, a non-provider argument returns false here instead of throwing.
	 */
	public boolean isOptionFlagSet(Object obj) {
		if (obj instanceof LogObjectProvider)
		{
			LogObjectProvider provider = (LogObjectProvider)obj;
			Object opt = provider.getOption();
			if (opt instanceof SendFlags) {
				SendFlags sendFlags = (SendFlags)opt;
				return sendFlags.repeat;
			}
		}
		return false;
	}
}
