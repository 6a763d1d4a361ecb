/*
 * Concrete web page activity. It supplies the header, error page, progress bar and web view that
 * the base class lays out, and registers a VCSPCustomh5DomainManager as the page policy. The
 * header shows the title passed in the intent and, later, titles sent through the event bus. Its
 * init is empty, so nothing extra happens once the process data arrives.
 */
package com.synerel.vcsp.commons.cordova.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synerel.vcsp.common.event.VCSPVipEventbus;
import com.synerel.vcsp.common.event.VCSPWebViewGetTitle;
import com.synerel.vcsp.common.event.security.VCSPProtectCloseEvent;
import com.synerel.vcsp.commons.cordova.R;
import com.synerel.vcsp.commons.cordova.config.VCSPCordovaWebViewConfig;
import com.synerel.vcsp.commons.cordova.config.VCSPCustomh5DomainManager;
import com.synerel.vcsp.commons.webview.CordovaBaseWebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VCSPDefaultCordovaActivity extends VCSPVipCordovaActivity {
	
	@Override
	public ViewGroup getHeaderBar(Context context) {
		// Called from the base onCreate before addUI, so the cached title and close views exist by
		// the time addUI uses them.
		FrameLayout layout = (FrameLayout) View.inflate(context, R.layout.vcsp_header_comment_empty_layout, null);
		titletv = (TextView) layout.findViewById(R.id.orderTitle);
		closetv = (TextView) layout.findViewById(R.id.close);

		return layout;
	}

	@Override
	public ViewGroup getErrorPage(Context context) {
		// The layout's root must be a LinearLayout, or the cast throws ClassCastException.
		return (LinearLayout) View.inflate(context, R.layout.vcsp_network_error_layout, null);
	}

	@Override
	public ProgressBar getProgressBar(Context context) {
		// The layout's root must itself be the ProgressBar.
		return (ProgressBar) View.inflate(context, R.layout.vcsp_progress_layout, null);
	}

	@Override
	public CordovaBaseWebView getBaseWebView(Context context) {
		return new CordovaBaseWebView(context);
	}

	/**
	 * Intent extra keys: TITLE for the header text and URL for the page the base class loads.
	 */
	public static final String TITLE = "title";
	public static final String URL = "url";
	private TextView titletv, closetv;

	private void addUI() {

		String title = getIntent().getStringExtra(TITLE);

		titletv.setText(title);
		closetv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

				VCSPVipEventbus.getDefault().post(new VCSPProtectCloseEvent(), true);

			}
		});

	}

	@Override
	public VCSPCordovaWebViewConfig.H5DomainManager getH5DomainWhitelistManager() {
		// Returns a new instance on every call; the base class calls this twice, once to register
		// a manager and once to read the whitelist.
		return new VCSPCustomh5DomainManager();
	}
	
	@Override
	protected void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addUI();
		// Registering after super.onCreate means title events arrive only once the header views
		// exist; onDestroy unregisters before the base teardown.
		VCSPVipEventbus.getDefault().register(this);

	}

	@Override
	protected void onDestroy() {
		VCSPVipEventbus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVCSPWebViewGetTitle(VCSPWebViewGetTitle event) {
		String title = event.title;
		titletv.setText(title);
	}
}
