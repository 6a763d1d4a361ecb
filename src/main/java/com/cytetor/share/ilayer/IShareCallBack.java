package com.cytetor.share.ilayer;

/**
 * Reports the outcome as a string flag rather than a boolean.
 */
public interface IShareCallBack {

	/**
	 * 操作是否成功
	 * @param flag
	 */
	public void callBack(String flag);
	
}
