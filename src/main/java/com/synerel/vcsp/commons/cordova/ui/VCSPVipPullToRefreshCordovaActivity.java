/*
 * Wraps the activity's web view in a pull-to-refresh container that a subclass supplies, sizes it
 * to fill the content layout, and points the inherited cordovaBaseWebView at the view inside the
 * wrapper.
 */
package com.synerel.vcsp.commons.cordova.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.synerel.vcsp.commons.webview.CordovaBaseWebView;
import com.synerel.vcsp.commons.webview.VCSPPullToRefreshWebView;

public abstract class VCSPVipPullToRefreshCordovaActivity extends VCSPVipCordovaActivity {
    protected VCSPPullToRefreshWebView pullToRefreshWebView = null;

    public abstract VCSPPullToRefreshWebView getRefreshWebView(Context context);

    @Override
    protected void addWebView(RelativeLayout layoutContent) {
        pullToRefreshWebView = getRefreshWebView(this);
        // A null result from the subclass adds nothing and leaves cordovaBaseWebView unchanged.
        if (pullToRefreshWebView != null) {
            pullToRefreshWebView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            layoutContent.addView(pullToRefreshWebView);
            cordovaBaseWebView = pullToRefreshWebView.mRefreshableView;
        }
    }

    @Override
    public CordovaBaseWebView getBaseWebView(Context context) {
        // This override supplies no view; the web view here comes from getRefreshWebView.
        return null;
    }
}
