/*
 * Long-click listener for a WebView that reads the hit-test result to tell images, links, editable
 * text and unknown areas apart and sends each to its own handler. Every path, including exceptions
 * and unmatched types, returns true, so the long press is always consumed.
 */
package com.synerel.vcsp.commons.cordova.utils;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.synerel.vcsp.common.utils.VCSPMyLog;

public class VCSPTxLongPressListenerWrapper implements View.OnLongClickListener {
    /**
     * A null webview makes every press count as an unknown area.
     */
    private WebView webview ;
    private Context mContext ;
    public VCSPTxLongPressListenerWrapper(WebView view , Context context){
        webview = view ;
        mContext = context ;
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            // Falls back to UNKNOWN_TYPE when the webview or its hit-test result is null.
            int type = webview!=null&&webview.getHitTestResult()!=null? webview.getHitTestResult().getType() : WebView.HitTestResult.UNKNOWN_TYPE;
            // Types without a case, such as phone or plain text hits, reach the final return true.
            switch (type) {
            case WebView.HitTestResult.IMAGE_TYPE:
                return doImageLongPressEvent() ;
            case WebView.HitTestResult.ANCHOR_TYPE:
            // An image inside a link goes to the anchor handler, not the image handler.
            case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
                return doAnchorLongPressEvent() ;
            case WebView.HitTestResult.UNKNOWN_TYPE:
                return doUnknownAreaPressEvent() ;
            case WebView.HitTestResult.EDIT_TEXT_TYPE:
                return doTextLongPressEvent() ;
        }

        } catch (Exception e){
            // Any exception is logged and the press is still reported as handled.
            VCSPMyLog.error(VCSPTxLongPressListenerWrapper.class,e) ;
            return true ;
        }

        return true;
    }

    /**
     * Consumes the press with no further action.
     */
    private boolean doImageLongPressEvent() {
        
        return true;
    }


    private boolean doAnchorLongPressEvent() {
        
        return true;
    }

    private boolean doTextLongPressEvent() {
        
        return true;
    }

    private boolean doEdiableAreaLongPressEvent() {
        
        return true;
    }

    private boolean doUnknownAreaPressEvent() {
        
        return true;
    }

}
