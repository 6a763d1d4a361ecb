/*
 * Writes readable traces of the log upload loop to Android's log, doing nothing unless LogConfig
 * reports debug mode. The status methods print one-line reasons for sending or not sending under
 * te_log_msg. printSingleLog prints each record under te_log_log as a row with the try count, an
 * action, the record's time and a detail, padded into columns by getDividerSpace. printBatchLog
 * rebuilds a JSONObject from each record's query-string data and reuses printSingleLog between two
 * banners.
 */
package com.ralvevo.jalsalia.commons.logger;

import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.logger.batch.LogInfo;

import java.util.List;

import org.json.JSONObject;

public class LogTracer {
	public static void fail(int fail_count) {
		if (!LogConfig.self().isDebug()) {
			return;
		}
		String TE_LOG_MESSSAGE = "te_log_msg";
		Log.i(TE_LOG_MESSSAGE, "失败" + fail_count + "次");
		// From the fifth failure on, a second line notes a one-minute pause in sending.
		if (fail_count >= 5) {
			Log.i(TE_LOG_MESSSAGE, "停发1分钟");
		}
	}

	/**
	 * Pads a line up to column max_length, always with at least one space; a 12-character line
	 * with max 60 gets 48 spaces.
	 */
	private static String getDividerSpace(CharSequence line, int max_length) {
		int space_len = max_length - line.length();
		if (space_len <= 1) {
			space_len = 1;
		}
		StringBuilder space = new StringBuilder();
		for (int i = 0; i < space_len; i++) {
			space.append(' ');
		}
		return space.toString();
	}

	public static void mode(int mode) {
		if (!LogConfig.self().isDebug()) {
			return;
		}
		String TE_LOG_MESSSAGE = "te_log_msg";
		String msg = "其他";
		// 1 is a timer trigger, 2 a reached count and 3 a whitelist; any other value is reported
		// as other.
		switch (mode) {
		case 2:
			msg = "达到条数";
			break;
		case 1:
			msg = "定时触发";
			break;
		case 3:
			msg = "逗比白名单";
			break;
		}
		Log.i(TE_LOG_MESSSAGE, "触发原因:" + msg);
	}

	public static void noNetWork() {
		if (!LogConfig.self().isDebug()) {
			return;
		}
		String TE_LOG_MESSSAGE = "te_log_msg";
		Log.i(TE_LOG_MESSSAGE, "没联网");
	}

	public static void numNotEnough(long count) {
		if (!LogConfig.self().isDebug()) {
			return;
		}
		String TE_LOG_MESSSAGE = "te_log_msg";
		// Only an empty queue is reported; counts of one or more print nothing.
		if (count < 1) {
			Log.i(TE_LOG_MESSSAGE, "没有日志不让发");
		}
	}

	public static void printBatchLog(List<LogInfo> logs) {
		if (!LogConfig.self().isDebug()) {
			return;
		}
		String TE_LOG_LOG = "te_log_log";
		String start = "batch " + TE_LOG_LOG
				+ "----------------------------------------------------------------------------------------------------------------------------------------";
		String end = "----------------------------------------------------------------------------------------------------------------------------------------"
				+ "batch " + TE_LOG_LOG;
		Log.v(TE_LOG_LOG, start);

		try {
			JSONObject jo;
			String[] pairs;
			String[] pair;
			for (LogInfo taskData : logs) {
				jo = new JSONObject();
				// Data is read as a=b&c=d text. Entries without = are skipped, and only the text
				// between the first and second = is kept as the value.
				pairs = taskData.data.split("&");
				for (String str : pairs) {
					pair = str.split("=");
					if (pair.length > 1) {
						jo.put(pair[0], pair[1]);
					}
				}
				printSingleLog(jo, taskData.times);
			}
		} catch (Exception e) {
		}

		Log.v(TE_LOG_LOG, end);
	}

