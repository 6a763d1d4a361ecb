package com.synerel.vosapp.commons.webview.tencent;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/**
 * What a Cordova web view needs from the screen that hosts it: the activity, results of the
 * activities that plug-ins start, messages and a thread pool.
 */
public interface CordovaInterface {

    /**
     * Starts an activity for a plug-in; its result comes back to plugin.onActivityResult.
     */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    /**
     * The plug-in that gets the next activity result.
     */
    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    /**
     * Called by plug-ins and the web view with messages such as "exit" or "onPageFinished".
     */
    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();
}
