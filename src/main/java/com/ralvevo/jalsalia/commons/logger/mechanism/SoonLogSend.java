/*
 * Sends analytics logs for page views and named events right away over HTTP. Each send builds a
 * CpPage or CpEvent and turns its LBaseParam into a JSON string of public fields plus an option
 * string. These go into a LogDatas record, which is handed to one uploader that is created on
 * first use and shared by all sends. Page sends also publish the page id to CpNode, LogConfig and
 * CommonsConfig. A page record that fails twice goes to DataStrategy.RecordOnly, while a failed
 * event record is dropped after one retry.
 */
package com.ralvevo.jalsalia.commons.logger.mechanism;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import com.ralvevo.jalsalia.commons.api.middleware.api.BaseAPI;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpNode;
import com.ralvevo.jalsalia.commons.logger.CpOption;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.logger.Function;
import com.ralvevo.jalsalia.commons.logger.LogConfig;
import com.ralvevo.jalsalia.commons.logger.R;
import com.ralvevo.jalsalia.commons.logger.mechanism.data.Get_DB_Strategy;
import com.ralvevo.jalsalia.commons.logger.param.LBaseParam;
import com.ralvevo.jalsalia.commons.logger.param.PushParam;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.ralvevo.jalsalia.commons.utils.proxy.HttpRequsetProxy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class SoonLogSend {

	/**
	 * Shared by both send paths and built by whichever send runs first; both paths build the same
	 * AqueryGet over BaseAPI.
	 */
	private static Function.IUploader mUploader;

	public SoonLogSend() {
		super();
	}

	/**
	 * Builds one event record and uploads it on the calling thread; every Throwable is swallowed,
	 * so callers never see a failure.
	 */
	private static void doSendEventLog(final String __eventName, final CpProperty __property) {
		try {

			final CpEvent mEvent = new CpEvent(__eventName);
			if (__property != null)
				CpEvent.property(mEvent, __property);
			Get_DB_Strategy.LogDatas __data = new Get_DB_Strategy.LogDatas();
			LBaseParam param = mEvent.build();
			param.mid = CommonsConfig.getInstance().getMid();
			__data.data = getLogJson(param);
			__data.extra = getExtraOption(param);
			// Each record starts with times 0 and id 1; both send paths set the same values.
			__data.times = 0;
			__data.id = 1;

			if (mUploader == null)
				mUploader = new Function.AqueryGet(CommonsConfig.getInstance().getContext(), new HttpRequsetProxy() {
					@Override
					public String doGet(Context context, String url, Map<String, String> params, int timeout) {
						try {
							return BaseAPI.doGet0(context, url, params, timeout);
						} catch (Exception e) {
							return null;
						}
					}

					@Override
					public String doPost(Context context, String url, TreeMap<String, String> params,
							Map<String, String> headers, Map<String, String> bodyParams, int timeout) {
						try {
							return BaseAPI.doPostZipBodyMap(context, url, params, headers, bodyParams, timeout);
						} catch (Exception e) {
							return null;
						}
					}
				});

			String source = (String) mUploader.upload(__data);

			// The retry's result is not checked, so an event that fails twice is lost.
			if (!mUploader.status(source)) {
				/** 尝试再次发送 */
				mUploader.upload(__data);
			}

		} catch (Throwable e) {
			// sending failures are ignored
		}

	}

	public static String doSendPageLog(final Context context, final String pageName, final CpProperty cpProperty) {
		return SoonLogSend.doSendPageLog(context, pageName, cpProperty, null, null);
	}

	/**
	 * The start time and page id are computed here, on the caller's thread, so the returned id
	 * matches the one the background send uses. With page "home" and timestamp 12345 the result is
	 * "home_12345", even if the send later fails.
	 */
	public static String doSendPageLogAsync(final Context context, final String pageName, final CpProperty cpProperty) {
		final String startTtime = Long.toString(TimeUtils.getSystemTimestamp());
		final String pageId = pageName + "_" + startTtime;
		try {
			Task.callInBackground(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					SoonLogSend.doSendPageLog(context, pageName, cpProperty, startTtime, pageId);
					return null;
				}
			});
		} catch (Exception e) {
			MyLog.error(SoonLogSend.class, e);
		}

		return pageId;
	}

	/**
	 * Holds the event names already queued by the one-argument sendEventLog; the shown code only
	 * adds to it, so it grows for the life of the process.
	 */
	private static ArrayList<String> mHasSendLogNameList = new ArrayList<String>();

	/**
	 * Returns the option's toString only when it is a CpOption and returns null otherwise. Objects
	 * that are neither LBaseParam nor PushParam throw.
	 */
	private static String getExtraOption(Object log) {
		Object option;
		if (log instanceof LBaseParam) {
			option = ((LBaseParam) log).getOption();
			if (option instanceof CpOption) {
				return option.toString();
			}
		} else if (log instanceof PushParam) {
			option = ((PushParam) log).getOption();
			if (option instanceof CpOption) {
				return option.toString();
			}
		} else {
			throw new IllegalArgumentException("log object has not method called \"getOption\".");
		}
		return null;
	}

	/**
	 * Reflects over the public fields, including inherited ones. Null becomes JSONObject.NULL,
	 * Integer and Long stay numeric, String is stored as is, and any other value is stored through
	 * String.valueOf. For example, mid = "abc" and a Boolean true give
	 * {"mid":"abc",...,"x":"true"}.
	 */
	private static String getLogJson(Object log) throws Exception {
		JSONObject json = new JSONObject();

		@SuppressWarnings("rawtypes")
		Class cls = log.getClass();
		Field[] fields = cls.getFields();

		for (Field f : fields) {
			String key = f.getName();
			Object value = cls.getField(key).get(log);
			if (value == null) {
				json.put(key, JSONObject.NULL);
			} else if (value instanceof Integer) {
				json.put(key, Integer.parseInt(value.toString()));
			} else if (value instanceof String) {
				json.put(key, (String) value);
			} else if (value instanceof Long) {
				json.put(key, Long.parseLong(value.toString()));
			} else {
				json.put(key, String.valueOf(value));
			}

		}
		return json.toString();
	}

	/**
	 * Queues doSendEventLog on a background Task; the catch here only covers scheduling, not the
	 * send itself.
	 */
	public static void sendEventLog(final String eventName, final CpProperty cpProperty) {
		try {
			Task.callInBackground(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					SoonLogSend.doSendEventLog(eventName, cpProperty);
					return null;
				}
			});
		} catch (Throwable e) {
			MyLog.error(SoonLogSend.class, e);
		}

	}

	/**
	 * Sends one page record synchronously and returns its page id, or null if any step throws.
	 */
	public static String doSendPageLog(final Context context, final String pageName, final CpProperty cpProperty,final String startTime, final String pageId) {
		final CpPage mPage;
		try {
			mPage = new CpPage(context, pageName);
			CpPage.sendOption(mPage, new CpOption(1,true));
			mPage.getOrigin();
			// A blank startTime falls back to the current timestamp, and a blank pageId is then
			// derived as page + "_" + start_time.
			if (!TextUtils.isEmpty(startTime)) {
				mPage.start_time = startTime;
			} else {
				mPage.start_time = Long.toString(TimeUtils.getSystemTimestamp());
			}
			if (!TextUtils.isEmpty(pageId)) {
				mPage.page_id = pageId;
			} else {
				mPage.page_id = mPage.page + "_" + mPage.start_time;
			}
			// The id is published before the upload, so later logs use this page id even when the
			// send fails.
			CpNode.from(context).put(R.id.node_page_id, mPage.page_id);
			LogConfig.self().page_id = mPage.page_id;
			LogConfig.self().page = mPage.page;
			CommonsConfig.getInstance().setPage_id(mPage.page_id);

			Get_DB_Strategy.LogDatas __data = new Get_DB_Strategy.LogDatas();
			LBaseParam param = mPage.build();
			param.mid = CommonsConfig.getInstance().getMid();
			__data.data = getLogJson(param);
			__data.extra = getExtraOption(param);
			__data.times = 0;
			__data.id = 1;

			if (mUploader == null) {
				mUploader = new Function.AqueryGet(CommonsConfig.getInstance().getContext(), new HttpRequsetProxy() {
					@Override
					public String doGet(Context context, String url, Map<String, String> params, int timeout) {
						try {
							return BaseAPI.doGet0(context, url, params, timeout);
						} catch (Exception e) {
							return null;
						}
					}

					@Override
					public String doPost(Context context, String url, TreeMap<String, String> params,
							Map<String, String> headers, Map<String, String> bodyParams, int timeout) {
						try {
							return BaseAPI.doPostZipBodyMap(context, url, params, headers, bodyParams, timeout);
						} catch (Exception e) {
							return null;
						}
					}
				});
			}
			String source = (String) mUploader.upload(__data);

			// Two tries are made. If both fail, the record is passed to DataStrategy.RecordOnly
			// instead of being dropped as event logs are.
			if (!mUploader.status(source)) {
				/** 尝试再次发送 */
				source = (String) mUploader.upload(__data);
				if (!mUploader.status(source)) {
					DataStrategy.RecordOnly(__data);
				}
			}

			return mPage.page_id;
		} catch (Throwable e) {
			MyLog.error(SoonLogSend.class, e);
		}

		return null;

	}

	/**
	 * Sends each event name at most once per process. The name is recorded before the background
	 * send runs, so a name whose send fails is never sent again.
	 */
	public static void sendEventLog(final String eventName) {
		try {
			boolean mHasSendLog = false;

			for (int i = 0; i < mHasSendLogNameList.size(); i++) {
				String mHasSendLogName = mHasSendLogNameList.get(i);
				if ((mHasSendLogName.equals(eventName))) {
					mHasSendLog = true;
					break;
				}
			}
			if (!mHasSendLog) {
				mHasSendLogNameList.add(eventName);
				Task.callInBackground(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						SoonLogSend.doSendEventLog(eventName, null);
						return null;
					}
				});

			}
		} catch (Throwable e) {
			// sending failures are ignored
		}

	}

}
