/*
 * Plain holder for one route: its URL, target class, an optional second class, an int action code
 * and an optional callback.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

public class UrlRouterEntry {

	public String url;
	
	public Class<?> activityClass;
	
	public Class<?> intentClass;
	
	public int action;
	
	public IUrlRouterCallAction call;
	
	/**
	 * This constructor leaves intentClass null, and the second one sets it.
	 */
	public UrlRouterEntry(String url,Class<?> activityClass,int action,IUrlRouterCallAction call) {
		this.url = url;
		this.activityClass = activityClass;
		this.action = action;
		this.call = call;
	}

	public UrlRouterEntry(String url,Class<?> activityClass, Class<?> intentClass, int action, IUrlRouterCallAction call) {
		this.url = url;
		this.activityClass = activityClass;
		this.intentClass = intentClass;
		this.action = action;
		this.call = call;
	}

}
