/*
 * Base for request parameter objects. It holds common paging, charset, service and field-list
 * values, and subclasses add endpoint-specific fields. Some getters ignore their backing field:
 * the app name comes from the ApiConfig singleton and the timestamp from TimeUtils, so setApp_name
 * and setTimestamp only change the stored fields.
 */
package com.ralvevo.jalsalia.commons.api.middleware.param;

import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;

import java.lang.reflect.Field;

public class BaseParam {

	private String app_name;
	private String service;
	private String fields;
	public long timestamp;
	public String warehouse;

	public String mobile_id = null;

	private String _input_charset="UTF-8";
	private String _output_charset="UTF-8";

	private int page = 1;
	private int page_size = 10;

	class Api {

		public String apiKey;
		public String api_secret;
	}

	/**
	 * Returns its argument unchanged and reads no object state; getApi_key below does the same.
	 */
	public String getApi_secret(String api_secret) {
		return api_secret;
	}

	public String getApi_key(String apiKey) {
		return apiKey;
	}
	
	/**
	 * Fixed at "3" and read only through getMobilePlatform.
	 */
	private final String mobile_platform="3";

	public BaseParam() {

	}

	public String getApp_name() {
		return ApiConfig.getInstance().getAppName();
	}

	public String getFields() {
		return fields;
	}

	public String getMobile_id() {
		return mobile_id;
	}


	public int getPage() {
		return page;
	}
	
	public String getMobilePlatform(){
		return mobile_platform;
	}

	public int getPage_size() {
		return page_size;
	}

	public String getService() {
		return service;
	}

	public long getTimestamp() {
		// Ignores the timestamp field written by setTimestamp and fetches a fresh value on each
		// call.
		return TimeUtils.getSystemTimestamp();
	}

	public String get_input_charset() {
		return _input_charset;
	}

	public String get_output_charset() {
		return _output_charset;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	/**
	 * 设置需要返回的字段
	 */
	public <T> void setFields(Class<T> t) {
		StringBuilder result = new StringBuilder();
		// getDeclaredFields lists only the fields declared on t itself, not inherited ones, in no
		// guaranteed order.
		Field[] fields = t.getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				result.append(field.getName()).append(",");
			}
		} else {
			// When there are no fields, the lone comma is cut below, which leaves an empty string.
			result.append(",");
		}
		String fieldsTmp = result.toString();
		// Drops the trailing comma: a class with fields id and name yields "id,name," and then
		// "id,name".
		this.fields = fieldsTmp.substring(0, fieldsTmp.length() - 1);
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	public void set_input_charset(String input_charset) {
		this._input_charset = input_charset;
	}

	public void set_output_charset(String output_charset) {
		this._output_charset = output_charset;
	}

	public <T> void setFields(T... fields) {
		StringBuilder result = new StringBuilder();
		int len = fields.length;
		// Joins each value's string form with commas and adds no trailing comma. ("a", 2) gives
		// "a,2", and no arguments give an empty string.
		for (int i = 0; i < len; i++) {
			result.append(fields[i]);
			if (i != len - 1) {
				result.append(",");
			}
		}
		this.fields = result.toString();
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

}
