/*
 * Registers the "ui" action group for the web view, mapping three action constants to handlers
 * that show a toast and show or hide a loading indicator; setup runs the superclass initialization
 * before naming the group and filling the inherited map.
 */
package com.synerel.vcsp.commons.cordova.plugin;

import com.synerel.vcsp.commons.cordova.action.uiaction.VCSPHideLoadingAction;
import com.synerel.vcsp.commons.cordova.action.uiaction.VCSPShowLoadingAction;
import com.synerel.vcsp.commons.cordova.action.uiaction.VCSPShowToastAction;
import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaPlugin;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaActionConstants;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebView;

public class VCSPUiPlugin extends VCSPBaseCordovaPlugin {
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.plugin = "ui";
        this.actionMap.put(VCSPCordovaActionConstants.ui.ACTION_SHOWTOAST, new VCSPShowToastAction());
        // Showing and hiding the loading indicator are registered as two separate actions, each
        // with its own handler object.
        this.actionMap.put(VCSPCordovaActionConstants.ui.ACTION_SHOWLOADING, new VCSPShowLoadingAction());
        this.actionMap.put(VCSPCordovaActionConstants.ui.ACTION_HIDELOADING, new VCSPHideLoadingAction());
    }
}
