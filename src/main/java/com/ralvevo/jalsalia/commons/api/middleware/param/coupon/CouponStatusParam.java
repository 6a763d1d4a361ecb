/*
 * Coupon status request parameters. Adds a user id and a brand_ids string to BaseParam's common
 * fields, with plain getters and setters.
 */
package com.ralvevo.jalsalia.commons.api.middleware.param.coupon;

import com.ralvevo.jalsalia.commons.api.middleware.param.BaseParam;

public class CouponStatusParam extends BaseParam {
	private String user_id;
	private String brand_ids;

	public String getBrand_ids() {
		return brand_ids;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setBrand_ids(String brand_ids) {
		this.brand_ids = brand_ids;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
