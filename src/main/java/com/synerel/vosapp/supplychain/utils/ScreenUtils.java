/*
 * Reports the screen size in pixels, preferring the display's real size, which includes areas
 * taken by system bars, and falling back to the resource display metrics when no window manager is
 * available.
 */
package com.synerel.vosapp.supplychain.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public abstract class ScreenUtils {

    public static int getScreenWidth(Context param) {
        WindowManager wm = (WindowManager) param.getSystemService(Context
                .WINDOW_SERVICE);
        if (wm == null) {
            return param.getResources().getDisplayMetrics().widthPixels;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    public static int getScreenHeight(Context param) {
        WindowManager wm = (WindowManager) param.getSystemService(Context
                .WINDOW_SERVICE);
        if (wm == null) {
            return param.getResources().getDisplayMetrics().heightPixels;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }
}
