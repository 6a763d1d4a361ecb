/*
 * Base web container activity that builds a header, then a web view with a progress bar and an
 * error view laid over it, configures the web view and loads the page named in the intent.
 * onCreate runs in a fixed order. First the multi-process base starts its wait, then the view tree
 * is built and the subclass's H5DomainManager is registered in the VCSPCordovaWebViewConfig
 * singleton. Next the WebViewClient and settings are applied, and the URL or inline HTML is loaded
 * unless needLoadUrlAuto is false. Each WebViewClient callback reads the manager from the
 * singleton at call time, so the manager registered last is the one in effect.
 */
package com.synerel.vcsp.commons.cordova.ui;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.commons.cordova.base.VCSPWebViewCountHelper;
import com.synerel.vcsp.commons.cordova.base.VCSPWebViewUtils;
import com.synerel.vcsp.commons.cordova.config.VCSPCordovaWebViewConfig;
import com.synerel.vcsp.commons.cordova.config.VCSPH5DomainWhiteListIntercept;
import com.synerel.vcsp.commons.webview.CordovaBaseWebView;
import com.synerel.vcsp.commons.webview.WebViewUrlUtils;
import com.synerel.vosapp.commons.webview.tencent.Config;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebViewClient;

import java.util.List;

public abstract class VCSPVipCordovaActivity extends BaseMultiProcessActivity {

	/**
	 * Created in initWebView with the application context, which it uses to open the
	 * untrusted-page asset.
	 */
	private VCSPH5DomainWhiteListIntercept intercept = null;

	/**
	 * Set by addWebView; null until createContentView has run.
	 */
	protected CordovaBaseWebView cordovaBaseWebView = null;

	public abstract CordovaBaseWebView getBaseWebView(Context context);

	public abstract ViewGroup getErrorPage(Context context);

	public abstract ViewGroup getHeaderBar(Context context);

	public abstract ProgressBar getProgressBar(Context context);

	public abstract VCSPCordovaWebViewConfig.H5DomainManager getH5DomainWhitelistManager();


	/**
	 * A vertical LinearLayout holds the optional header and a RelativeLayout that fills the rest.
	 * The web view goes into the RelativeLayout first, so the progress bar and error view added
	 * after it are drawn on top.
	 */
	protected void createContentView() {
		LinearLayout totalLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		totalLayout.setLayoutParams(params);
		totalLayout.setBackgroundResource(android.R.color.holo_orange_dark);
		totalLayout.setOrientation(LinearLayout.VERTICAL);

		ViewGroup headerBar = getHeaderBar(this);

		if (headerBar != null) {
			headerBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// FOCUS_BLOCK_DESCENDANTS keeps the header's children from taking focus.
			headerBar.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			totalLayout.addView(headerBar);
		}

		RelativeLayout containtLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		containtLayout.setLayoutParams(params2);
		totalLayout.addView(containtLayout);

		// Must come before the progress bar block, which binds the bar to cordovaBaseWebView.
		addWebView(containtLayout);

		ProgressBar pb = getProgressBar(this);
		if (pb != null) {
			// A full-width bar 3 dp tall with a range of 0 to 100.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VCSPSDKUtils.dip2px(VCSPVipCordovaActivity.this, 3));
			pb.setLayoutParams(lp);
			pb.setProgress(0);
			pb.setMax(100);
			containtLayout.addView(pb);
			cordovaBaseWebView.bindProgressBar(pb);
		}

		View errorView = getErrorPage(this);
		if (errorView != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			errorView.setLayoutParams(lp);
			// The error view starts hidden over the web view.
			errorView.setVisibility(View.GONE);
			containtLayout.addView(errorView);
		}

		setContentView(totalLayout);

	}

	protected void addWebView(RelativeLayout containtLayout) {
		cordovaBaseWebView = getBaseWebView(this);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		cordovaBaseWebView.setLayoutParams(params3);
		containtLayout.addView(cordovaBaseWebView);

	}

