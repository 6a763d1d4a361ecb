/*
 * Routes the page's prompt() calls to the bridge's ExposedJsApi and shows the normal dialog only
 * when the bridge returns null. It also logs console messages. For the old file-chooser entry
 * points, it answers with no file. setWebView can swap the view whose bridge is used.
 */
package com.synerel.vosapp.commons.webview.tencent;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.apache.cordova.LOG;

/**
 * Chrome client of a Cordova web view: answers the bridge's prompt() calls; everything else is the
 * platform's default.
 */
public class CordovaChromeClient extends WebChromeClient {
    private static final String TAG = "CordovaChromeClient";

    protected CordovaWebView appView;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView app) {
        this.appView = app;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }

    @Override
    public boolean onJsPrompt(WebView view, String origin, String message, String defaultValue, JsPromptResult result) {
        // With no view or no bridge API, the answer is null and the prompt falls through to the
        // default dialog.
        ExposedJsApi api = appView == null ? null : appView.getExposedJsApi();
        String answer = api == null ? null : api.promptOnJsPrompt(origin, message, defaultValue);
        if (answer != null) {
            // An empty answer from the bridge is still non-null, so it is confirmed as prompt()'s
            // return value. Returning true suppresses the dialog.
            result.confirm(answer);
            return true;
        }
        return super.onJsPrompt(view, origin, message, defaultValue, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage.message() != null) {
            LOG.d(TAG, consoleMessage.sourceId() + ": Line " + consoleMessage.lineNumber() + " : " + consoleMessage.message());
        }
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * File choosers of old WebViews (before Android 5); subclasses that offer uploads override
     * them. Without one, the page gets no file.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // Chains to the three-argument form with an empty accept type and a null capture.
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // A null value ends the pending upload request with no file.
        uploadMsg.onReceiveValue(null);
    }
}
