/*
 * Click listener that drops any click arriving within mTimeInterval milliseconds (1000 by default)
 * of the last accepted click, and hands accepted clicks to the abstract onClick(View, T). The
 * framework callback and triggerClick both pass through the same throttle. The Delegate factories
 * wrap a plain OnClickListener in it.
 */
package com.ralvevo.jalsalia.commons.ui.utils;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 使用此ClicableListener对控件进行监听 <br/>
 * 距上次点击不足mTimeInterval毫秒的点击会被忽略
 *
 * @param <T>
 */
public abstract class VipClickableListener<T> implements OnClickListener {

    int mTimeInterval = 1000;
    private long lastClickTime = 0;

    public VipClickableListener() {

    }

    public VipClickableListener(int timeInterval) {
        mTimeInterval = timeInterval;
    }

    public static DelegateClickableListener Delegate(OnClickListener realClick) {
        return new DelegateClickableListener(realClick);
    }

    public static DelegateClickableListener Delegate(int timeInterval, OnClickListener realClick) {
        DelegateClickableListener clickableListener = new DelegateClickableListener(realClick);
        clickableListener.mTimeInterval = timeInterval;
        return clickableListener;
    }

    /**
     * 只用实现此方法
     */
    protected abstract void onClick(View v, T tag);

    /**
     * lastClickTime moves only when a click is accepted, so ignored clicks do not extend the wait:
     * with 1000 ms, clicks at 5000, 5800 and 6001 run the first and third. The test is strict, so
     * a gap of exactly 1000 is dropped.
     */
    private void doClick(View v, T tag) {
        long now = System.currentTimeMillis();
        if ((now - lastClickTime) > mTimeInterval) {
            onClick(v, tag);
            lastClickTime = now;
        }
    }

    @Override
    public void onClick(View v) {
        doClick(v, null);
    }

    public void triggerClick(View v, T tag) {
        doClick(v, tag);
    }

    public static class DelegateClickableListener extends VipClickableListener<Object> {
        private final OnClickListener realListener;

        public DelegateClickableListener(OnClickListener listener) {
            realListener = listener;
        }

        @Override
        protected void onClick(View v, Object tag) {
            if (realListener != null) {
                realListener.onClick(v);
            }
        }

    }
}
