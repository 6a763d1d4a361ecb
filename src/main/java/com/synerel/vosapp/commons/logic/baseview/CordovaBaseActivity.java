/*
 * Abstract base for screens that host Cordova web views; it supplies only getActivity from
 * CordovaInterface, returning the screen itself.
 */
package com.synerel.vosapp.commons.logic.baseview;

import android.app.Activity;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;

/**
 * An app screen that hosts Cordova web views.
 */
public abstract class CordovaBaseActivity extends BaseActivity implements CordovaInterface {

    @Override
    public Activity getActivity() {
        return this;
    }
}
