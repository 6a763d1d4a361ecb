/*
 * Routes to an app screen or action from a router URL, either for a web page through execAction or
 * for native code through the static helpers. execAction stores the name and params arguments in
 * the instance fields url and params. routeToPage then turns the JSON params into Intent extras,
 * prefixes the URL with the vosrouter scheme if needed, converts it and hands it to
 * UrlRouterManager. Static routeTo builds a fresh instance per call, so those calls share no
 * fields. routeToByIntent and two-argument routeTo first move URL query parameters into extras,
 * and SimpleRouter builds a URL string with added query parameters.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.CordovaParam;
import com.ralvevo.jalsalia.commons.api.utils.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.logger.SourceContext;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.UrlParamsScanner;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议路由跳转
 */
public class UniveralProtocolRouterAction extends BaseCordovaAction {
	/**
	 * Instance state written by execAction and read by the routing methods. An instance reused for
	 * a second request keeps the earlier values when an argument is absent.
	 */
	String params = "";
	String url = "";

	/**
	 * 内部协议跳转
	 * 普通Activity使用startActivity
	 */
	public static boolean routeTo(Context context, String url, Intent data) {
		boolean result = false;
		UniveralProtocolRouterAction router = new UniveralProtocolRouterAction();
		router.url = url;
		// Passes forceSuccess false, so the returned flag reflects whether the router handled the
		// URL, unlike the web-page path.
		CordovaResult jsonResult = router.routeToPage(context, data, false);
		result = jsonResult.isSuccess;
		return result;
	}

	public static SimpleRouter withSimple(String url) {
		return new SimpleRouter(null, url);
	}

	public static SimpleRouter withSimple(Context context, String url) {
		return new SimpleRouter(context, url);
	}

	public static class SimpleRouter {

		private String router;

		/**
		 * Duplicate keys keep the last value added, and params are merged into the URL only when
		 * toString is called.
		 */
		HashMap<String, String> params = new HashMap<String, String>();
		private Context context;

		private SimpleRouter(Context context, String router) {
			this.router = router;
			this.context = context;
		}

		public SimpleRouter addParams(String key, String value) {
			params.put(key, value);
			return this;
		}

		public SimpleRouter addParams(Map<String, String> param) {
			params.putAll(param);
			return this;
		}

		@Override
		public String toString() {
			return UrlParamsScanner.addParams(router, params);
		}

	}

	/**
	 * 将url中的查询参数放入intent后跳转
	 */
	public static boolean routeToByIntent(Context context, String url,
			Intent data) {
		boolean result = false;
		try {
			// URI.create throws on malformed input, and the catch then returns false.
			URI uriObject = URI.create(url);
			List<NameValuePair> params = URLEncodedUtils.parse(uriObject,
					"UTF-8");
			// For "a/b?x=1&y=2" the URL is cut to "a/b" and x and y become string extras. Because
			// the check is index > 0, a URL that starts with '?' is left unchanged.
			int index = url.indexOf('?');
			if (index > 0) {
				url = url.substring(0, index);
			}

			// A caller-supplied Intent is reused, so its existing extras are kept and same-named
			// query parameters overwrite them.
			if (data == null) {
				data = new Intent();
			}
			for (NameValuePair pair : params) {
				data.putExtra(pair.getName(), pair.getValue());
			}
			result = routeTo(context, url, data);
		} catch (Exception e) {
			MyLog.error(UniveralProtocolRouterAction.class, e);
		}
		return result;
	}

	/**
	 * Same as routeToByIntent, but always with a new Intent.
	 */
	public static boolean routeTo(Context context, String url) {
		boolean result = false;
		try {
			URI uriObject = URI.create(url);
			List<NameValuePair> params = URLEncodedUtils.parse(uriObject,
					"UTF-8");
			int index = url.indexOf('?');
			if (index > 0) {
				url = url.substring(0, index);
			}

			Intent intent = new Intent();
			for (NameValuePair pair : params) {
				intent.putExtra(pair.getName(), pair.getValue());
			}
			result = routeTo(context, url, intent);
		} catch (Exception e) {
			MyLog.error(UniveralProtocolRouterAction.class, e);
		}
		return result;
	}

