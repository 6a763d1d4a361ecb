/*
 * Serves as a pull-to-refresh header that inflates its own layout and drives two indicators: a
 * drawn circle and a frame-animated loading image. While the user pulls, the loading image is
 * hidden and the pull scale goes to the circle listener. On refreshing, the circle is finished,
 * the loading image is shown and its spin animation is started. On reset, the circle is reset and
 * the spin is stopped. The content size comes from the header container's measured height, with a
 * density-based fallback.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.commonview.dropdown.DropdownComponentLayout;
import com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh.logicinterface.ILoadingLayout;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.RefreshView;

public class HeaderLoadingLayout extends LoadingLayout {

	private RefreshView mRefreshView;
	private ImageView mLoadingView;
	private TextView mLoadingText;
	private DropdownComponentLayout.OnDrawCircleListener mOnDrawCircleListener;
	private View mHeaderContainer;

	public HeaderLoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public HeaderLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Runs after the super constructor, so findViewById only succeeds if the inflated header is
	 * already in this view's hierarchy. The circle listener is the RefreshView itself, so all
	 * circle updates reach that view.
	 */
	private void init(Context context) {
		mHeaderContainer = findViewById(R.id.xlistview_header_content);
		mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
		mLoadingView = (ImageView) findViewById(R.id.loading_animation);
		mLoadingText = (TextView) findViewById(R.id.loading_text);
		mOnDrawCircleListener = mRefreshView;
	}
	
	@Override
	protected void onReleaseToRefresh() {
	}

	@Override
	protected void onPullToRefresh() {
		
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		// Inflates with a null root, so layout params declared on the XML root element are not
		// applied here.
		return LayoutInflater.from(context).inflate(R.layout.xlistview_header2, null);
	}

	@Override
	public int getContentSize() {
		// Before the first measure pass, getMeasuredHeight is 0, so callers can get 0 rather than
		// the fallback.
		if (null != mHeaderContainer) {
			return mHeaderContainer.getMeasuredHeight();
		}
		// Used when the container was not found: 110 dp in pixels, truncated, e.g. density 1.5
		// gives 165 and 2.0 gives 220.
		return (int) (110*getResources().getDisplayMetrics().density);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// nothing
	}

	@Override
	public void onPull(float scaleOfLayout) {
		// 在onPull的时候，也就是整个容器小于头部大小的时候，不显示中间的刷新大圆圈
		mLoadingView.setVisibility(View.INVISIBLE);
		mOnDrawCircleListener.update(scaleOfLayout);
	}

	@Override
	protected void onRefreshing() {
		// 在onRefreshing的时候，应该显示刷新的大圆圈
		mLoadingView.setVisibility(View.VISIBLE);
		mOnDrawCircleListener.finish();
		// 大圆圈的旋转动画
		AnimationDrawable animation = (AnimationDrawable) mLoadingView.getBackground();
		// Restarts only when idle, so repeated onRefreshing calls do not interrupt a running spin.
		if(!animation.isRunning()){
			animation.stop();
			animation.start();
		}
	}

	@Override
	protected void onReset() {
		mOnDrawCircleListener.reset();
		// 大圆圈的旋转动画
		AnimationDrawable animation = (AnimationDrawable) mLoadingView.getBackground();
		if(animation.isRunning()){
			animation.stop();
		}
	}

	@Override
	protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
		super.onStateChanged(curState, oldState);
	}
}
