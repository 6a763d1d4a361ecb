/*
 * Lets native code call Cordova plugins without a page on screen. init builds a web view whose
 * posted tasks go to the main looper and takes the view's plugin manager. exec looks up a plugin
 * by service name and runs one action with JSON arguments. destroy tears the view down and clears
 * its internal references by reflection. Results reach native callers through MyCallbackContext,
 * which turns each plugin result into a success or fail call. init must run before exec, and after
 * destroy both fields are null.
 */
package com.ralvevo.jalsalia.commons.cordova.notweb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.log.VLog;
import com.synerel.vosapp.commons.webview.VipCordovaWebView;
import com.synerel.vosapp.commons.webview.tencent.CallbackContext;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebView;
import com.synerel.vosapp.commons.webview.tencent.NativeToJsMessageQueue;
import com.synerel.vosapp.commons.webview.tencent.PluginManager;
import com.synerel.vosapp.commons.webview.tencent.PluginResult;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装了native 调用cordova相关方法的接口。 <br>
 */
public class CordovaBridge {

    /**
     * Created by init and handed to each MyCallbackContext through getCordovaWebView. It is null
     * before init, after a failed construction and after destroy.
     */
    private VipCordovaWebView mCordovaWebView;

    /**
     * Taken from the view's own pluginManager field in init; exec looks plugins up through it.
     */
    private PluginManager mPluginManager;

    /**
     * Reaches private fields declared on CordovaWebView itself through reflection. Each step is
     * skipped when its field is not found, and a log line is written only for steps that ran.
     */
    private void recycleFiledValues() {
        Field field = ReflectionUtils.getField(CordovaWebView.class, "jsMessageQueue");
        if (field != null) {
            NativeToJsMessageQueue queue = ReflectionUtils.getFieldValue(field, mCordovaWebView);
            if (queue != null) {
                // The queue is reset while it can still be reached; once the field is nulled
                // below, it can no longer be reached through the view.
                queue.reset();
            }

            ReflectionUtils.setFieldValue(field, mCordovaWebView, null);
            MyLog.info(getClass(), "recycleFiledValues:NativeToJsMessageQueue");
        }

        // Null cannot be an int, so this call resolves to the generic setter. True means the field
        // existed and was written.
        if (ReflectionUtils.setFieldValue(CordovaWebView.class, mCordovaWebView, "resourceApi", null)) {
            MyLog.info(getClass(), "recycleFiledValues:resourceApi");
        }

        if (ReflectionUtils.setFieldValue(CordovaWebView.class, mCordovaWebView, "exposedJsApi", null)) {
            MyLog.info(getClass(), "recycleFiledValues:exposedJsApi");
        }
    }

    /**
     * The JavaScript interface is removed and the view's own destroy methods run before the
     * clients and the plugin manager are cleared. Reflection then drops the remaining internal and
     * View-level references. With no view, only the two fields are nulled, so a second call does
     * nothing more.
     */
    public void destroy() {
        if (mCordovaWebView != null) {

            mCordovaWebView.removeJavascriptInterface("_cordovaNative");
            mCordovaWebView.handleDestroy();
            mCordovaWebView.destroy();

            // The chrome client is detached from the view before it is unset, because after
            // setWebChromeClient(null) it can no longer be reached through the view.
            if (mCordovaWebView.getWebChromeClient() != null)
                mCordovaWebView.getWebChromeClient().setWebView(null);

            mCordovaWebView.setWebViewClient(null);
            mCordovaWebView.setWebChromeClient(null);
            mCordovaWebView.pluginManager = null;

            recycleFiledValues();
            // Clears the parent and resources references that the View itself holds.
            RecycleUtils.recycleViewRes(mCordovaWebView);

        }

        // After this, exec throws when it reads the null plugin manager; CordovaOps.exec catches
        // that and reports a failure.
        mCordovaWebView = null;
        mPluginManager = null;
    }

