/*
 * Coupon activation request parameters. Adds a coupon number, a free-postage marker and mars_cid
 * to BaseParam's common fields.
 */
package com.ralvevo.jalsalia.commons.api.middleware.param.coupon;

import com.ralvevo.jalsalia.commons.api.middleware.param.BaseParam;

public class CouponActiveParam extends BaseParam {
	
	/**
	 * These three fields have package-private access, so other classes in this package can also
	 * read and write them directly.
	 */
	String mars_cid;
	
	String coupon_sn;//代金券券号
	
	String is_free_postage;// "3-普通商品或代金券免邮",

	public String getCoupon_sn() {
		return coupon_sn;
	}

	public String getIs_free_postage() {
		return is_free_postage;
	}

	public String getMars_cid() {
		return mars_cid;
	}

	public void setCoupon_sn(String coupon_sn) {
		this.coupon_sn = coupon_sn;
	}

	public void setIs_free_postage(String is_free_postage) {
		this.is_free_postage = is_free_postage;
	}

	public void setMars_cid(String mars_cid) {
		this.mars_cid = mars_cid;
	}
	
	
	
	

}
