/*
 * Dispatches Cordova calls to action objects registered in actionMap under their action names, and
 * sends each outcome back through the call's CallbackContext. execute takes one of two paths:
 * synchronous actions run at once after the host activity is notified, while asynchronous ones go
 * to a VCSPTaskHandler, which calls onConnection, onProcessData and onException with the action,
 * args, callback and name it was given. initialize must run before execute, because it creates the
 * task handler and captures the activity as mContext. Both paths send their reply through
 * sendPluginResult, which builds the JSON reply and reports the outcome for each action.
 */
package com.synerel.vcsp.commons.cordova.base;

import android.content.Context;

import com.synerel.vcsp.common.task.VCSPOnTaskHandlerListener;
import com.synerel.vcsp.common.task.VCSPTaskHandler;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.commons.cordova.config.VCSPCordovaWebViewConfig;
import com.synerel.vcsp.commons.h5process.h5.VCSPH5ProcessTransportManager;
import com.synerel.vosapp.commons.webview.tencent.CallbackContext;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebView;
import com.synerel.vosapp.commons.webview.tencent.PluginResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VCSPBaseCordovaPlugin extends CordovaPlugin implements VCSPOnTaskHandlerListener  {
	
	/**异步执行*/
	private final static int ASYNC_ACTION = 0;
	
	/**
	 * Keyed by the action name received in execute; an action missing from this map makes execute
	 * return false.
	 */
	protected Map<String,VCSPBaseCordovaAction> actionMap = new HashMap<String,VCSPBaseCordovaAction>();

	protected String plugin;

	/**
	 * Overwritten by every execute call, so it holds only the most recent call's callback; async
	 * replies use the callback passed through the task args instead.
	 */
	protected CallbackContext callbackContext;

	private CordovaWebView cordovaWebView;
	
	private VCSPTaskHandler mTaskHandler;
	
	/**
	 * Set to the activity in initialize; interception and mark-source hooks only fire when this
	 * activity implements the matching interface.
	 */
	protected Context mContext;

	/**
	 * Passes the action name to the activity when it implements VCSPIActionInterceptor; otherwise
	 * nothing happens.
	 */
	private void interceptAction(Object actionMsg) {
		if (mContext instanceof VCSPIActionInterceptor) {
			VCSPIActionInterceptor interceptor = (VCSPIActionInterceptor) mContext;
			interceptor.handleAction(actionMsg);
		}
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		boolean result = false;

		VCSPMyLog.info("Plugin", " action = " + action + " args = " + (VCSPSDKUtils.notNull(args) ? args.toString() : "args is null"));

		if (actionMap.get(action) != null) {
			VCSPMyLog.info("Plugin", " action = " + action + " execute ");
			if (actionMap.get(action).isNeedAsyncAction()) {
				// Task args are passed in a fixed order (action object, args, callback, action
				// name), and onConnection, onProcessData and onException read them back by index 0
				// to 3, so that order must not change.
				mTaskHandler.asyncTask(ASYNC_ACTION, actionMap.get(action), args, callbackContext,action);
			} else {

				// On the synchronous path the activity is marked and data is sent to the main
				// process before the action runs.
				markSourceData();
				VCSPH5ProcessTransportManager.getInstance().sendDataToMainProcess();
				VCSPCordovaResult vcspCordovaResult = actionMap.get(action).execAction(this, mContext, args);
				sendPluginResult(vcspCordovaResult, action, callbackContext);
			}

			// Runs for both paths right after dispatch, so on the async path it fires before the
			// result is sent.
			interceptAction(action);

			result = true;
		}

		return result;
	}

	public CallbackContext getCallbackContext() {
		return  callbackContext;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		cordovaWebView = webView;
		// The plugin itself is the listener, so the task callbacks below land on this instance.
		mTaskHandler = new VCSPTaskHandler(this);
		mContext = cordova.getActivity();
	}

	public void markSourceData() {
		if (mContext instanceof VCSPIMarkSourceData) {
			VCSPIMarkSourceData markSourceData = (VCSPIMarkSourceData) mContext;
			markSourceData.markSourceData();
		}
	}

	@Override
	public Object onConnection(int tag, Object... args) throws Exception {
		// Only ASYNC_ACTION tasks are handled; any other tag, or a null action, returns null.
		if (tag == ASYNC_ACTION) {
			VCSPBaseCordovaAction cordovaAction = (VCSPBaseCordovaAction)args[0];
			JSONArray jsonArray = (JSONArray)args[1];
			if (cordovaAction != null) {
				return cordovaAction.asyncAction(this, mContext, jsonArray);
			}
		}
		return null;
	}

	@Override
	public void onCancel(int tag, Object... args) {

	}

	@Override
	public void onException(int tag, Exception e, Object... args) {
		if (tag == ASYNC_ACTION) {
			// A failed async task is answered with a null result, which sendPluginResult turns
			// into an ERROR reply with code 0.
			CallbackContext callbackContext = (CallbackContext)args[2];
			String action = (String)args[3];
			if (callbackContext != null) {
				sendPluginResult(null, action,callbackContext);
			}
		}
	}

	@Override
	public void onProcessData(int tag, Object data, Object... args) throws Exception {
		if (tag == ASYNC_ACTION) {
			VCSPBaseCordovaAction cordovaAction = (VCSPBaseCordovaAction)args[0];
			JSONArray jsonArray = (JSONArray)args[1];
			CallbackContext callbackContext = (CallbackContext)args[2];
			String action = (String)args[3];
			if (cordovaAction != null && callbackContext != null) {
				// The async action turns the task's data into a result, which is then sent through
				// the callback saved when the task was queued.
				VCSPCordovaResult vcspCordovaResult = cordovaAction.processData(this, mContext, jsonArray, data);
				sendPluginResult(vcspCordovaResult,action,callbackContext);
			}
		}
	}
	
	/**
	 * Replies in one of three ways: OK on success, ERROR on failure, and ERROR with code 0 and no
	 * msg when the result is null. Each reply also reports "1" or "0" for the action name to the
	 * H5 domain manager.
	 */
	public void sendPluginResult(VCSPCordovaResult vcspCordovaResult, String actionName,
			CallbackContext callbackContext) {
		if (VCSPSDKUtils.notNull(vcspCordovaResult)) {
			if (vcspCordovaResult.isSuccess) {
				JSONObject jsonData;
				if (VCSPSDKUtils.notNull(vcspCordovaResult.jsonData)) {
					// A non-null jsonData is sent as the whole reply, with no code or msg added.
					jsonData = vcspCordovaResult.jsonData;
				} else {
					jsonData = new JSONObject();
					try {
						// Code -1 becomes 1 on success, so code -1 sends 1 while code 200 sends
						// 200 unchanged.
						jsonData.put("code",vcspCordovaResult.code == -1 ? 1 : vcspCordovaResult.code);
						jsonData.put("msg",vcspCordovaResult.msg);
						jsonData.put("data", "");
					} catch (Exception e) {
						VCSPMyLog.error(VCSPBaseCordovaPlugin.class,e.getMessage());
					}
				}
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonData));
				VCSPCordovaWebViewConfig.getInstance().getH5DomainManager().sendCordovaApiCp(actionName,"1");
				VCSPMyLog.info("Plugin", " action = " + actionName + " success ");
			} else {
				JSONObject jsonObject = new JSONObject();
				try {
					// On failure code -1 becomes 0; any other code, for example 404, is sent as
					// is.
					jsonObject.put("code",vcspCordovaResult.code == -1 ? 0 : vcspCordovaResult.code);
					jsonObject.put("msg", vcspCordovaResult.msg);
					jsonObject.put("data", "");
				} catch (Exception e) {
					VCSPMyLog.error(VCSPBaseCordovaPlugin.class,e.getMessage());
				}
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, jsonObject));
				VCSPCordovaWebViewConfig.getInstance().getH5DomainManager().sendCordovaApiCp(actionName,"0");
				VCSPMyLog.info("Plugin", " action = " + actionName + " error ");

			}
		}  else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("code",0);
				jsonObject.put("data", "");
			} catch (Exception e) {
				VCSPMyLog.error(VCSPBaseCordovaPlugin.class,e.getMessage());
			}
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, jsonObject));
			VCSPCordovaWebViewConfig.getInstance().getH5DomainManager().sendCordovaApiCp(actionName,"0");
			VCSPMyLog.info("Plugin", " action = " + actionName + " error ");

		}
	}
}
