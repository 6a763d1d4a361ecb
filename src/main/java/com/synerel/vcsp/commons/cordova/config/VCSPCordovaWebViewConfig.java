/*
 * Holds one process-wide H5DomainManager in an eagerly created singleton, so web view callbacks
 * can reach the current page policy without a reference to the activity. VCSPVipCordovaActivity
 * registers its manager before it sets up the WebViewClient, and the getter returns null until
 * then.
 */
package com.synerel.vcsp.commons.cordova.config;

import android.webkit.WebView;

import com.synerel.vcsp.commons.h5process.h5.VCSPH5ProcessService;

import java.util.ArrayList;
import java.util.Map;

public class VCSPCordovaWebViewConfig {
	private H5DomainManager h5DomainManager;

	private void CordovaWebViewConfig() {
	}

	private static VCSPCordovaWebViewConfig config = new VCSPCordovaWebViewConfig();

	public static VCSPCordovaWebViewConfig getInstance() {
		return config;
	}

	public H5DomainManager getH5DomainManager() {
		return h5DomainManager;
	}

	public void setH5DomainManager(H5DomainManager h5DomainManager) {
		this.h5DomainManager = h5DomainManager;
	}


	/**
	 * Callbacks and values that the activity's WebViewClient and setup code hand off to: URL
	 * overriding, page finish, load timeout, errors, whitelist checks, user agent, common query
	 * parameters and https exclusions.
	 */
	public interface H5DomainManager {

		boolean shouldOverrideUrlLoading(WebView webView, String url);

		void onPageFinished(WebView view, String url);

		boolean checkDomainInWhitelistAndSendLogIfNess(String url);

		void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

		ArrayList<String> getWhiteDomainList();

		String getCustomUA();

		Map<String,String> getCommonParam();

		ArrayList<String> getExcludeHttpsDomainList();

		void sendCordovaApiCp(String apiMethod,String exception);


		//process
		boolean isSysWebView();
		VCSPH5ProcessService.H5Proxy getH5Proxy();

		void onPageLoadTimeout();

	}

}
