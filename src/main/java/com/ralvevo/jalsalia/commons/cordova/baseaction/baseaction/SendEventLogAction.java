/*
 * Records a tracking event that a web page asks for. execAction runs the private parser, marks the
 * result successful only when no exception escapes, and otherwise logs the message and returns the
 * default result. The parser reads an event name and an optional JSON string of properties from
 * the key/value arguments, copies each property as a string into a CpProperty, and fires
 * CpEvent.trig with it.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.CordovaParam;
import com.ralvevo.jalsalia.commons.api.utils.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送埋点事件
 */
public class SendEventLogAction extends BaseCordovaAction{

	@Override
	public  CordovaResult execAction(CordovaPlugin webView, Context context, JSONArray args) {
		CordovaResult cordovaResult = new CordovaResult();
		try {
			doSendPageLogAction(webView, context, args);
			// Reached only when parsing and triggering threw nothing. A malformed property string
			// does not count as a failure, because the parser catches it.
			cordovaResult.isSuccess = true;
		} catch (Exception e) {
			MyLog.error(CheckSupportApiAction.class,e.getMessage());
		}
		return cordovaResult;
	}


	private void doSendPageLogAction(CordovaPlugin webView, Context context,
			JSONArray args) throws Exception {
		String activityName = null;
		String activityPropety = null;
		// When a key repeats, the later value wins, since each match overwrites the variable.
		for(CordovaParam cordovaParam:JsonUtil.toList(args)){
			if ("activity".equals(cordovaParam.key)) {
				activityName = cordovaParam.value;
			}else if ("activity_propety".equals(cordovaParam.key)) {
				activityPropety = cordovaParam.value;
			}
		}
		
		// Without a non-empty event name nothing is sent, yet execAction still reports success.
		if (!TextUtils.isEmpty(activityName)) {
				CpProperty property = new CpProperty();
				if (!TextUtils.isEmpty(activityPropety)) {	
					try {
						JSONObject object = new JSONObject(activityPropety);
						Iterator<String> iterator = object.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							property.put(key, object.getString(key));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				CpEvent.trig(activityName, property);		
		}
	}

}
