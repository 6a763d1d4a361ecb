/*
 * Address request parameters. Adds address id, detail, area, contact, phone numbers, postcode, a
 * cash-on-delivery flag and delivery days to BaseParam's common fields through plain getters and
 * setters.
 */
package com.ralvevo.jalsalia.commons.api.middleware.param.address;

import com.ralvevo.jalsalia.commons.api.middleware.param.BaseParam;

public class AddressParam extends BaseParam{
  
	/**
	 * The string fields stay null until set, unlike the int fields below.
	 */
	private String address_id;
	private String address;//详细地址
	private String area_id;
	private String is_common;
	private String consignee;
	private String tel;
	private String mobile;
	/**
	 * Being an int, it reads 0 (off) until it is set, so an unset value looks the same as an
	 * explicit off.
	 */
	private int is_open;//是否开启货到付款 0-不开启 1-开启 保存地址时不传
	private String guest_token;
	private String postcode;//邮编
	/**
	 * A primitive int, so it is 0 until setTransport_day is called.
	 */
	private int transport_day;
	
	public String getAddress() {
		return address;
	}
	public String getAddress_id() {
		return address_id;
	}
	public String getArea_id() {
		return area_id;
	}
	public String getConsignee() {
		return consignee;
	}
	
	public String getGuest_token() {
		return guest_token;
	}
	public String getIs_common() {
		return is_common;
	}
	
	public int getIs_open() {
		return is_open;
	}
	public String getMobile() {
		return mobile;
	}
	public String getPostcode() {
		return postcode;
	}
	public String getTel() {
		return tel;
	}
	
	public int getTransport_day() {
		return transport_day;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	
	public void setGuest_token(String guest_token) {
		this.guest_token = guest_token;
	}
	public void setIs_common(String is_common) {
		this.is_common = is_common;
	}
	public void setIs_open(int is_open) {
		this.is_open = is_open;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setTransport_day(int transport_day) {
		this.transport_day = transport_day;
	}

	
}
