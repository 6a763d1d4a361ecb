/*
 * Process-wide singleton of API settings, written through setters and read through getters; every
 * field starts null or false until it is set.
 */
package com.ralvevo.jalsalia.commons.api;

import android.text.TextUtils;

public class ApiConfig {
	private static final ApiConfig gInstance = new ApiConfig();

	private String appName, appVersion, apiHost, userId, userToken, mapiUrl;
	private boolean isDebug;
	
	public static ApiConfig getInstance(){
		return gInstance;
	}

	/**
	 * Fails fast with a RuntimeException when the host is null or empty, so setApiHost must be
	 * called before this is read.
	 */
	public String getApiHttpHost() {
		if(TextUtils.isEmpty(apiHost)) {
			throw new RuntimeException("You must set apiHost param!");
		}
		return apiHost;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getMapiUrl() {
		return mapiUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserToken() {
		return userToken;
	}

	public boolean isDebug() {
		return isDebug;
	}
	
	/**
	 * This is the only setter that returns the instance, so only it can be chained.
	 */
	public ApiConfig setApiHost(String apiHost){
		this.apiHost = apiHost;
		return this;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public void setMapiUrl(String mapiUrl) {
		this.mapiUrl = mapiUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	
	
	/**
	 * Always returns null; no field backs it.
	 */
	public String getSourceRestUrlPrefix() {
		return null;
	}
}
