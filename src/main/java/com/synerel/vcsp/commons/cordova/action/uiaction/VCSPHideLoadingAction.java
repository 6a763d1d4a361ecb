/*
 * Cordova action that closes the shared progress dialog by posting
 * VCSPSimpleProgressDialog.dismiss to the activity's UI thread.
 */
package com.synerel.vcsp.commons.cordova.action.uiaction;

import android.content.Context;

import com.synerel.vcsp.common.ui.progress.VCSPSimpleProgressDialog;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaAction;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaResult;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class VCSPHideLoadingAction extends VCSPBaseCordovaAction {

	private void doHideLoadingAction(CordovaPlugin cordovaPlugin, final Context tempContext, JSONArray args)
			throws Exception{

		// Only the dismissal is queued here, so this returns before the dialog has closed; args
		// and tempContext are not used.
		cordovaPlugin.cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VCSPSimpleProgressDialog.dismiss();
			}
		});
	}

	@Override
	public VCSPCordovaResult execAction(CordovaPlugin cordovaPlugin, Context tempContext, JSONArray args) {
		VCSPCordovaResult result = new VCSPCordovaResult();
		try {
			doHideLoadingAction(cordovaPlugin, tempContext, args);
			// Set only once the Runnable has been posted without an exception; success means the
			// dismissal was scheduled, not that it ran.
			result.isSuccess = true;
		} catch (Exception e) {
			// A failure is only logged, and the result is returned without isSuccess being set.
			VCSPMyLog.error(VCSPHideLoadingAction.class,e.getMessage());
		}
		return result;
	}
}
