/*
 * Records the current time and the default time zone's name when constructed.
 */
package com.synerel.vcsp.captcha.model;

import android.content.Context;

import java.util.TimeZone;

public class VCSPFdsCpParams {
	public VCSPFdsCpParams(Context context) {
		// The time field initializer runs before this body, so time is already non-null here.
		this.time.d_t = System.currentTimeMillis() + "";
		TimeZone timeZone = TimeZone.getDefault();
		try {
			// Uses the short, non-daylight name of the zone; if this fails, t_z stays null.
			this.time.t_z = timeZone.getDisplayName(false, TimeZone.SHORT);
		} catch (Throwable e) {
			e.printStackTrace();

		}
	}

	public VCSPTimesModel time = new VCSPTimesModel();

}
