/*
 * Registers the "base" group of native actions for a Cordova-style web view. When the host
 * initializes the plugin, it first runs the superclass setup, then tags itself with the group name
 * and fills the inherited action map with one handler object per action constant. The actions
 * cover app version and info, clipboard copy, installed-app checks, camera, module and API
 * queries, service registration, event emission and opening an external browser.
 */
package com.synerel.vcsp.commons.cordova.plugin;

import com.synerel.vcsp.commons.cordova.action.baseaction.VCSPCopy2ClipboardAction;
import com.synerel.vcsp.commons.cordova.action.baseaction.VCSPEmitEventAction;
import com.synerel.vcsp.commons.cordova.action.baseaction.VCSPGetAppBaseInfoAction;
import com.synerel.vcsp.commons.cordova.action.baseaction.VCSPGetAppVersionAction;
import com.synerel.vcsp.commons.cordova.action.baseaction.VCSPGetModuleSupportApiAction;
import com.synerel.vcsp.commons.cordova.action.baseaction.VCSPGetSupportModuleAction;
import com.synerel.vcsp.commons.cordova.action.baseaction.VCSPGoToExternalBrowserAction;
import com.synerel.vcsp.commons.cordova.action.baseaction.VCSPIsAppInstalledAction;
import com.synerel.vcsp.commons.cordova.action.baseaction.VCSPOpenCameraAction;
import com.synerel.vcsp.commons.cordova.action.baseaction.VCSPRegisterServiceAction;
import com.synerel.vcsp.commons.cordova.base.VCSPBaseCordovaPlugin;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaActionConstants;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebView;

public class VCSPBasePlugin extends VCSPBaseCordovaPlugin {
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // The superclass setup runs first, so the name and entries below are set on top of
        // whatever it prepares rather than being replaced by it.
        super.initialize(cordova, webView);
        // Tags this instance with the group name "base" in the inherited field, distinguishing it
        // from the "security" and "ui" plugins that share the same superclass.
        this.plugin = "base";
        // Each handler is a fresh object built on every initialize call and keyed by its action
        // constant; ten actions are registered in all.
        this.actionMap.put(VCSPCordovaActionConstants.base.ACTION_GETAPPVERSION, new VCSPGetAppVersionAction());
        this.actionMap.put(VCSPCordovaActionConstants.base.ACTION_COPY_2_CLIPBOARD, new VCSPCopy2ClipboardAction());
        this.actionMap.put(VCSPCordovaActionConstants.base.ACTION_CHECK_APP_INSTALLED, new VCSPIsAppInstalledAction());
        this.actionMap.put(VCSPCordovaActionConstants.base.ACTION_OPEN_CAMERA, new VCSPOpenCameraAction());
        this.actionMap.put(VCSPCordovaActionConstants.base.ACTION_GETMODULESUPPORTAPI, new VCSPGetModuleSupportApiAction());
        this.actionMap.put(VCSPCordovaActionConstants.base.ACTION_GETSUPPORTMODULE, new VCSPGetSupportModuleAction());
        this.actionMap.put(VCSPCordovaActionConstants.base.ACTION_REGISTERSERVICE, new VCSPRegisterServiceAction());
        this.actionMap.put(VCSPCordovaActionConstants.base.ACTION_EMITEVENT, new VCSPEmitEventAction());
        this.actionMap.put(VCSPCordovaActionConstants.base.ACTION_GOTOEXTERNALBROWSER, new VCSPGoToExternalBrowserAction());
        this.actionMap.put(VCSPCordovaActionConstants.base.ACTION_GETAPPBASEINFO, new VCSPGetAppBaseInfoAction());
    }
}
