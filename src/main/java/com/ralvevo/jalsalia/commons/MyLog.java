/*
 * Writes tagged logcat lines, but only while CommonsConfig reports debug mode, and separately
 * sends leveled log messages to a remote HTTP endpoint. The logcat methods that go through
 * getLogMsg append the calling file, line and method, read from the current thread's stack trace.
 * skyEyeLog wraps a message in JSON together with the config's mid, a nanoTime stamp and a level
 * name. postReport then posts it as a form field from a Bolts background task, so the caller never
 * waits on the network. The OkHttp builder is a lazily created static that all reports share,
 * guarded by the class lock.
 */
package com.ralvevo.jalsalia.commons;

import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

import bolts.Task;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class MyLog {
	/**
	 * Shared tag for every logcat line here except info(String tag, String msg), which takes its
	 * own tag.
	 */
	private final static String LOG_TAG = "vip";

	/**
	 * debug 标识
	 */
	public final static int LOG_DEBUG = 5;

	/**
	 * fatal 标识
	 */
	public final static int LOG_FATAL = 1;

	/**
	 * error 标识
	 */
	public final static int LOG_ERROR = 2;

	/**
	 * warn 标识
	 */
	public final static int LOG_WARN = 3;

	/**
	 * info 标识
	 */
	public final static int LOG_INFO = 4;

	public final static void debug(Class objects, String log) {
		if (CommonsConfig.getInstance().isDebug()) {
			Log.d(LOG_TAG, getLogMsg(">>>>>>>>>>>" + objects.getSimpleName() + " " + log));
		}
	}

	public final static void error(Class objects, String log, Throwable exception) {
		if (CommonsConfig.getInstance().isDebug()) {
			Log.e(LOG_TAG, getLogMsg(">>>>>>>>>>>" + objects.getSimpleName() + " " + log), exception);
		}
	}

	public final static void info(Class objects, String log) {
		if (CommonsConfig.getInstance().isDebug()) {
			Log.i(LOG_TAG, getLogMsg(">>>>>>>>>>>" + objects.getSimpleName() + " " + log));
		}
	}

	/**
	 * Unlike the overload with a message, this one does not call getLogMsg, so no caller location
	 * is appended.
	 */
	public final static void error(Class<?> objects, Throwable exception) {
		if (CommonsConfig.getInstance().isDebug()) {
			Log.e(LOG_TAG, ">>>>>>>>>>>" + objects.getSimpleName() + " ", exception);
		}
	}

	public final static void info(String tag, String msg) {
		if (CommonsConfig.getInstance().isDebug()) {
			Log.i(tag, getLogMsg(msg));
		}
	}

	public final static void info(String msg) {
		if (CommonsConfig.getInstance().isDebug()) {
			Log.i(LOG_TAG, getLogMsg(msg));
		}
	}

	/**
	 * Also skips getLogMsg, so the line carries only the class's simple name and the message.
	 */
	public final static void error(Class objects, String log) {
		if (CommonsConfig.getInstance().isDebug()) {
			Log.e(LOG_TAG, ">>>>>>>>>>>" + objects.getSimpleName() + " " + log);
		}
	}

	/**
	 * 获取调用logmethod的函数名称，文件名，和行号 e.g. [(test.java:100)#func1] <br>
	 * 
	 * @param msg
	 *            原始msg
	 * @return 含有输出位置的msg
	 */
	private static String getLogMsg(String msg) {
		// The trace starts with the frames of the stack walk and of the logging code itself, so
		// the caller sits a few frames down.
		StackTraceElement[] st = Thread.currentThread().getStackTrace();

		if (st == null || st.length < 5)
			return msg;

		// Frame 4 is taken as the caller of the public log method. If it still reports MyLog.java,
		// the next frame is used instead.
		StackTraceElement e = st[4];

		if (TextUtils.equals(e.getFileName(), "MyLog.java"))
			e = st[5];

		msg += "[(" + e.getFileName() + ":" + e.getLineNumber() + ")#" + e.getMethodName() + "]";
		return msg;
	}

	/**
	 * Created on first report and reused afterwards; every access goes through the synchronized
	 * block in postReport.
	 */
	private static OkHttpClient.Builder builder;

	/**
	 * Unlike the logcat methods, this runs whether or not debug mode is on. JSON or posting setup
	 * errors are printed and swallowed, so a caller never sees an exception.
	 */
	public static void skyEyeLog(int level, String msg) {
		try {
			final String url = "http://203.0.113.10:8889/logcat/post_common_log";

			TreeMap<String, String> postBodys = new TreeMap<>();

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mid", CommonsConfig.getInstance().getMid());
			jsonObject.put("log", msg);
			jsonObject.put("log_time", System.nanoTime());
			jsonObject.put("log_level", formatLogLevel(level));

			// The whole JSON text travels as one form field named "log".
			postBodys.put("log", jsonObject.toString());

			postReport(url, postBodys);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void postReport(final String url, final TreeMap<String, String> postBodys) {
		// Runs on Bolts' background executor; the Callable returns null because no result is
		// needed.
		Task.callInBackground(() -> {
			final OkHttpClient client;
			// The lock keeps two reports from creating or configuring the shared builder at the
			// same moment. Both timeouts are set again on each call before a fresh client is
			// built.
			synchronized (MyLog.class) {
				if (builder == null) {
					builder = new OkHttpClient.Builder();
				}
				builder.connectTimeout(15, TimeUnit.SECONDS);
				builder.readTimeout(15, TimeUnit.SECONDS);
				client = builder.build();
			}

			FormBody.Builder formBuidler = new FormBody.Builder();

			Set<Map.Entry<String, String>> set = postBodys.entrySet();
			for (Map.Entry<String, String> entry : set) {
				if (entry != null) {
					String name = entry.getKey();
					String value = entry.getValue();

					// Entries with a null key or value are skipped, so they never reach FormBody.
					if (name != null && value != null) {
						formBuidler.add(name, value);
					}
				}
			}

			Request request = new Request.Builder().post(formBuidler.build()).url(url).build();

			try {
				// The response is closed without being read; network errors are printed and
				// dropped.
				client.newCall(request).execute().close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		});
	}

	/**
	 * Maps the LOG_* constants to level names. LOG_DEBUG and any unknown number, for example 0 or
	 * 9, fall to "debug".
	 */
	private static String formatLogLevel(int level) {
		String desc;
		switch (level) {
		case LOG_FATAL:
			desc = "fatal";
			break;
		case LOG_ERROR:
			desc = "error";
			break;
		case LOG_WARN:
			desc = "warn";
			break;
		case LOG_INFO:
			desc = "info";
			break;
		default:
			desc = "debug";
			break;
		}
		return desc;
	}
}
