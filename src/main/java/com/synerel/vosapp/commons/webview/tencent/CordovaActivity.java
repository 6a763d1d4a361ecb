package com.synerel.vosapp.commons.webview.tencent;

import android.app.Activity;

/**
 * A screen that hosts a Cordova web view (appView); its plug-ins end with the screen.
 */
public class CordovaActivity extends Activity implements CordovaInterface {

    protected CordovaWebView appView;

    /**
     * Loads the page into the screen's web view; a screen without one gets a full-screen web view.
     */
    public void loadUrl(String url) {
        if (appView == null) {
            appView = new CordovaWebView(this);
            setContentView(appView);
        }
        appView.loadUrl(url);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }
}
