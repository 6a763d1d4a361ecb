/*
 * Callback that receives a WebUrlPojo result through callBack.
 */
package com.cytetor.share.ilayer;

import com.cytetor.share.pojo.WebUrlPojo;

public interface IWebReptitleResult {
	
	public void callBack(WebUrlPojo webUrlPojo);
	
}
