/*
 * Returns the price typeface only when the context is a BaseActivity; any other context, or null,
 * gives null.
 */
package com.ralvevo.jalsalia.commons.ui.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;

public class TypeFaceUtil {
	public static Typeface getPriceTypeFace(Context context){
		if (context instanceof BaseActivity) {
			return ((BaseActivity)context).getPriceTypeFace();
		}
			
		return null;
	}

}