    /**
     * Returns false only when the plugin manager has no plugin for service. Otherwise it returns
     * true, even when argument parsing fails. A non-empty rawArgs must be a JSON object and
     * becomes the only element of the argument array: {"a":1} gives [{"a":1}], while null or an
     * empty string gives [].
     */
    public boolean exec(String service, String action, String rawArgs, MyCallbackContext callbackContext) {
        CordovaPlugin plugin = mPluginManager.getPlugin(service);
        if (plugin == null) {
            return false;
        }
        try {
            JSONArray args = new JSONArray();
            if (!TextUtils.isEmpty(rawArgs)) {
                args.put(0, new JSONObject(rawArgs));
            }
            plugin.execute(action, args, callbackContext);
        } catch (JSONException e) {
            VLog.ex(e);
            // A parse failure goes back through the same callback path as a plugin result, with
            // ERROR status and the parser's message, so the caller's fail method receives it.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.getMessage()));
        }
        return true;
    }

    public VipCordovaWebView getCordovaWebView() {
        return mCordovaWebView;
    }

    /**
     * Does nothing when a view already exists. A failure while building the view or initialising
     * the plugin manager is logged rather than thrown, so afterwards mCordovaWebView or
     * mPluginManager may be null.
     */
    public void init(Context context) {
        if (mCordovaWebView != null) {
            return;
        }

        try {
            mCordovaWebView = new VipCordovaWebView(context) {

                // Both post methods go straight to a main-looper Handler. Tasks posted by the
                // Cordova code therefore run on the main thread without depending on the view
                // being attached to a window.
                @Override
                public boolean post(Runnable action) {
                    return new Handler(Looper.getMainLooper()).post(action);
                }

                @Override
                public boolean postDelayed(Runnable action, long delayMillis) {
                    return new Handler(Looper.getMainLooper()).postDelayed(action, delayMillis);
                }

            };
        } catch (Exception e) {
            // 这里catch 为了防止erro
            MyLog.error(CordovaBridge.class, "CordovaBrige$", e);
        }

        if (mCordovaWebView != null) {
            mPluginManager = mCordovaWebView.pluginManager;
            if (mPluginManager != null) {
                try {
                    mPluginManager.init();
                } catch (Exception e) {
                    // 这里catch 为了防止erro
                    MyLog.error(CordovaBridge.class, "CordovaBrige$", e);
                }
            }
        }
    }

    public static class MyCallbackContext extends CallbackContext {

        /**
         * May be null; results are then dropped, but the context is still destroyed.
         */
        CordovaOps.ICordovaCallBack callBack;

        public MyCallbackContext(CordovaWebView webView, CordovaOps.ICordovaCallBack callBack) {
            // Built with an empty callback id and the bridge's view.
            super("", webView);
            this.callBack = callBack;
        }

        /**
         * 防止erro
         */
        public void destroy() {
            // Finds the first field declared on CallbackContext whose type is exactly
            // CordovaWebView and nulls it on this instance, so the context no longer holds the web
            // view. If there is no such field, nothing changes.
            Field[] fields = CallbackContext.class.getDeclaredFields();
            if (fields == null || fields.length < 1) {
                return;
            }
            Field webViewField = null;
            for (Field field : fields) {
                if (CordovaWebView.class.equals(field.getType())) {
                    webViewField = field;
                    break;
                }
            }

            if (webViewField == null) {
                return;
            }

            ReflectionUtils.setFieldValue(webViewField, this, null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            if (callBack != null) {
                // getStatus returns an int, so it is compared with the ordinal of OK. Any other
                // status, such as ERROR from a parse failure, goes to fail with that number and
                // the message.
                if (pluginResult.getStatus() == PluginResult.Status.OK.ordinal()) {
                    callBack.success(pluginResult.getStatus(), pluginResult.getMessage());
                } else {
                    callBack.fail(pluginResult.getStatus(), pluginResult.getMessage());
                }
            }
            // Runs after every result, whether or not a callback is set. Only the web view
            // reference is cleared; callBack stays in place.
            destroy();
        }

    }

}
