/*
 * Coupon list request parameters. Adds user, login, channel, platform, warehouse, brand and a
 * coupon flag to BaseParam's fields, plus a public product coupon switch.
 */
package com.ralvevo.jalsalia.commons.api.middleware.param.coupon;

import com.ralvevo.jalsalia.commons.api.middleware.param.BaseParam;

public class CouponFavourListParam extends BaseParam {

	public int productCouponSwitch; //商品券开关 （自己添加，负责这个参数不用于请求）

	private String user_id;//	用户ID
	private String login_id;//	用户登录ID	手机号码
	private String mobile_channel;//	渠道ID
	/**
	 * Separate from BaseParam's fixed mobile_platform, which stays readable through
	 * getMobilePlatform; this field is read by getMobile_platform.
	 */
	private String mobile_platform;//	平台ID
	/**
	 * Hides BaseParam's public warehouse field. The setWarehouse override below writes only this
	 * field, so BaseParam.warehouse stays null.
	 */
	private String warehouse;//	仓库ID	
	/**
	 * Stays 0 until setCoupon_flag is called.
	 */
	private int coupon_flag;
	
	private String load_brand;//品牌id
	
	public int getCoupon_flag() {
		return coupon_flag;
	}

	public String getLoad_brand() {
		return load_brand;
	}

	public String getLogin_id() {
		return login_id;
	}

	public String getMobile_channel() {
		return mobile_channel;
	}

	public String getMobile_platform() {
		return mobile_platform;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getWarehouse() {
		return warehouse;
	}

	public void setCoupon_flag(int coupon_flag) {
		this.coupon_flag = coupon_flag;
	}

	public void setLoad_brand(String load_brand) {
		this.load_brand = load_brand;
	}

	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}

	public void setMobile_channel(String mobile_channel) {
		this.mobile_channel = mobile_channel;
	}

	public void setMobile_platform(String mobile_platform) {
		this.mobile_platform = mobile_platform;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	@Override
	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	
}
