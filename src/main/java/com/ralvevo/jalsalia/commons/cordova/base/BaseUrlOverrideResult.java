/*
 * Holds the tra query parameter of an overridden URL, filled by parseParams, plus a deprecated
 * helper that builds a query string from a map.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

abstract public class BaseUrlOverrideResult implements UrlOverrideResult,IBaseUrlOverrideResult {
	protected String tra;

	public String getTra() {
		return tra;
	}

	@Deprecated
	public String makeUrl(Map<String, String> action, String url) {
		try {
			// An empty map returns the URL unchanged. Otherwise "?" is always appended, and pairs
			// are joined with "&" in map order, null values written empty, nothing encoded. For
			// example, url "p" with {a=1, b=null} gives "p?a=1&b=".
			if (action.entrySet().size() > 0) {

				StringBuilder urlBuilder = new StringBuilder();
				urlBuilder.append(url);
				urlBuilder.append("?");

				int index = 0;
				for (Map.Entry<String, String> entry : action.entrySet()) {
					if (index == 0) {
						urlBuilder.append(entry.getKey());
						urlBuilder.append("=");
						urlBuilder.append(entry.getValue() != null ? entry
								.getValue() : "");
					} else {
						urlBuilder.append("&");
						urlBuilder.append(entry.getKey());
						urlBuilder.append("=");
						urlBuilder.append(entry.getValue() != null ? entry
								.getValue() : "");
					}
					index++;
				}

				return urlBuilder.toString();

			} else {
				return url;
			}
		} catch (Exception e) {
		} finally {
			// This runs on every path, so the caller's map is always left empty; an exception
			// yields an empty string.
			action.clear();
		}
		return "";
	}

	@Override
	public void parseParams(String url, List<NameValuePair> listParam) {
		// An empty URL or parameter list leaves tra unchanged; if tra appears more than once, the
		// last value wins.
		if (!TextUtils.isEmpty(url) && listParam != null && !listParam.isEmpty()) {
			for (NameValuePair param : listParam) {
				if ("tra".equals(param.getName())) {
					tra = param.getValue();
				}
			}
		}
	}
}
