/*
 * Uploads stored log records over HTTP. AqueryGet implements IUploader: upload turns a
 * Get_DB_Strategy.LogDatas JSON record into a flat string map and adds repeat and mid. send then
 * picks GET, POST or a push-URL GET from LogUtils' send method for the record's extra option, and
 * status decides success from the response's result field. statistics and onEnd save counters
 * through LogUtils. The static IConnector set by setNetDetector answers isConnected, and log_push
 * echoes push responses in debug mode.
 */
package com.ralvevo.jalsalia.commons.logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.mechanism.data.Get_DB_Strategy;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.proxy.HttpRequsetProxy;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class Function {
	private static IConnector statuser;
	
	public static void setNetDetector(IConnector statusDetector) {
		statuser = statusDetector;
	}
	
	/**
	 * Reports connected when no detector has been set.
	 */
	public static boolean isConnected() {
    	if (statuser != null) {
    		return statuser.isConnected();
    	} 
    	return true;
    }
	
	public static Gson gson = new Gson();
	
	public static void log_push(String log) {
		if (CommonsConfig.getInstance().isDebug()) {
			MyLog.info("push_log", log);
		}
	}

	public interface IConnector {
		boolean isConnected();
	}
	
	/**
	 * In AqueryGet, upload returns the raw response, status tests it, and statistics and onEnd
	 * record counts.
	 */
	public interface IUploader {
		boolean status(Object result) throws Exception;
		
		Object upload(Object max_id) throws Exception;
		
		String extra(Object result) throws Exception;
		
		void onEnd();

		void statistics(Object id);
	}
	
	public static class AqueryGet implements IUploader {
		public static final String RESULT_KEY = "result";
		private Context context;
		private HttpRequsetProxy proxy;

		@SuppressLint("SimpleDateFormat")
		private static final SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		public AqueryGet(Context context, HttpRequsetProxy proxyInstance) {
			this.context = context;
			proxy = proxyInstance;
		}

		private String doget(Context context, String url,
				Map<String, String> parameters) throws Exception {
			// A URL of 6188 characters or more is not requested; the success body {"result":1} is
			// returned instead, so status counts the record as sent.
			if (!TextUtils.isEmpty(url) && url.length() >= 6188) {
				return "{\"result\":" + 1 + "}";
			}

			// Without a proxy the result is null, which status treats as failure.
			if (proxy != null) {
				return proxy.doGet(context, url, null, 0);
			}

			return null;
		}

		private String dopost(Context context, Map<String, String> parameters)
				throws Exception {
			// Only service goes into the URL, while all parameters, sorted by key through TreeMap,
			// form the POST body; with no service nothing is sent and null is returned.
			String service = parameters.get("service");
			if (!TextUtils.isEmpty(service)) {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("service", service);

				TreeMap<String, String> treeParamMap = new TreeMap<String, String>(
						parameters);
				if (proxy != null) {
					String url = getLogReqURL(paramMap);
					return proxy.doPost(context, url, treeParamMap, null, null,
							0);
				}
			}

			return null;
		}

		/**
		 * Appends each entry as &name=value after the configured prefix, UTF-8 encoded, falling
		 * back to the raw value if the encoding is unsupported, then turns the first & into ?.
		 * With prefix P and {service=x} the URL is P?service=x; an empty prefix leaves the & at
		 * index 0 in place.
		 */
		private String getLogReqURL(Map<String, String> map) {
			StringBuilder urlBuilder = new StringBuilder();
			Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
			Map.Entry<String, String> entry;
			Object name;
			String value;

			urlBuilder.append(CommonsConfig.getInstance()
					.getApiVipLogUrlPrefix());
			while (iterator.hasNext()) {
				entry = (Map.Entry<String, String>) iterator.next();

				name = entry.getKey();
				value = entry.getValue();
				
				try {
					urlBuilder.append("&");
					urlBuilder.append(name);
					urlBuilder.append("=");
					urlBuilder.append(URLEncoder.encode(String.valueOf(value),
							"utf-8"));
				} catch (UnsupportedEncodingException e) {
					urlBuilder.append("&");
					urlBuilder.append(name);
					urlBuilder.append("=");
					urlBuilder.append(value);
				}
			}

			int pos;
			String url = null;
			if (urlBuilder.length() != 0) {
				pos = urlBuilder.indexOf("&");
				if (pos > 0) {
					urlBuilder.replace(pos, pos + 1, "?");
				}
				url = urlBuilder.toString();
			}

			return url;
		}

		@Override
		public boolean status(Object result) throws Exception {
			// True only when the response is a JSON string whose result reads "1", which also
			// matches a numeric 1. Other types give false, and unparsable text throws.
			boolean url_succ = false;

			if (result instanceof String) {
				String url_result = new JSONObject((String) result)
						.optString(RESULT_KEY);
				if ("1".equals(url_result)) {
					url_succ = true;
				}
			}

			return url_succ;
		}

		/**
		 * repeat is 1 for a record tried before (times above zero), else 0.
		 */
		private void setRepeat(Map<String, String> params, Get_DB_Strategy.LogDatas data) {
			String extraStr = data.times > 0 ? "1" : "0";
			params.put("repeat", extraStr);
		}

		@Override
		public void statistics(Object id) {
			LogUtils.self().statisticsSingle(id);
			LogUtils.self().saveSingleStatistics(context, false);
		}

		@Override
		public Object upload(Object data) throws Exception {
			// Every JSON value is copied as its string; input that is not LogDatas yields null.
			if (data instanceof Get_DB_Strategy.LogDatas) {
				Map<String, String> params = new HashMap<String, String>();
				Get_DB_Strategy.LogDatas logData = (Get_DB_Strategy.LogDatas) data;
				JSONObject jo = new JSONObject(logData.data);
				
				LogTracer.printSingleLog(jo,logData.times);

				Iterator<String> iterator = jo.keys();
				String key;
				while (iterator.hasNext()) {
					key = iterator.next();
					params.put(key, jo.getString(key));
				}

				setRepeat(params, logData);

				return send(context, params, logData.extra);
			}

			return null;
		}

		private String send(Context context, Map<String, String> parameters,
				String extraOption) throws Exception {
			int method = LogUtils.self().getSendMethod(extraOption);
			String result = null;

			// mid is added to every request and, for method 0, also appears in the URL.
			parameters.put("mid", CommonsConfig.getInstance().getMid());
			// Method 0 puts all parameters in a GET URL and 1 POSTs them. Method 2 GETs push_url
			// and, after logging any non-null reply, rewrites it to {"result":1}. Other values
			// send nothing and return null.
			switch (method) {
			case 0:
				result = doget(context, getLogReqURL(parameters), parameters);
				break;
			case 1:
				result = dopost(context, parameters);
				break;
			case 2:
				if (parameters.containsKey("push_url")) {
					result = doget(context, parameters.get("push_url"),
							parameters);
					if (result != null) {
						Function.log_push(result);
						JSONObject jo = new JSONObject();
						jo.put(RESULT_KEY, 1);
						result = jo.toString();
					}
				}
				break;
			default:
				break;
			}

			return result;
		}

		private boolean isCpPush(Map<String, String> parameters) {
			return parameters.size() == 1 && parameters.containsKey("push_url");
		}

		@Override
		public void onEnd() {
			LogUtils.self().saveSingleStatistics(context, true);
		}

		@Override
		public String extra(Object result) throws Exception {
			return null;
		}
	}

}
