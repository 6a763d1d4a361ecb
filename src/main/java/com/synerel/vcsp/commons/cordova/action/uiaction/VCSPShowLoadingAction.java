/*
 * Cordova action that shows the shared progress dialog for the given context by posting
 * VCSPSimpleProgressDialog.show to the activity's UI thread.
 */
package com.synerel.vcsp.commons.cordova.action.uiaction;

import android.content.Context;

import com.synerel.vcsp.common.ui.progress.VCSPSimpleProgressDialog;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaAction;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaResult;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class VCSPShowLoadingAction extends VCSPBaseCordovaAction {
	
	/**
	 * tempContext is final so the anonymous Runnable below can capture it; args is not read.
	 */
	private void doShowLoadingAction(CordovaPlugin cordovaPlugin, final Context tempContext,
			JSONArray args) throws Exception{

		cordovaPlugin.cordova.getActivity().runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
			      // Runs later on the UI thread, after execAction has already returned its result.
			      VCSPSimpleProgressDialog.show(tempContext);
			  }
			});
		
	}

	@Override
	public VCSPCordovaResult execAction(CordovaPlugin cordovaPlugin, Context tempContext, JSONArray args) {
		VCSPCordovaResult result = new VCSPCordovaResult();
		try {
			doShowLoadingAction(cordovaPlugin,tempContext,args);
			// Reached only if posting did not throw; on an exception the error is logged and the
			// result goes back without isSuccess being set.
			result.isSuccess = true;
		} catch (Exception e) {
			VCSPMyLog.error(VCSPShowLoadingAction.class,e.getMessage());
		}
		return result;
	}

}
