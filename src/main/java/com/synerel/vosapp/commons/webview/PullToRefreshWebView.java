/*
 * Pull-to-refresh container around a VipCordovaWebView, which it creates as its refreshable view.
 * The base class asks it when a pull may start: pulling down only with the page at the top, and
 * pulling up only once scrolled to the end of the scaled content. Loading state changes are
 * handled by the base class first and then passed to one optional callback.
 */
package com.synerel.vosapp.commons.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh.PullToRefreshBase;
import com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh.logicinterface.ILoadingLayout;

public class PullToRefreshWebView extends PullToRefreshBase<VipCordovaWebView> {
    public interface StateChangeListener {
        void onLoadingStateChanged(ILoadingLayout.State state, boolean byTouch);
    }

    private StateChangeListener mCallback;

    public PullToRefreshWebView(Context context) {
        this(context, null);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Content height is scaled to pixels and floored. For example, a height of 1000 at scale
        // 1.5 gives 1500, so with an 800 px view, pulling up is allowed from scrollY 700.
        double exactContentHeight = Math
                .floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
        return mRefreshableView.getScrollY() >= (exactContentHeight - mRefreshableView
                .getHeight());
    }

    @Override
    protected VipCordovaWebView createRefreshableView(Context context, AttributeSet attrs) {
        VipCordovaWebView webView;
        webView = new VipCordovaWebView(context, attrs);

        return webView;
    }

    @Override
    protected void onStateChanged(ILoadingLayout.State state, boolean byTouch) {
        // The base class updates its own state before the callback hears of the change.
        super.onStateChanged(state, byTouch);
        if (mCallback != null) {
            mCallback.onLoadingStateChanged(state, byTouch);
        }
    }

    /**
     * Replaces any earlier callback; passing null stops notifications.
     */
    public void setCallback(StateChangeListener callback) {
        mCallback = callback;
    }
}
