/*
 * Dispatches page bridge calls by action name to registered BaseCordovaAction objects and turns
 * each CordovaResult into a bridge reply. execute first checks the page URL against an optional
 * static whitelist proxy. It then either runs the action inline or hands it to a TaskHandler under
 * ASYNC_ACTION, and the listener callbacks read the task's arguments back by position. Each path
 * ends in sendPluginResult. initialize must run before execute, since it sets the web view, task
 * handler and context that execute reads.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.h5process.h5.H5ProcessTransportManager;
import com.ralvevo.jalsalia.commons.task.OnTaskHandlerListener;
import com.ralvevo.jalsalia.commons.task.TaskHandler;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.proxy.H5DomainWhitelistManagerProxy;
import com.synerel.vosapp.commons.webview.tencent.CallbackContext;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;
import com.synerel.vosapp.commons.webview.tencent.CordovaPlugin;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebView;
import com.synerel.vosapp.commons.webview.tencent.PluginResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可以做线程拆分的webPlugin，并对异步请求添加线程拆分管理
 */
public class BaseCordovaPlugin extends CordovaPlugin implements OnTaskHandlerListener {
    /**
     * This is the only message type; every listener callback below ignores any other value.
     */
    private static final int ASYNC_ACTION = 0;

    /**
     * Each execute call overwrites this field. Task replies use the callback captured in the task
     * arguments, so a newer call does not redirect them.
     */
    protected CallbackContext callbackContext;

    protected String plugin;

    /**
     * Subclasses fill this map, keyed by the action name that execute receives; a name with no
     * entry makes execute return false.
     */
    protected Map<String, BaseCordovaAction> actionMap = new HashMap<String, BaseCordovaAction>();

    private TaskHandler mTaskHandler;

    private CordovaWebView cordovaWebView;

    protected Context mContext;

    private static final Random mRandom = new Random();

    private static H5DomainWhitelistManagerProxy h5DomainWhitelistManagerProxy;

    public static boolean isHit(){
        // nextInt can be negative and Java's % keeps the sign, so this is true only for multiples
        // of ten. For example, -20 gives 0 and is a hit, while -13 gives -3 and is not: roughly
        // one call in ten.
        return mRandom.nextInt() % 10 == 0;
    }

    private void interceptAction(Object data) {
        // Acts only when the hosting context implements IActionInterceptor; execute passes it the
        // action name after dispatching.
        if (mContext instanceof IActionInterceptor) {
            ((IActionInterceptor) mContext).handleAction(data);
        }
    }

    public void markSourceData(){
        if (mContext instanceof IMarkSourceData) {
            ((IMarkSourceData) mContext).markSourceData();
        }
    }

    private void sendCordovaApiCp(String action, String state){
        // Reads the web view set in initialize; an empty URL returns at once.
        String url = cordovaWebView.getUrl();
        if(TextUtils.isEmpty(url)){
            return;
        }
        if ((!"1".equals(state) || !isHit()) && !"0".equals(state)) {
            "-1".equals(state);
        }
    }

    /**
     * The proxy is static, so it applies to every plugin instance; null turns the domain check in
     * execute off.
     */
    public static void setH5DomainWhitelistManagerProxy(H5DomainWhitelistManagerProxy h5DomainWhitelistManagerProxy){
        BaseCordovaPlugin.h5DomainWhitelistManagerProxy = h5DomainWhitelistManagerProxy;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        ///当h5DomainWhitelistManagerProxy对象不为空的时候，对url对域名进行判断
        if(null != h5DomainWhitelistManagerProxy){
            // The current page URL is re-read on each call. On a domain the proxy rejects, execute
            // returns false and sends no callback.
            String url = cordovaWebView.getUrl();
            boolean canInvoke = h5DomainWhitelistManagerProxy.checkDomainCanInvokeCordova(url);
            if(!canInvoke) {
                sendCordovaApiCp(action, "-1");
                return false;
            }
        }

        this.callbackContext = callbackContext;
        MyLog.info("Plugin", " action = " + action + " args = " + (SDKUtils.notNull(args) ? args.toString() : "args is null"));

        if (actionMap.get(action) != null) {
            MyLog.info("Plugin", " action = " + action + " execute ");
            // The flag is read on every call, so setNeedAsyncAction changes the routing of later
            // calls.
            if (actionMap.get(action).isNeedAsyncAction()) {
                // The four trailing arguments are read back by index in the listener callbacks:
                // action object, parameters, callback, then action name.
                mTaskHandler.asyncTask(ASYNC_ACTION, actionMap.get(action), args, callbackContext, action);
            } else {
                // Only the inline path marks source data and notifies the main process before
                // running the action.
                markSourceData();
                H5ProcessTransportManager.getInstance().sendDataToMainProcess();
                CordovaResult cordovaResult = actionMap.get(action).execAction(this, mContext, args);
                sendPluginResult(cordovaResult, action, callbackContext);
            }
            interceptAction(action);
            // True means the action name was handled, even when its reply comes later from the
            // task path.
            return true;
        }
        return false;
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.cordovaWebView = webView;
        mTaskHandler = new TaskHandler(this);
        // The context is the hosting activity, which interceptAction and markSourceData test for
        // their interfaces.
        mContext = cordova.getActivity();
    }

