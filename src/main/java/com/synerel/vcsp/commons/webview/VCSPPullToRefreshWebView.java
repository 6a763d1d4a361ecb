/*
 * Wraps a CordovaBaseWebView in a pull-to-refresh container. Pulling down while scrolled to the
 * top reloads the page, and pulling up does nothing. Both loading layouts are null, so no header
 * or footer view is supplied.
 */
package com.synerel.vcsp.commons.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.synerel.vcsp.common.ui.pulltorefresh.VCSPLoadingLayout;
import com.synerel.vcsp.common.ui.pulltorefresh.VCSPPullToRefreshBase;

public class VCSPPullToRefreshWebView extends VCSPPullToRefreshBase<CordovaBaseWebView> {

    public VCSPPullToRefreshWebView(Context context) {
        this(context, null);
    }

    public VCSPPullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VCSPPullToRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected VCSPLoadingLayout createFooterLoadingLayout(Context context) {
        return null;
    }

    @Override
    protected VCSPLoadingLayout createHeaderLoadingLayout(Context context) {
        return null;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Pull-down is allowed only at the very top of the page.
        return mRefreshableView != null && mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Content height is scaled to pixels. For example, content 1000, scale 2.0 and view height
        // 800 give a height of 2000, so pull-up is ready once scrollY reaches 1200.
        double height = Math.floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
        return mRefreshableView.getScrollY() >= height - mRefreshableView.getHeight();
    }

    @Override
    protected CordovaBaseWebView createRefreshableView(Context context, AttributeSet attrs) {
        final CordovaBaseWebView webView = new CordovaBaseWebView(context, attrs);
        // The refresh listener is registered while the child view is being created, and it
        // captures that same view for reload.
        setOnRefreshListener(new OnRefreshListener<CordovaBaseWebView>() {
            @Override
            public void onPullDownToRefresh(VCSPPullToRefreshBase<CordovaBaseWebView> refreshView) {
                webView.reload();
            }

            @Override
            public void onPullUpToRefresh(VCSPPullToRefreshBase<CordovaBaseWebView> refreshView) {

            }
        });
        return webView;
    }
}
