package com.cytetor.share.ilayer;

import com.cytetor.share.pojo.NetworkUtils;

/**
 * Receives the outcome of a request made through BaseCommunictaion.
 */
public interface IRequestResult {

	/**
	 * 请求失败
	 * @param networkUtils
	 */
	public void onFailure(NetworkUtils networkUtils);

	/**
	 * 请求成功结果
	 * @param networkUtils
	 */
	public void onSuccess(NetworkUtils networkUtils);
	
}
