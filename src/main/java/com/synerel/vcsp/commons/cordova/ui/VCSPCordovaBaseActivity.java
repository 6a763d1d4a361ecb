package com.synerel.vcsp.commons.cordova.ui;

import com.synerel.vosapp.commons.webview.tencent.CordovaActivity;

/**
 * Base of the VCSP H5 screens: a Cordova host screen, so that their web view's plug-ins can start
 * activities for a result, use the thread pool and follow the screen's lifecycle.
 */
public abstract class VCSPCordovaBaseActivity extends CordovaActivity {
}
