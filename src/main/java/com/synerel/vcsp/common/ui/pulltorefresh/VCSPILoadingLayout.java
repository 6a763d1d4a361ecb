/*
 * Declares the contract for a pull-to-refresh loading layout: its refresh states, reading and
 * setting the state, a content size, and a pull callback taking a scale.
 */
package com.synerel.vcsp.common.ui.pulltorefresh;

public interface VCSPILoadingLayout {

	enum State {
		/**
		 * 未满足刷新条件
		 */
		NONE,
		/**
		 * The initial state
		 */
		RESET,
		/**
		 * 下拉未到刷新条件
		 */
		PULL_TO_REFRESH,
		/**
		 * 释放开始刷新
		 */
		RELEASE_TO_REFRESH,
		/**
		 * 刷新中
		 */
		REFRESHING,
		@Deprecated
		LOADING,
		/**
		 * 没有更多数据
		 */
		NO_MORE_DATA
	}

	void setState(State state);

	State getState();

	int getContentSize();

	void onPull(float scale);

}
