/*
 * Extends CordovaWebView so that each constructor also runs Config.init with its context. Back-key
 * presses are turned away, and scroll changes are passed on to one optional listener. Scroll
 * forwarding only happens after setScrollChangeListener has supplied a listener.
 */
package com.synerel.vosapp.commons.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.synerel.vosapp.commons.webview.tencent.Config;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebView;

import java.util.HashMap;
import java.util.Map;

public class VipCordovaWebView extends CordovaWebView {
    /**
     * Created for each instance and public, so callers read and write it directly.
     */
    public Map<String, String> eventMap = new HashMap<String, String>();

    public interface OnScrollListener {
        /**
         * callback  method
         *
         * @param l    new horizontal position
         * @param t    new vertical position
         * @param oldl old horizontal position
         * @param oldt old vertical position
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }

    /**
     * Single listener slot: setting a new listener replaces the old one, and null stops
     * forwarding.
     */
    private OnScrollListener scrollListener;

    /**
     * Starts false and changes only through setH5EventOptimiation.
     */
    private boolean isInterceptDeal = false;

    public VipCordovaWebView(Context context) {
        super(context);
        init(context);
    }

    public VipCordovaWebView(Context context, CordovaInterface cordova) {
        super(context, cordova);
        init(context);
    }

    public VipCordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VipCordovaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VipCordovaWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        init(context);
    }

    /**
     * Every constructor calls this right after super, so Config.init runs once for each view
     * instance with that view's context.
     */
    private void init(Context context) {
        Config.init(context);
    }

    /**
     * Returns the widget itself for callers that ask for a View.
     */
    public View getView() {
        return this;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false marks back as not handled, so the key passes on to the hosting window or
        // activity and never reaches the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same rule for key-up, so neither half of a back press reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first; the listener then gets the new and old offsets, e.g.
        // scrolling from top 0 to 120 with no horizontal move calls onScroll(0, 120, 0, 0).
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setH5EventOptimiation(boolean isInterceptDeal) {
        this.isInterceptDeal = isInterceptDeal;
    }

    public void setScrollChangeListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


}
