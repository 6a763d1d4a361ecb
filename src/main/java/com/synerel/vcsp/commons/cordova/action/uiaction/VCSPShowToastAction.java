/*
 * Cordova action that reads a "content" parameter from the call's arguments and shows it as a
 * toast on the activity's UI thread; execAction reports success once the toast has been posted.
 */
package com.synerel.vcsp.commons.cordova.action.uiaction;

import android.content.Context;

import com.synerel.vcsp.common.ui.VCSPToastManager;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaAction;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaParam;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaResult;
import com.synerel.vcsp.commons.cordova.base.VCSPJsonUtil;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

public class VCSPShowToastAction extends VCSPBaseCordovaAction {

	private void doShowToastAction(CordovaPlugin cordovaPlugin, final Context tempContext, JSONArray args)
			throws Exception {
		String content = null;
		// Any parse failure thrown by VCSPJsonUtil.toList reaches execAction, which logs it and
		// leaves isSuccess unset.
		List<VCSPCordovaParam> params = VCSPJsonUtil.toList(args);
		// All params are scanned, so when "content" appears more than once the last value wins;
		// when it is absent, content stays null and null is passed to the toast.
		for (VCSPCordovaParam param : params) {
			if ("content".equals(param.key)) {
				content = param.value;
			}
		}
		// content is reassigned inside the loop, so this final copy is what lets the anonymous
		// Runnable capture it.
		final String finalContent = content;
		cordovaPlugin.cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VCSPToastManager.show(tempContext, finalContent);
			}
		});
	}

	@Override
	public VCSPCordovaResult execAction(CordovaPlugin cordovaPlugin, Context tempContext, JSONArray args) {
		VCSPCordovaResult result = new VCSPCordovaResult();
		try {
			doShowToastAction(cordovaPlugin, tempContext, args);
			result.isSuccess = true;
		} catch (Exception e) {
			VCSPMyLog.error(VCSPShowToastAction.class, e.getMessage());
		}
		return result;
	}

}
