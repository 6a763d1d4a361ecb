/*
 * Writes debug traces of the log-sending path to Android's Log, and every public method returns at
 * once unless StatisticsConfig reports debug enabled. logBatch splits each cached entry's data,
 * key=value pairs joined by '&', into a JSONObject. It passes that object and the entry's retry
 * count to logEntry, which prints only activity and page records as space-padded columns. Parsing
 * and formatting exceptions are swallowed.
 */
package com.synerel.vcsp.statistics.logger;

import android.util.Log;

import java.util.List;

import org.json.JSONObject;

import logcache.LogCache.LogEntry;

public class StatisticsLogger {

	public static void logFailureCount(int failureCount) {
		if (!StatisticsConfig.getInstance().isDebugEnabled()) {
			return;
		}
		Log.i("te_log_msg", "失败" + failureCount + "次");
		// The failure count is printed on every call; the second message is added only from 5
		// failures up.
		if (failureCount >= 5) {
			Log.i("te_log_msg", "停发1分钟");
		}
	}

	/**
	 * Pads text out to width, with at least one space: a builder holding "3 Home" (6 chars) at
	 * width 60 gets 54 spaces, while text of 60 or more chars still gets 1.
	 */
	private static String padding(CharSequence text, int width) {
		int size = width - text.length();
		size = size <= 1 ? 1 : size;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < size; ++i) {
			builder.append(' ');
		}
		return builder.toString();
	}

	public static void logNoNetwork() {
		if (!StatisticsConfig.getInstance().isDebugEnabled()) {
			return;
		}
		Log.i("te_log_msg", "没联网");
	}

	public static void logNoPendingLogs(long total) {
		if (!StatisticsConfig.getInstance().isDebugEnabled()) {
			return;
		}
		// Prints only when the total is below 1; a positive total prints nothing.
		if (total < 1) {
			Log.i("te_log_msg", "没有日志不让发");
		}
	}

	public static void logBatch(List<LogEntry> entries) {
		if (!StatisticsConfig.getInstance().isDebugEnabled()) {
			return;
		}
		final String tag = "te_log_log";
		Log.v(tag,
				"batch te_log_log----------------------------------------------------------------------------------------------------------------------------------------");
		try {
			for (final LogEntry entry : entries) {
				JSONObject json = new JSONObject();
				// A pair with no '=' or an empty value ("a=") splits to one element and is
				// dropped; "a=b=c" keeps only "b". Values are not URL-decoded.
				String[] items = entry.data.split("&");
				for (final String item : items) {
					String[] pair = item.split("=");
					if (pair.length > 1) {
						json.put(pair[0], pair[1]);
					}
				}
				logEntry(json, entry.times);
			}
		} catch (Exception e) {
		}
		Log.v(tag,
				"----------------------------------------------------------------------------------------------------------------------------------------batch te_log_log");
	}

	public static void logEntry(JSONObject json, int retryCount) {
		if (!StatisticsConfig.getInstance().isDebugEnabled()) {
			return;
		}
		try {
			String service = json.optString("service");
			// optString returns "" for a missing service, so the switch never sees null; services
			// other than the two below print nothing.
			switch (service) {
			case "mobile.activityinfo.logger": {
				// With a null default, a missing activity key skips the record instead of printing
				// "null".
				String act = json.optString("activity", null);
				if (act != null) {
					StringBuilder builder = new StringBuilder();
					// padding runs after the preceding appends, so it measures "retryCount act"
					// and the start time begins at column 60; the second padding is measured after
					// the start time, aligning the property text at column 90.
					builder.append(retryCount).append(' ').append(act)
							.append(padding(builder, 60))
							.append(json.optString("activity_starttime", null));
					// Activity records log at debug level, page records at info level.
					Log.d("te_log_log",
							builder.append(padding(builder, 90))
									.append(json.optString("activity_propety", null))
									.toString());
				}
				break;
			}

			case "mobile.page.logger": {
				String page = json.optString("page", null);
				if (page != null) {
					StringBuilder builder = new StringBuilder();
					builder.append(retryCount).append(' ').append(page)
							.append(padding(builder, 60))
							.append(json.optString("page_start_time", null));
					Log.i("te_log_log",
							builder.append(padding(builder, 90))
									.append(json.optString("page_propety", null))
									.toString());
				}
				break;
			}
			}
		} catch (Exception e) {
		}
	}

	public static void logSendTimeNotReached(boolean isNetworkFree) {
		if (!StatisticsConfig.getInstance().isDebugEnabled()) {
			return;
		}
		// Prints only when isNetworkFree is false.
		if (!isNetworkFree) {
			Log.i("te_log_msg", "发送时间还没到");
		}
	}
}
