/*
 * Checked exception for API failures, with public fields for HTTP status, URL, codes and messages.
 */
package com.ralvevo.jalsalia.commons.api.exception;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;

public class JalsaLiaException extends Exception{
	public int http_status;	
	public String request_url;
	public String exception_info;
	
	public String code;
	public String msg;
	
	public String originalCode;
	public String detailMsg;	
	public JalsaLiaException(String detailMessage) {
		super(detailMessage);
	}
	
	public JalsaLiaException(Throwable throwable) {
		super(throwable);
	}
	
	/**
	 * Copies code, msg, originalCode, url and detailMsg from the response, and msg also becomes
	 * the exception message; http_status and exception_info keep their defaults.
	 */
	public static JalsaLiaException from(ApiResponseObj response) {
		JalsaLiaException e = new JalsaLiaException(response.msg);
		e.code = response.code;
		e.msg = response.msg;
		e.originalCode = response.originalCode;
		e.request_url = response.url;
		e.detailMsg = response.detailMsg;
		return e;
	}


}
