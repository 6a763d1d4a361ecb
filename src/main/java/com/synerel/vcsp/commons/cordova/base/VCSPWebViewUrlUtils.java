/*
 * Rewrites an http URL to https when forceHttps is set or its host is in the given list; in every
 * other case, including a parse failure, the input is returned unchanged.
 */
package com.synerel.vcsp.commons.cordova.base;

import android.text.TextUtils;

import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.commons.webview.WebViewUrlUtils;

import java.net.URI;
import java.util.List;

public class VCSPWebViewUrlUtils {

	/**
	 * 判读Url是否符合https条件，如符合将url改为https
	 * 如forceHttps为true，不论url是否已加入excludeDomain，都会返回https的url
	 * 排除域名以外的url走https需forceHttps为true
	 * @param url
	 * @param excludeDomain
	 * @param forceHttps
	 * @return
	 */
	public static String changeHttpsDomain(String url,List<String> excludeDomain,boolean forceHttps) {
		try {
			if (!TextUtils.isEmpty(url)) {
				URI uri = URI.create(url);
				String scheme = uri.getScheme();
				if (scheme != null && scheme.equalsIgnoreCase("http")) {
					String host = uri.getHost();
					if (host != null && (forceHttps||(excludeDomain != null && excludeDomain.contains(host)))) {
						int index = url.indexOf("://");
						if (index <= 5) {
							url = url.substring(index, url.length());
							StringBuilder sb = new StringBuilder();
							sb.append("https").append(url);
							url = sb.toString();
						}
					}
				}
			}
		} catch (Exception e) {
			// A malformed URL makes URI.create throw; the error is logged and the url is returned
			// as it came in.
			VCSPMyLog.error(WebViewUrlUtils.class, e);
		}

		return url;
	}
}
