/*
 * Extends the user parameters with two more strings, trd_uid and thirdparty, each held in a
 * private field behind plain accessors.
 */
package com.ralvevo.jalsalia.commons.api.middleware.param.user;

public class ThirdPartyUserParam extends UserParam {

	private String trd_uid;
	private String thirdparty;

	public String getThirdparty() {
		return thirdparty;
	}

	public String getTrd_uid() {
		return trd_uid;
	}

	public void setThirdparty(String thirdparty) {
		this.thirdparty = thirdparty;
	}

	public void setTrd_uid(String trd_uid) {
		this.trd_uid = trd_uid;
	}

}
