package com.ralvevo.jalsalia.commons.event;

/**
 * Listener contract for two state changes; each call passes only the new state, never the previous
 * one.
 */
public interface IMainCallback {
	/**
	 * 网络切换回调
	 * 
	 * @param available
	 */
	void onNetworkChanged(boolean available);

	/**
	 * 界面获得或失去焦点回调
	 * 
	 * @param hasFocus
	 */
	void onWindowFocusChanged(boolean hasFocus);
}
