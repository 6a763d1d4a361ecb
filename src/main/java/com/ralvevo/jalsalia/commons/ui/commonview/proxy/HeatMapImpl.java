/*
 * Callback contract that receives a view, its touch event, and whether that event was handled.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.proxy;

import android.view.MotionEvent;
import android.view.View;

public interface HeatMapImpl {
    void onDispatchTouch(View view, MotionEvent event, boolean handled);
}
