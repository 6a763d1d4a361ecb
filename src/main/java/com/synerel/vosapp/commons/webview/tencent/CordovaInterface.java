package com.synerel.vosapp.commons.webview.tencent;

import android.app.Activity;

/**
 * What a Cordova web view needs from the screen that hosts it: the activity.
 */
public interface CordovaInterface {

    Activity getActivity();
}
