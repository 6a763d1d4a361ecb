/*
 * Collects string key-value pairs in a map sorted by key and joins them into one query-style
 * string. For example, putting b=2 and then a=1 yields "a=1&b=2". A repeated key replaces the
 * earlier value.
 */
package com.synerel.vcsp.captcha.model;

import android.content.Context;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class VCSPEncryptCpParams {

	/**
	 * Keys are ordered by comparing their String.valueOf forms.
	 */
	private TreeMap<String, String> params = new TreeMap<>(new Comparator<Object>() {
		@Override
		public int compare(Object lhs, Object rhs) {
			if (lhs == null || rhs == null) {
				return 0;
			}
			String s1 = String.valueOf(lhs);
			String s2 = String.valueOf(rhs);
			return s1.compareTo(s2);
		}
	});
	
	public VCSPEncryptCpParams(Context context) {
	}

	private static String formalValue(String value){
		if(value!=null && value.length() > 0){
			return value;
		}
		return null;
	}
	
	public void putParam(String key,String value){
		params.put(key, value);
	}
	
	public String change2Str(){
		StringBuilder tempStr = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry != null) {
				if (tempStr.length() > 0) {
					tempStr.append("&");

				}
				// A null value is appended as the text "null".
				tempStr.append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		return tempStr.toString();
	}


}
