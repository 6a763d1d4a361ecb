/*
 * One constructor only wraps a cause. The other sets the message and fills the inherited
 * http_status, request_url and exception_info fields.
 */
package com.ralvevo.jalsalia.commons.api.exception;

/**
 * 网络请求失败：带http状态、请求地址和异常信息
 */
public class NetworkErrorException extends JalsaLiaException {

	public NetworkErrorException(Throwable throwable) {
		super(throwable);
	}

	public NetworkErrorException(String detailMessage, int httpStatus, String requestUrl, String exceptionInfo) {
		super(detailMessage);
		this.http_status = httpStatus;
		this.request_url = requestUrl;
		this.exception_info = exceptionInfo;
	}

}
