package com.ralvevo.jalsalia.commons.ui.commonview.xlistview.logicinterface;

import android.view.MotionEvent;

/**
 * Told on every finger move over the list, with the vertical distance since the last event.
 */
public interface OnMoveListener {
    void onMove(float deltaY, MotionEvent event);
}
