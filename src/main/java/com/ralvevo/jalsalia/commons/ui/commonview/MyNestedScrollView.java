/*
 * A NestedScrollView that reports a click when a finger lifts within 100 ms of touching down. It
 * calls the stored listener itself, and still passes every event on to the normal scrolling logic.
 */
package com.ralvevo.jalsalia.commons.ui.commonview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class MyNestedScrollView extends NestedScrollView {

    /**
     * Uptime in milliseconds of the last ACTION_DOWN.
     */
    private long mDownTime;
    private final static long IntervalTime = 100;
    private View.OnClickListener mOnClickListener;

    public MyNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public MyNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mDownTime = SystemClock.uptimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                //判断按下与弹起时间，小于这个时间，就认为是点击事件。
                boolean flag = SystemClock.uptimeMillis() - mDownTime < IntervalTime;
                // Only elapsed time is checked, not distance, so a release 80 ms after touch-down
                // counts as a click even after a short drag.
                if (flag) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(MyNestedScrollView.this);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Kept so onTouchEvent can call it; passing it up also makes the view clickable.
        mOnClickListener = l;
        super.setOnClickListener(l);
    }
}
