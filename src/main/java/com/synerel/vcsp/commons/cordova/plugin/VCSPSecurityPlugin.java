/*
 * Registers the "security" action group: on initialization it runs the superclass setup, names
 * itself, and maps a single action constant to a handler for the challenge system result.
 */
package com.synerel.vcsp.commons.cordova.plugin;

import com.synerel.vcsp.commons.cordova.action.securityaction.VCSPChallengeSysResultAction;
import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaPlugin;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaActionConstants;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebView;

public class VCSPSecurityPlugin extends VCSPBaseCordovaPlugin {
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.plugin = "security";
        // This is the only entry this class adds.
        this.actionMap.put(VCSPCordovaActionConstants.security.ACTION_CHALLENGESYSRESULT, new VCSPChallengeSysResultAction());
    }
}
