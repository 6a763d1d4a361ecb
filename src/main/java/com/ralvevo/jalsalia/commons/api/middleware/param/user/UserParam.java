/*
 * Carries the values of a user request as a plain bean: each property has a getter and a setter
 * that store or return it unchanged, with no checks or trimming. Unset strings stay null, and the
 * two int properties, api_type and gender, read as 0 until set.
 */
package com.ralvevo.jalsalia.commons.api.middleware.param.user;

import com.ralvevo.jalsalia.commons.api.middleware.param.BaseParam;

public class UserParam extends BaseParam {

	private int api_type;
	private String access_key;
	private String verify_token;
	private String login_id;
	private String login_type;
	private String use_name;
	/**
	 * The password is held exactly as given; nothing in this class transforms it.
	 */
	private String password;
	/**
	 * ip and app_data are public, unlike the other fields, so they can also be read or written
	 * directly without going through setIp or setApp_data.
	 */
	public String ip;
	public String app_data;
	private String invite;
	private String user_token;
	/**
	 * The birthday is kept as a string; no date format is checked here.
	 */
	private String birthday;
	private int gender;

	public String getAccess_key() {
		return access_key;
	}

	public int getApi_type() {
		return api_type;
	}

	public String getApp_data() {
		return app_data;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getGender() {
		return gender;
	}

	public String getInvite() {
		return invite;
	}

	public String getIp() {
		return ip;
	}

	public String getLogin_id() {
		return login_id;
	}

	public String getLogin_type() {
		return login_type;
	}

	public String getPassword() {
		return password;
	}

	public String getUse_name() {
		return use_name;
	}

	public String getUser_token() {
		return user_token;
	}

	public String getVerify_token() {
		return verify_token;
	}

	public void setAccess_key(String access_key) {
		this.access_key = access_key;
	}

	public void setApi_type(int api_type) {
		this.api_type = api_type;
	}

	public void setApp_data(String app_data) {
		this.app_data = app_data;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setInvite(String invite) {
		this.invite = invite;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUse_name(String use_name) {
		this.use_name = use_name;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public void setVerify_token(String verify_token) {
		this.verify_token = verify_token;
	}

}
