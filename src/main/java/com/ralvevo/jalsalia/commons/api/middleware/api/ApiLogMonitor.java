/*
 * Decides which API calls get reported by logging code. A fixed set of host names gates reporting,
 * and a random draw samples roughly one call in ten. Service URLs can be trimmed of the configured
 * REST prefix. A reflective helper reads private fields of any object. All members are static and
 * share one random generator and the host set, which is filled once when the class loads.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api;

import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class ApiLogMonitor{
	private final static Object mLock = new Object();
	private static final Random mRandom = new Random();
	private static String restUrlPrefix = null;
	/**
	 * Exact host names checked by needSendLog. Matching is whole-string and case-sensitive, so a
	 * subdomain or a host with a port suffix does not match.
	 */
	private static final Set<String> allowHosts = new HashSet<String>(7);
	static{
		allowHosts.add("mapi.appvipshop.com");
		allowHosts.add("vchat-img.synerel.com");
		allowHosts.add("mapi-2.appvipshop.com");
		allowHosts.add("xupload.synerel.com");
		allowHosts.add("auth.vpal.com");
		allowHosts.add("cashier.vpal.com");
		allowHosts.add("member.vpal.com");
		allowHosts.add("moveapp.vpal.com");
		allowHosts.add("www.vpal.com");
		allowHosts.add("vos.synerel.com");
		allowHosts.add("mpapp.synerel.com");
	}

	/**
	 * Looks up the field only on the object's runtime class, because getDeclaredField skips
	 * inherited fields, and forces access before reading. A missing field is logged and yields
	 * null. The cast to T is unchecked, so a wrong type fails later at the caller.
	 */
	private static <T> T getFieldValue(Object object, String fieldName) {
		T result = null;
		try {
			Field field = object.getClass().getDeclaredField(fieldName);
			if (field != null) {
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				result = (T) field.get(object);
			}
		} catch (NoSuchFieldException e) {
			MyLog.error(BaseAPI.class, "getFieldValue", e);
		} catch (IllegalAccessException e) {
			MyLog.error(BaseAPI.class, "getFieldValue", e);
		}
		return result;
	}

	/**
	 * Removes every occurrence of the source REST prefix followed by a slash. For example, with
	 * prefix "/rest" the service "/rest/user/info" becomes "user/info". Null passes through, and
	 * if reading the config throws, the input comes back unchanged.
	 */
	public static String getRealService(String service){
		String e = service;
		if(e != null) {
			try {
				e = e.replace(ApiConfig.getInstance().getSourceRestUrlPrefix() + "/", "");
			} catch (Exception ex) {
				MyLog.error(ApiLogMonitor.class, ex);
			}
		}

		return e;
	}

	public static boolean isHit() {
		int mod = 10;  // 约每10条记录抽取1条
		// nextInt() may be negative, but a negative multiple of 10 also leaves remainder 0, so the
		// hit rate stays near one in ten.
		return (mRandom.nextInt()) % mod == 0;
	}

	public static boolean hitMid() {
		return false;
	}

	/**
	 * Returns 1 only when primaryHost is in allowHosts and 0 otherwise; service and
	 * skipBusiRespValidate do not change the result. A null host gives 0, since HashSet lookups
	 * accept null.
	 */
	public static int needSendLog(String service, boolean skipBusiRespValidate,String primaryHost){
		if(!allowHosts.contains(primaryHost)){
			return 0;
		}
		return 1;
	}
}
