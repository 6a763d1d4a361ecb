/*
 * A Cordova web view base class. Every constructor initialises Config from the hosting Activity.
 * Back-key presses and releases are refused, so the superclass never handles them. Scroll changes
 * are forwarded to one optional listener, set with setScrollChangeListener.
 */
package com.synerel.vcsp.commons.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.synerel.vosapp.commons.webview.tencent.Config;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebView;

import java.util.HashMap;
import java.util.Map;

public class VipCordovaWebView extends CordovaWebView {

    public Map<String, String> eventMap = new HashMap<String, String>();
    private boolean isInterceptDeal=false;
    private void init(Context context) {
        // The context is cast to Activity, so a non-Activity context such as the application
        // context throws ClassCastException in every constructor.
        Config.init((Activity) context);
    }

    public VipCordovaWebView(Context context) {
        super(context);
        init(context);
    }
    public VipCordovaWebView(Context context, CordovaInterface ci) {
        super(context,ci);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false reports the event as unhandled, so the back key propagates to the window
        // or Activity instead of the superclass's handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setH5EventOptimiation(boolean isInterceptDeal) {
        this.isInterceptDeal = isInterceptDeal;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    private ScrollChangeListener scrollListener;

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass sees the change first, then the listener. Scrolls with no listener set
        // are simply not forwarded.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is kept, so a new one replaces the old, and null stops forwarding.
     */
    public void setScrollChangeListener(ScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    /**
     * Receives the new and old horizontal and vertical scroll origins, as passed to
     * View.onScrollChanged.
     */
    public interface ScrollChangeListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