	@Override
	public CordovaResult execAction(CordovaPlugin webView, Context context,
			JSONArray args) {
		CordovaResult cordovaResult = new CordovaResult();
		try {
			for (CordovaParam cordovaParam : JsonUtil.toList(args)) {
				if ("name".equals(cordovaParam.key)) {
					url = cordovaParam.value;
				}
				if ("params".equals(cordovaParam.key)) {
					params = cordovaParam.value;
				}
			} 
			// With no name argument nothing is routed, and the default, unsuccessful result is
			// returned.
			if (!TextUtils.isEmpty(url)) {
				cordovaResult = routeToPage(context);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cordovaResult;
	}

	private void takeStForLog(JSONObject jsonObj) {
		try {
			// Removing st_name and st_params here keeps them out of the Intent extras. A jump
			// event is sent only when st_name is a non-empty string.
			Object outerValue = jsonObj.remove("st_name");
			Object outerParams = jsonObj.remove("st_params");

			if (outerValue instanceof String) {
				String stName = (String) outerValue;
				if (stName.length() > 0) {
					CpProperty cp = null;
					if (outerParams instanceof String) {
						// 传递的property为string类型
						cp = new CpProperty(outerParams);
					}
					CpEvent.active(stName).property(cp).jump();
				}
			}
		} catch (Exception e) {
			MyLog.error(UniveralProtocolRouterAction.class, e);
		}
	}

	private CordovaResult routeToPage(Context context) throws JSONException {
		Intent data = new Intent();
		if (!TextUtils.isEmpty(params)) {
			JSONObject jsonObj = new JSONObject(params);
			// Must run before the loop below, because it removes the tracking keys from the same
			// object.
			takeStForLog(jsonObj);
			Iterator iterator = jsonObj.keys();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				// Booleans stay boolean extras so getBooleanExtra can read them. Every other
				// value, including numbers and nested objects, is stored as its string form.
				if (jsonObj.get(key) instanceof Boolean) {
					data.putExtra(key,
							((Boolean) jsonObj.get(key)).booleanValue());
				} else {
					data.putExtra(key, jsonObj.get(key).toString());
				}
			}
		}

		// forceSuccess true makes the web page always see success, whatever the router returns.
		return routeToPage(context, data, true);
	}

	private CordovaResult routeToPage(Context context, Intent data,
			boolean forceSuccess) {
		CordovaResult result = new CordovaResult();

		// 对url进行状态检查，如果格式不正确就加上前缀
		if (!url.contains("vosrouter://")) {
			url = "vosrouter://" + url;
		}
		url = CordovaUtils.convertUniversalurlToInternalurl(url, data);

		boolean result_success = false;
		boolean needLogin = data.hasExtra("request_login");
		if (needLogin && !data.getBooleanExtra("request_login", false)) {
			TextUtils.equals(data.getStringExtra("request_login"), "true");
		}
		boolean success = doProtocol(context, data);
		if (forceSuccess) {
			result_success = true;
		} else {
			result_success = success;
		}
		JSONObject jsonObj = new JSONObject();
		try {
			// code is 1 whether routing succeeded or not, so only msg and isSuccess carry the
			// outcome.
			jsonObj.put("code", 1);
			jsonObj.put("msg", result_success ? "success" : "fail");
			jsonObj.put("data", new Object());
			result.jsonData = jsonObj;
			result.isSuccess = result_success;
			MyLog.info(getClass(), jsonObj.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	private boolean shouldCallAction(String url){
		boolean shouldCall = false;
		return shouldCall;
	}

	/**
	 * 内部协议跳转
	 * 普通Activity使用startActivity
	 * @return true 表示处理了协议内容，false表示不处理
	 */
	private boolean doProtocol(Context context, Intent data){
		// A non-empty source_tag extra is handed to SourceContext before routing.
		if (data.hasExtra("source_tag")) {
			String sourceTag = data.getStringExtra("source_tag");
			
			if (!TextUtils.isEmpty(sourceTag)) {
				SourceContext.sourceTag(sourceTag);
			}
		}

		// URLs containing "/action/" are invoked through callActionResult, and all others open a
		// screen through startActivity.
		if (url.indexOf("/action/") > -1 || shouldCallAction(url)) { // action调用
				return UrlRouterManager.getInstance().callActionResult(context, url, data);
		}else{
				return UrlRouterManager.getInstance().startActivity(context, url, data);
		}
	}

	/**
	 * 用网页容器打开url
	 */
    public static void jumpToHtml(Context context, String url) {
		Intent intent = new Intent();
		// NEW_TASK allows starting from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The page URL travels as the url extra of this fixed webview route.
		String hybridUrl = "vosrouter://webview/specialpage";
		intent.putExtra("url", url);
		UrlRouterManager.getInstance().startActivity(context, hybridUrl, intent);
    }

}
