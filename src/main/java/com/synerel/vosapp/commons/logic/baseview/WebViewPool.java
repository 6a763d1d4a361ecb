/*
 * Process-wide singleton holding a stack of VipCordovaWebView instances to hand out. popWebView
 * returns the most recently pushed one, or null when the stack is empty or popping fails.
 */
package com.synerel.vosapp.commons.logic.baseview;

import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.synerel.vosapp.commons.webview.VipCordovaWebView;

import java.util.Stack;

public class WebViewPool {
    private static WebViewPool instance = new WebViewPool();
    public static WebViewPool getInstance(){
        return instance;
    }

    /**
     * Untyped stack whose entries are cast when popped, so a non-VipCordovaWebView entry makes
     * popWebView log and return null.
     */
    private Stack webViewStack = new Stack();

    public VipCordovaWebView popWebView(){
        try {
            if(!webViewStack.isEmpty()){
                return (VipCordovaWebView) webViewStack.pop();
            }
        }catch (Throwable e){
            MyLog.error(WebViewPool.class,e);
        }
        return null;
    }
}