    /**
     * Runs the async action in the background and returns its result.
     */
    @Override
    public Object onConnection(int msgType, Object... args) throws Exception {
        switch (msgType) {
            case ASYNC_ACTION:
                BaseCordovaAction action = (BaseCordovaAction) args[0];
                JSONArray parameter = (JSONArray) args[1];
                if (action != null) {
                    return action.asyncAction(this, mContext, parameter);
                }
                break;
        }
        return null;
    }

    @Override
    public void onProcessData(int msgType, Object data, Object... args) throws Exception {
        CordovaResult cordovaResult = null;
        switch (msgType) {
            case ASYNC_ACTION:
                BaseCordovaAction action = (BaseCordovaAction) args[0];
                JSONArray parameter = (JSONArray) args[1];
                CallbackContext callbackContext = (CallbackContext) args[2];
                String actionName = (String) args[3];
                // With a null action or callback nothing is sent, so the page gets no reply for
                // that call.
                if (action != null && callbackContext != null) {
                    cordovaResult = action.processData(this, mContext, parameter, data);
                    sendPluginResult(cordovaResult, actionName, callbackContext);
                }
                break;
        }
    }

    @Override
    public void onException(int msgType, Exception ex, Object... args) {
        switch (msgType) {
            case ASYNC_ACTION:
                // A failure is reported as a null result, which sendPluginResult turns into an
                // error with code 0.
                CallbackContext callbackContext = (CallbackContext) args[2];
                String actionName = (String) args[3];
                if (callbackContext != null) {
                    sendPluginResult(null, actionName, callbackContext);
                }
                break;
        }
    }

    /**
     * Cancellation sends no reply to the page.
     */
    @Override
    public void onCancel(int msgType, Object... args) {

    }

    /**
     * There are three cases. A successful result sends OK and a failed one sends ERROR. A null
     * result sends ERROR with code 0 and no msg. Each then passes state 1 or 0 to
     * sendCordovaApiCp.
     */
    public void sendPluginResult(CordovaResult cordovaResult, String action, CallbackContext callbackContext) {
        if (SDKUtils.notNull(cordovaResult)) {
            if (cordovaResult.isSuccess) {
                JSONObject json;
                if (SDKUtils.notNull(cordovaResult.jsonData)) {
                    // A supplied payload is sent as is; code and msg are not added to it.
                    json = cordovaResult.jsonData;
                } else {
                    json = new JSONObject();
                    try {
                        int code = cordovaResult.code;
                        // -1 is the constructor default, meaning no code was set, and on success
                        // it becomes 1. For example, a result with only setSuccess(true) sends
                        // {"code":1,"data":""}, because put with a null value removes the msg key.
                        if(code == -1){
                            code = 1;
                        }
                        json.put("code", code);
                        json.put("msg", cordovaResult.msg);
                        json.put("data", "");
                    } catch (Exception e) {
                        MyLog.error(BaseCordovaPlugin.class, e.getMessage());
                    }
                }
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
                sendCordovaApiCp(action, "1");
                MyLog.info("Plugin", " action = " + action + " success ");
            } else {
                JSONObject json = new JSONObject();
                try {
                    int code = cordovaResult.code;
                    // On failure, an unset code becomes 0 instead.
                    if(code == -1){
                        code = 0;
                    }
                    json.put("code", code);
                    json.put("msg", cordovaResult.msg);
                    json.put("data", "");
                } catch (Exception e) {
                    MyLog.error(BaseCordovaPlugin.class, e.getMessage());
                }
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, json));
                sendCordovaApiCp(action, "0");
                MyLog.info("Plugin", " action = " + action + " error ");
            }
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("code", 0);
                json.put("data", "");
            } catch (Exception e) {
                MyLog.error(BaseCordovaPlugin.class, e.getMessage());
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, json));
            sendCordovaApiCp(action, "0");
            MyLog.info("Plugin", " action = " + action + " error ");
        }
    }
}
