/*
 * Shows a short-duration Android toast with the given text in the given context.
 */
package com.cytetor.bluetooth.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

}
