/*
 * Serializable event; clickLogout tells whether the logout came from an explicit click.
 */
package com.ralvevo.jalsalia.commons.api.event;

import java.io.Serializable;

/**
 * 退出登录事件
 */

public class LogOutEvent implements Serializable {

	public boolean clickLogout = false;
	
	public LogOutEvent() {
	}
	
	public LogOutEvent(boolean clickLogout) {
		this.clickLogout = clickLogout;
	}
}
