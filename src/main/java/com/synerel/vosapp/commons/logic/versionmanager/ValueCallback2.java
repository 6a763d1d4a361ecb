package com.synerel.vosapp.commons.logic.versionmanager;

/**
 * Callback that receives a single int value.
 */
public interface ValueCallback2 {
	/**
	 * Receives one int; its range and meaning come from each caller.
	 */
	public void onValue(int value);
}
