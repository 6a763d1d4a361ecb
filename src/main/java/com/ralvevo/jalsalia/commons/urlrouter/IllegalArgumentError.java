/*
 * Carries the URL of a route that registered an action without declaring one, and can report
 * itself. In debug mode it logs its stack trace and message and then ends the process.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 非法参数异常
 */
public class IllegalArgumentError extends Error{

	public IllegalArgumentError(String url) {
		this.url = url;
	}
	 /**
	  * Renders the stack trace into a string; if rendering throws, an empty string is returned so
	  * reporting still goes on.
	  */
	 private String getTrace(Throwable t) {
	        try {
	            StringWriter stringWriter = new StringWriter();
	            PrintWriter writer = new PrintWriter(stringWriter);
	            t.printStackTrace(writer);
	            StringBuffer buffer = stringWriter.getBuffer();
	            return buffer.toString();
	        } catch (Exception e) {
	        }
	        return ""; 
	    }
	    
	 private String url;
	 
	 @Override
	 public String getMessage() {
		// The message is always the stored URL followed by a fixed explanatory text.
		return url+"=====注册了action但url并没有声明action，不符合规范，请查看wiki http://wiki.example/pages/viewpage.action?pageId=124960894";
	 }
	 
	 public void report() {
        // When the debug flag is off, report does nothing and the app keeps running.
        if (CommonsConfig.getInstance().isDebug()) {
		 String strError = getTrace(this);
		 String extend = getMessage();
		 MyLog.error(IllegalArgumentError.class,strError+extend);
		 System.exit(0);
        }
	}
	
}
