/*
 * Holds extra attributes for a logged event, either as a key-value map or as one arbitrary object,
 * and renders them through toString. Values are normalized on put: null or empty strings become
 * "-99" and numbers are stored as strings. A set object takes precedence over the map in
 * getProperty and toString, and commonParams are merged into whichever form is serialized.
 */
package com.ralvevo.jalsalia.commons.logger;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打点对象的附加属性对象
 */
public class CpProperty implements Cloneable {

	/**
	 * This can become null after clear; putValue creates it again lazily, and readers check for
	 * null.
	 */
	protected Map<String, Object> info = new HashMap<String, Object>();
	protected Object structure;
	public boolean post = false;
	HashMap<String, String> commonParams;

	/**
	 * Copies six fields as strings; missing ones default to empty, which put(String, String)
	 * stores as "-99". Returns null for null input or malformed JSON.
	 */
	public static CpProperty fromJsonString(String jsonString) {
		if (jsonString != null) {
			CpProperty property = new CpProperty();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				property.put("topPage", jsonObject.optString("topPage", ""));
				property.put("pagePath", jsonObject.optString("pagePath", ""));
				property.put("maxMemory", jsonObject.optString("maxMemory", ""));
				property.put("totalMemory",
						jsonObject.optString("totalMemory", ""));
				property.put("freeMemory",
						jsonObject.optString("freeMemory", ""));
				property.put("frescoBitmapCacheMemory",
						jsonObject.optString("frescoBitmapCacheMemory", ""));
				return property;
			} catch (JSONException e) {
				MyLog.error(CpProperty.class, e);
			}
		}
		return null;
	}


	public CpProperty() {
	}

	/**
	 * 不明确数据类型, 全部采用自身反解析
	 *
	 * @param object
	 */
	public CpProperty(Object object) {
		structure = object;
	}

	private void putValue(String key, Object value) {
		if (value != null) {
			if (info == null) {
				info = new HashMap<String, Object>();
			}
			info.put(key, value);
		}
	}

	/**
	 * 清除自定义属性图
	 */
	public void clear() {
		info = null;
		structure = null;
	}

	/**
	 * 获取属性
	 *
	 * @param key
	 * @return
	 */
	public Object get(String key) {
		if (info != null) {
			return info.get(key);
		}
		return null;
	}

	/**
	 * 取属性对象
	 *
	 * @return
	 */
	public Object getProperty() {
		return structure == null ? (info == null || info.isEmpty() ? null
				: info) : structure;
	}

	/**
	 * 是否为空
	 *
	 * @return
	 */
	public boolean isEmpty() {
		return info == null || info.isEmpty();
	}

	/**
	 * 设置property的属性，支持所有主键类型
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	public CpProperty put(String key, Object value) {
		putValue(key, value == null ? OTHER_ORG : value);
		return this;
	}

	/**
	 * 设置property的属性
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	public CpProperty put(String key, String value) {
		if (TextUtils.isEmpty(value))
			value = OTHER_ORG;
		putValue(key, value);
		return this;
	}

	/**
	 * 设置property的属性，支持数值类型
	 *
	 * @param key
	 * @param number
	 * @return
	 */
	public CpProperty put(String key, Number number) {
		// Numbers are stored as strings, for example 3.5 becomes "3.5", and null becomes "-99".
		putValue(key, number == null ? "-99" : String.valueOf(number));
		return this;
	}

	/**
	 * 删除key值对应元素
	 *
	 * @param key
	 */
	public Object remove(String key) {
		if (info != null) {
			return info.remove(key);
		}
		return null;
	}

	static final String OTHER_ORG = "-99";


	@Override
	public String toString() {
		if (structure != null) {
			if (structure instanceof CharSequence
					|| structure instanceof Number) {
				return String.valueOf(structure);
			}
			String json = new GsonBuilder().disableHtmlEscaping().create()
					.toJson(structure);
			// 合并公共参数
			if (commonParams != null) {
				// Common parameters overwrite fields of the same name; if the JSON is not an
				// object, parsing fails and the JSON is returned unmerged.
				try {
					JSONObject jsonObject = new JSONObject(json);
					for (Map.Entry<String, String> entry : commonParams.entrySet()) {
						jsonObject.put(entry.getKey(), entry.getValue());
					}
					json = jsonObject.toString();
				} catch (Exception e) {
				}
			}
			return json;
		} else if (info != null && !info.isEmpty()) {
			try {
				if (commonParams != null) {
					// This writes the common parameters into info itself, so they stay in the map
					// after the call.
					info.putAll(commonParams);
				}
				return new GsonBuilder().disableHtmlEscaping().create()
						.toJson(info);
			} catch (Throwable e) {
			}
		} else if (commonParams != null) {
			// With neither object nor attributes, only the common parameters are serialized;
			// without them either, the result is null.
			return new GsonBuilder().disableHtmlEscaping().create()
					.toJson(commonParams);
		}
		return null;
	}


	/**
	 * Cloning
	 *
	 * @return 属性对象的副本
	 */
	@SuppressWarnings("unchecked")
	@Override
	public CpProperty clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so the map is copied into a new HashMap to keep
		// later puts separate; structure and commonParams stay shared.
		CpProperty property = (CpProperty) super.clone();
		if (info != null) {
			property.info = new HashMap<String, Object>();
			property.info.putAll(info);
		}
		return property;
	}
}