	private void initWebView() {
		intercept = new VCSPH5DomainWhiteListIntercept(getApplicationContext());
		// Handed to the web view through setLoadError; when it runs, it calls the registered
		// manager's onPageLoadTimeout.
		Runnable timeoutRunnable = new Runnable() {
			
			@Override
			public void run() {
				VCSPCordovaWebViewConfig.getInstance().getH5DomainManager().onPageLoadTimeout();
			}
		};
		CordovaWebViewClient webChromeClient = new CordovaWebViewClient(VCSPVipCordovaActivity.this, cordovaBaseWebView) {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				VCSPCordovaWebViewConfig.getInstance().getH5DomainManager().onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// Errors go to the manager only while the device has no network; otherwise only
				// the default handling runs.
				if (!VCSPSDKUtils.isNetworkAvailable(VCSPVipCordovaActivity.this)) {
					VCSPCordovaWebViewConfig.getInstance().getH5DomainManager().onReceivedError(view, errorCode, description, failingUrl);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// refuse pages with invalid certificates
				handler.cancel();
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// The whitelist check runs before the default interception, and a non-null
				// response replaces the real content.
				WebResourceResponse response = intercept.shouldInterceptRequest(view, request);
				if (response != null) {
					return response;
				}
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Navigation is left entirely to the manager; VCSPCustomh5DomainManager, for
				// instance, reloads the URL with common parameters and returns true.
				return VCSPCordovaWebViewConfig.getInstance().getH5DomainManager().shouldOverrideUrlLoading(view, url);
			}
		};
		if (cordovaBaseWebView != null) {
			// appView is an inherited field, and it is pointed at the same web view.
			appView = cordovaBaseWebView;
			cordovaBaseWebView.setLoadError(timeoutRunnable);
			
			cordovaBaseWebView.setWebViewClient(webChromeClient);
			WebSettings ws = cordovaBaseWebView.getSettings();
			ws.setTextSize(WebSettings.TextSize.NORMAL);
			// These two settings stop pages loaded from file URLs from reading other file URLs or
			// content from other origins.
			ws.setAllowFileAccessFromFileURLs(false);
			ws.setAllowUniversalAccessFromFileURLs(false);
			// The manager's getCustomUA is added to the existing user agent, so
			// setCordovaWebViewConfig must have run first.
			VCSPWebViewUtils.setVipUserAgentString(cordovaBaseWebView, VCSPCordovaWebViewConfig.getInstance().getH5DomainManager().getCustomUA());
		}
	}

	private void setCordovaWebViewConfig() {
		// Replaces the process-wide manager, which every open activity's callbacks share.
		VCSPCordovaWebViewConfig.getInstance().setH5DomainManager(getH5DomainWhitelistManager());
		// getH5DomainWhitelistManager is called again here and may return a different instance
		// from the one just registered; a null list adds no entries.
		List<String> whitelist = getH5DomainWhitelistManager().getWhiteDomainList();
		if (whitelist != null) {
			for (String entry : whitelist) {
				Config.addWhiteListEntry(entry, false);
			}
		}

	}

	public static final String IS_CREATE_BY_SCHEMA = "IS_CREATE_BY_SCHEMA";
	protected boolean needLoadUrlAuto = true;

	public void loadUrl() {
		// Unless the activity was opened from a scheme, the open web view count is reset to 1.
		if (!getIntent().getBooleanExtra(IS_CREATE_BY_SCHEMA, false)) {
			VCSPWebViewCountHelper.getInstance().init();
		}

		String url = getIntent().getStringExtra(VCSPDefaultCordovaActivity.URL);
		if (!TextUtils.isEmpty(url)) {
			// Forces https through WebViewUrlUtils, then adds the manager's common parameters
			// before loading.
			url = WebViewUrlUtils.changeHttpsDomain(url, VCSPCordovaWebViewConfig.getInstance().getH5DomainManager().getExcludeHttpsDomainList(), true);
			url = WebViewUrlUtils.addCommonParameterMap(url, VCSPCordovaWebViewConfig.getInstance().getH5DomainManager().getCommonParam());
			cordovaBaseWebView.loadUrl(url);
		} else {
			// With no URL, inline HTML from the html extra is loaded instead; with neither,
			// nothing is loaded.
			String html = getIntent().getStringExtra("html");
			if (!TextUtils.isEmpty(html)) {
				cordovaBaseWebView.loadData(html);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createContentView();
		setCordovaWebViewConfig();
		initWebView();

		// A subclass that sets needLoadUrlAuto to false before this point can call loadUrl itself
		// later.
		if (needLoadUrlAuto) {
			loadUrl();
		}
	}

	@Override
	protected void onDestroy() {
		// super.onDestroy first drops the pending init runnables and the process reference. Then
		// the count is lowered, and decrease keeps it at 1 or above.
		super.onDestroy();
		VCSPWebViewCountHelper.getInstance().decrease();
		if (cordovaBaseWebView != null) {
			cordovaBaseWebView.destroy();
		}
		
		if(cordovaBaseWebView != null)
		{
			try
			{
				// Errors from handleDestroy are caught and logged.
				cordovaBaseWebView.handleDestroy();
			
			}
			catch(Exception ex)
			{
				VCSPMyLog.error(VCSPVipCordovaActivity.class, "onDestroy error", ex);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the web history first; the default back handling runs only when no
		// history is left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && cordovaBaseWebView.canGoBack()) {
			cordovaBaseWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (cordovaBaseWebView != null) {
			try {
				// WebView.onPause is looked up and invoked by reflection; any failure is logged
				// and otherwise ignored.
				WebView.class.getMethod("onPause").invoke(cordovaBaseWebView);
			} catch (Exception e) {
				VCSPMyLog.error(VCSPVipCordovaActivity.class, "onPause error", e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cordovaBaseWebView != null) {
			try {
				// Resumes the web view through reflection, the same way onPause pauses it.
				WebView.class.getMethod("onResume").invoke(cordovaBaseWebView);
			} catch (Exception e) {
				VCSPMyLog.error(VCSPVipCordovaActivity.class, "onResume error", e);
			}
		}

	}
}
