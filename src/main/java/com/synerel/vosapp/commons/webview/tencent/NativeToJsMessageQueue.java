package com.synerel.vosapp.commons.webview.tencent;

/**
 * Queue of the plug-in results and scripts that go from native code to the page. Queueing and
 * encoding are Cordova's (org.apache.cordova.NativeToJsMessageQueue); the bridge modes that the
 * page's cordova.js may ask for are: 0 polling (the page fetches the queue), 1 to 3 evaluated in the
 * web view.
 */
public class NativeToJsMessageQueue extends org.apache.cordova.NativeToJsMessageQueue {

    public static final int MODE_EVAL = 3;

    public NativeToJsMessageQueue(final CordovaWebView webView) {
        addBridgeMode(new NoOpBridgeMode());
        BridgeMode eval = new EvalBridgeMode(webView);
        addBridgeMode(eval);
        addBridgeMode(eval);
        addBridgeMode(eval);
        setBridgeMode(MODE_EVAL);
    }

    /**
     * Runs the queued messages as script in the web view, on its UI thread.
     */
    private static class EvalBridgeMode extends BridgeMode {
        private final CordovaWebView webView;

        EvalBridgeMode(CordovaWebView webView) {
            this.webView = webView;
        }

        @Override
        public void onNativeToJsMessageAvailable(final org.apache.cordova.NativeToJsMessageQueue queue) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String js = queue.popAndEncodeAsJs();
                    if (js != null) {
                        webView.evaluateJavascript(js, null);
                    }
                }
            });
        }
    }
}
