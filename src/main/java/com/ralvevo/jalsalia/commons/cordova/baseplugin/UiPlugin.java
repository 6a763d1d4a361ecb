/*
 * Sets up the plugin named ui by registering the pull-to-refresh and navigation-bar actions in the
 * inherited action map, under keys from CordovaActionConstants.ui.
 */
package com.ralvevo.jalsalia.commons.cordova.baseplugin;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaPlugin;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaActionConstants;
import com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction.EnablePullRefreshAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction.SetNavBarAction;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebView;

public class UiPlugin extends BaseCordovaPlugin {
    
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        // Set after the parent's initialisation. The two actions below are new instances on each
        // call of initialize.
        plugin = "ui";

        // add action
        actionMap.put(CordovaActionConstants.ui.ACTION_ENABLE_PULL_REFRESH, new EnablePullRefreshAction());
        actionMap.put(CordovaActionConstants.ui.ACTION_SET_NAV_BAR, new SetNavBarAction());
    }
    
}
