package com.android.volley;

/**
 * 请求响应分发处理
 */
public interface ResponseDelivery {
	/**
	 * 分发给定请求的响应
	 */
	void postResponse(Request request, Response response);

	/**
	 * 分发给定请求的响应，并附带一个Runnable
	 */
	void postResponse(Request request, Response response, Runnable runnable);

	/**
	 * 分发给定请求的错误
	 * 
	 * @param error
	 *            错误要传递
	 */
	void postError(Request request, VolleyError error);
}
