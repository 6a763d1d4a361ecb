/*
 * Caches the device's Android ID in static state shared by all callers: getAndroidID reads it from
 * secure settings only while the cache is empty and reading is allowed, and setAndroidID can
 * supply a value or turn reading off.
 */
package com.synerel.vcsp.common.mid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.synerel.vcsp.common.utils.VCSPMyLog;

public class AIDGenHelper {

	private static String ANDROID_ID = "";
	private static boolean CAN_GET_ANDROID_ID = true;
	
	public static String getAndroidID(Context context) {
		if(TextUtils.isEmpty(ANDROID_ID) && CAN_GET_ANDROID_ID) {
			try { 
				ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				VCSPMyLog.info(AIDGenHelper.class, "ANDROID_ID = " + ANDROID_ID);
			} catch(Exception e) {
				VCSPMyLog.error(AIDGenHelper.class, e);
			}
		}
		return ANDROID_ID;
	}
	
	public static void setAndroidID(boolean canGetAndroidId, String androidId) {
		if(!TextUtils.isEmpty(androidId)) {
			ANDROID_ID = androidId;
		} 
		// The flag is updated even when androidId is empty, so passing false with no value stops
		// any later read.
		CAN_GET_ANDROID_ID = canGetAndroidId;
		VCSPMyLog.info(AIDGenHelper.class, "setAndroidID CAN_GET_ANDROID_ID = " + CAN_GET_ANDROID_ID);
	}
}
