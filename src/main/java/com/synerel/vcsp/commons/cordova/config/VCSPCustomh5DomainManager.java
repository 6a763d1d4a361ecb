/*
 * Default H5DomainManager supplied by VCSPDefaultCordovaActivity. It adds SDK common parameters to
 * every overridden navigation, and every other method is a no-op or returns false or null.
 */
package com.synerel.vcsp.commons.cordova.config;

import android.webkit.WebView;

import com.synerel.vcsp.commons.cordova.utils.VCSPCommonParamUtil;
import com.synerel.vcsp.commons.h5process.h5.VCSPH5ProcessService;
import com.synerel.vcsp.commons.webview.WebViewUrlUtils;

import java.util.ArrayList;
import java.util.Map;

public class VCSPCustomh5DomainManager implements VCSPCordovaWebViewConfig.H5DomainManager{
	@Override
	public void onPageFinished(WebView view, String url) {
		
	}
	
	@Override
	public void onPageLoadTimeout() {
		
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// The parameters come from whichever manager is registered in the singleton, not
		// necessarily this instance. Returning true stops the WebView from loading the unchanged
		// URL itself.
		webView.loadUrl(WebViewUrlUtils.addCommonParameterMap(url, VCSPCordovaWebViewConfig.getInstance().getH5DomainManager().getCommonParam()));
		return true;
	}

	@Override
	public boolean checkDomainInWhitelistAndSendLogIfNess(String url) {
		// VCSPH5DomainWhiteListIntercept reads false as a URL outside the whitelist.
		return false;
	}

	@Override
	public void onReceivedError(WebView view,int errorCode,String description, String failingUrl) {
		
	}

	@Override
	public ArrayList<String> getWhiteDomainList() {
		// Null makes setCordovaWebViewConfig add no whitelist entries.
		return null;
	}

	@Override
	public String getCustomUA() {
		return null;
	}

	@Override
	public Map<String, String> getCommonParam() {
		return VCSPCommonParamUtil.getSdkCommonPairs();
	}

	@Override
	public ArrayList<String> getExcludeHttpsDomainList() {
		return null;
	}

	@Override
	public void sendCordovaApiCp(String apiMethod, String exception) {
		
	}

	@Override
	public boolean isSysWebView() {
		return false;
	}

	@Override
	public VCSPH5ProcessService.H5Proxy getH5Proxy() {
		return null;
	}

}
