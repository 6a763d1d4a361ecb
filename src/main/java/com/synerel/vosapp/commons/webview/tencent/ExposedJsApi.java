/*
 * Receives bridge calls from page JavaScript, either through the "_cordovaNative" interface
 * methods or as prompt() texts parsed by promptOnJsPrompt. It passes them to the view's
 * PluginManager and NativeToJsMessageQueue. gap_init, allowed only from origins passing
 * mayUseBridge, issues a random secret. exec, setNativeToJsBridgeMode and retrieveJsMessages each
 * check that secret before doing anything. CordovaWebView.onPageStarted calls reset, so every new
 * page must run gap_init again.
 */
package com.synerel.vosapp.commons.webview.tencent;

import android.webkit.JavascriptInterface;

import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;

import java.security.SecureRandom;

/**
 * The page side of the bridge (cordova.js): the "_cordovaNative" JavaScript interface and the same
 * calls sent through prompt(). A page first asks for a secret ("gap_init:"), which every later call
 * must carry; the secret is dropped when a new page starts.
 */
public class ExposedJsApi {
    private static final String TAG = "ExposedJsApi";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final CordovaWebView webView;
    /**
     * -1 means no secret has been issued. Issued values come from nextInt(Integer.MAX_VALUE),
     * which ranges from 0 to MAX_VALUE-1 and is never negative.
     */
    private volatile int bridgeSecret = -1;

    public ExposedJsApi(CordovaWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public String exec(int secret, String service, String action, String callbackId, String arguments)
            throws IllegalAccessException {
        verifySecret(secret);
        if (arguments == null) {
            // This text is returned to the page instead of running the plug-in.
            return "@Null arguments.";
        }
        NativeToJsMessageQueue queue = webView.getJsMessageQueue();
        PluginManager pluginManager = webView.pluginManager;
        if (queue == null || pluginManager == null) {
            return "";
        }
        // The queue is paused while the plug-in runs and is read with popAndEncode(false) before
        // the finally block unpauses it, including on failure.
        queue.setPaused(true);
        try {
            pluginManager.exec(service, action, callbackId, arguments);
            return queue.popAndEncode(false);
        } catch (Throwable e) {
            LOG.e(TAG, "exec " + service + "." + action + " failed", e);
            return "";
        } finally {
            queue.setPaused(false);
        }
    }

    @JavascriptInterface
    public void setNativeToJsBridgeMode(int secret, int value) throws IllegalAccessException {
        verifySecret(secret);
        NativeToJsMessageQueue queue = webView.getJsMessageQueue();
        if (queue != null) {
            queue.setBridgeMode(value);
        }
    }

    @JavascriptInterface
    public String retrieveJsMessages(int secret, boolean fromOnlineEvent) throws IllegalAccessException {
        verifySecret(secret);
        NativeToJsMessageQueue queue = webView.getJsMessageQueue();
        return queue == null ? null : queue.popAndEncode(fromOnlineEvent);
    }

    private void verifySecret(int secret) throws IllegalAccessException {
        // The negative check rejects every call before gap_init or after reset, even when the page
        // passes -1.
        if (bridgeSecret < 0 || secret != bridgeSecret) {
            throw new IllegalAccessException("Bridge access attempt with wrong secret token");
        }
    }

    void reset() {
        bridgeSecret = -1;
    }

    /**
     * Handles a prompt() of cordova.js.
     *
     * @return the answer for the page, or null when the prompt is not the bridge's
     */
    String promptOnJsPrompt(String origin, String message, String defaultValue) {
        // A prompt without a default value is an ordinary page prompt. Returning null lets the
        // chrome client show its dialog.
        if (defaultValue == null) {
            return null;
        }
        try {
            if (defaultValue.startsWith("gap:")) {
                // The default value has the form gap:[secret,"Service","action","callbackId"], and
                // the message carries the arguments as JSON text.
                JSONArray array = new JSONArray(defaultValue.substring(4));
                String r = exec(array.getInt(0), array.getString(1), array.getString(2), array.getString(3), message);
                return r == null ? "" : r;
            } else if (defaultValue.startsWith("gap_bridge_mode:")) {
                // 16 is the length of "gap_bridge_mode:". For example, "gap_bridge_mode:77" with
                // the message "2" sets mode 2 if 77 is the current secret.
                setNativeToJsBridgeMode(Integer.parseInt(defaultValue.substring(16)), Integer.parseInt(message));
                return "";
            } else if (defaultValue.startsWith("gap_poll:")) {
                // The message "1" marks a poll triggered by an online event.
                String r = retrieveJsMessages(Integer.parseInt(defaultValue.substring(9)), "1".equals(message));
                return r == null ? "" : r;
            } else if (defaultValue.startsWith("gap_init:")) {
                // Only gap_init checks the origin; later calls are gated by the secret alone.
                if (!mayUseBridge(origin)) {
                    LOG.e(TAG, "gap_init called from restricted origin: " + origin);
                    return "";
                }
                NativeToJsMessageQueue queue = webView.getJsMessageQueue();
                if (queue != null) {
                    // The digits after "gap_init:" set the bridge mode before any secret exists.
                    queue.setBridgeMode(Integer.parseInt(defaultValue.substring(9)));
                }
                // Each init replaces the secret, so an older one stops working.
                bridgeSecret = RANDOM.nextInt(Integer.MAX_VALUE);
                return String.valueOf(bridgeSecret);
            }
        } catch (JSONException | NumberFormatException | IllegalAccessException e) {
            LOG.e(TAG, "bridge prompt failed", e);
            return "";
        }
        // Texts with any other prefix fall through to the normal dialog.
        return null;
    }

    /**
     * Local pages may; web pages must be on the white list once a screen has set one.
     */
    private static boolean mayUseBridge(String origin) {
        if (origin == null) {
            return false;
        }
        // file: origins may init regardless of the white list.
        if (origin.startsWith("file:")) {
            return true;
        }
        // The "http" prefix also covers https. Until a white list is set, any http(s) origin
        // passes, while other schemes are refused.
        return origin.startsWith("http") && (!Config.hasWhiteList() || Config.isUrlWhiteListed(origin));
    }
}