	public static void printSingleLog(JSONObject jo, int num) {
		if (!LogConfig.self().isDebug()) {
			return;
		}
		try {
			String TE_LOG_LOG = "te_log_log";
			String service = jo.optString("service");
			if (TextUtils.isEmpty(service)) {
				return;
			}
			StringBuilder line = new StringBuilder();

			String action = "";
			int log_type = -1;
			String time_tag = "";
			String content = "";
			// 行尾输出的内容
			String detail = "";

			// Services map to types 0 api, 1 activity, 2 page, 3 client base info and 4 error.
			// Other services keep -1 and, since content stays empty rather than null, build a line
			// that is never printed.
			switch (service) {
			case "mobile.activityinfo.logger":
				log_type = 1;
				break;
			case "mobile.page.logger":
				log_type = 2;
				break;
			case "mobile.api.auto.logger":
				log_type = 0;
				break;
			case "mobile.clientbaseinfo.logger":
				log_type = 3;
				break;
			case "mobile.error.logger":
				log_type = 4;
				break;
			default:
				break;
			}
			switch (log_type) {
			case 0:
				action = "com/ralvevo/jalsalia/commons/api";
				time_tag = "request_time";
				content = jo.optString("api_name", null);
				detail = content;
				break;
			case 1:
				time_tag = "activity_starttime";
				content = jo.optString("activity", null);
				action = content;
				detail = jo.optString("activity_propety", null);
				break;
			case 2:
				time_tag = "page_start_time";
				content = jo.optString("page", null);
				action = content;
				detail = jo.optString("page_propety", null);
				break;
			case 3:
				action = "startImproveUserInfoToMyCenterProcess";
				time_tag = "app_create_time";
				content = jo.optString("opsystem", null);
				break;
			case 4:
				action = "error";
				time_tag = "event_time";
				content = jo.optString("exception_type", null);
				detail = content;
				break;
			}

			// content is null when the chosen field is missing, so such a record is skipped.
			if (content != null) {
				line.append(num).append(' ');
				line.append(action);
				line.append(getDividerSpace(line, 60));
				line.append(jo.optString(time_tag, null));
				content = line.append(getDividerSpace(line, 90)).append(detail)
						.toString();
				// The log level marks the type: verbose for api, debug for activity, info for
				// page, warn for client info and error for errors.
				switch (log_type) {
				case 0:
					Log.v(TE_LOG_LOG, content);
					break;
				case 1:
					Log.d(TE_LOG_LOG, content);
					break;
				case 2:
					Log.i(TE_LOG_LOG, content);
					break;
				// Client info rows are rebuilt to show session_id in the detail column.
				case 3:
					action = "startImproveUserInfoToMyCenterProcess up";
					line = new StringBuilder();
					line.append(num).append(' ');
					line.append(action);
					line.append(getDividerSpace(line, 60));
					line.append(jo.optString("app_create_time", null));
					content = line
							.append(getDividerSpace(line, 90))
							.append(jo.optString("session_id", null))
							.toString();
					Log.w(TE_LOG_LOG, content);
					break;
				case 4:
					Log.e(TE_LOG_LOG, content);
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	public static void running(boolean shouldRun) {
		if (!LogConfig.self().isDebug()) {
			return;
		}
		String TE_LOG_MESSSAGE = "te_log_msg";
		// Logs only when an earlier batch is still being sent.
		if (shouldRun) {
			Log.i(TE_LOG_MESSSAGE, "上次批量正在发");
		}
	}

	/**
	 * 发送时间没到
	 * 
	 * @param should_run
	 *            是否已经到执行条件
	 */
	public static void timeNotCome(boolean should_run) {
		if (!LogConfig.self().isDebug()) {
			return;
		}
		String TE_LOG_MESSSAGE = "te_log_msg";
		// Logs only while the sending condition is not yet met.
		if (!should_run) {
			Log.i(TE_LOG_MESSSAGE, "发送时间还没到");
		}
	}
}
