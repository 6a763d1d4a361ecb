package com.synerel.vosapp.commons.logic.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root of an H5 page's layout. It tells its page when the user touches it, without taking the
 * touch from the web view.
 */
public class TopicViewRootLayout extends FrameLayout {

    public interface IHandleTouchEvent {
        /**
         * The user touched the page; the page reports its first touch once.
         */
        void onFirstVisible();
    }

    private IHandleTouchEvent iHandleTouchEvent;

    public TopicViewRootLayout(Context context) {
        super(context);
    }

    public TopicViewRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setiHandleTouchEvent(IHandleTouchEvent iHandleTouchEvent) {
        this.iHandleTouchEvent = iHandleTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && iHandleTouchEvent != null) {
            iHandleTouchEvent.onFirstVisible();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
