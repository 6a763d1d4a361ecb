/*
 * Exposes three native routines from the "appnewcore" library, which the static initializer loads
 * while only logging a failure. Each proxy first calls its native method directly. On any
 * Throwable, such as a missing link, it loads the library through SoLoader and retries once. If
 * that load fails, it returns 0 or null instead.
 */
package com.ralvevo.jalsalia.commons.config;

import android.content.Context;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.SoLoader;

import java.util.Map;

public class AppConfig {
	
	static {
		try {
			System.loadLibrary("appnewcore");
		} catch (Throwable e) {
			MyLog.error(AppConfig.class, e);
		}
	}
	
	public static String TALKINGDATA_SIGNERROR = "loadlibrary_firststep_error";
	public static String TALKINGDATA_SIGNERROR_SECOND = "loadlibrary_secondstep_error";
	
	/**
	 * This must match the name loaded in the static block so that the fallback loads the same
	 * library.
	 */
	public static String LIB_NAME = "appnewcore";
	
	public static native int checkSignatures(Context context, String str);
	public static int checkSignaturesProxy(Context context, String str){
		try {
			return AppConfig.checkSignatures(context, str);
		} catch (Throwable e) {
			// The retry is unguarded, so a second failure propagates to the caller instead of
			// yielding 0.
			if(AppConfig.loadDefaultSo(context)){
				return AppConfig.checkSignatures(context, str);
			}
			return 0;
		}
	}
	
	public static native String getEncodeKey(Context context, String str);
	public static String getEncodeKeyProxy(Context context, String str){
		try {
			return AppConfig.getEncodeKey(context, str);
		} catch (Throwable e) {
			if(AppConfig.loadDefaultSo(context)){
				return AppConfig.getEncodeKey(context, str);
			}
			return null;
		}
	}
	
	public static native String getSignHash(Context context, Map<String, String> params, String str);
	public static String getSignHashProxy(Context context, Map<String, String> params, String str){
		try {
			return AppConfig.getSignHash(context, params, str);
		} catch (Throwable e) {
			if(AppConfig.loadDefaultSo(context)){
				return AppConfig.getSignHash(context, params, str);
			}
			return null;
		}
	}
	
	/**
	 * Returns true only when SoLoader.load completes without throwing. Any Throwable it raises is
	 * swallowed into false.
	 */
	private static boolean loadDefaultSo(Context context){
		try {
			SoLoader.load(context, AppConfig.LIB_NAME);
			return true;
		} catch (Throwable e1) {
			return false;
		}
	}
	
    /**
     * 自己app拉起自己的组件
     */
    public static String PERMISSION_SELF_ACCESS="jalsalia.permission.access_my_components";
}
