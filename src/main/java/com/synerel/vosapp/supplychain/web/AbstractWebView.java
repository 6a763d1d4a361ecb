/*
 * Hosts web pages in a WebView and gives them a JavaScript bridge. Through it a page can read
 * stored session, store, brand and chat data, send HTTP requests, and start device actions such as
 * camera, album, scanning and opening files. Page calls enter through asyncCall or syncCall on the
 * bridge thread, pass a permission check against the optional plug-in info, and are routed by
 * command name to a private handler. Synchronous handlers return a string directly, mostly read
 * from preferences. Asynchronous handlers either reply later through callJs, which runs script on
 * the UI thread against the callback name the page supplied, or send an internal broadcast
 * carrying that name and the root URL so a receiver can finish the work.
 */
package com.synerel.vosapp.supplychain.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.event.SwitchBrandSnSuccess;
import com.synerel.vosapp.commons.logic.model.Attachment;
import com.synerel.vosapp.commons.logic.model.PlugInInfo;
import com.synerel.vosapp.commons.logic.model.RequestParams;
import com.synerel.vosapp.commons.logic.model.ShowKeyboardParams;
import com.synerel.vosapp.commons.logic.model.StatParams;
import com.synerel.vosapp.commons.logic.model.SwitchBrandParams;
import com.synerel.vosapp.commons.logic.model.SwitchStoreParams;
import com.synerel.vosapp.supplychain.activity.VideoPlayActivity;
import com.synerel.vosapp.supplychain.chat.ChatManager;
import com.synerel.vosapp.supplychain.chat.model.ChatDetail;
import com.synerel.vosapp.supplychain.chat.model.ImageDataParams;
import com.synerel.vosapp.supplychain.chat.model.OpenBrowserParams;
import com.synerel.vosapp.supplychain.http.HttpCallback;
import com.synerel.vosapp.supplychain.http.VosHttpClient;
import com.synerel.vosapp.supplychain.utils.ByteEncoder;
import com.synerel.vosapp.supplychain.utils.FileOpener;
import com.synerel.vosapp.supplychain.update.ApkDownloader;
import com.synerel.vosapp.supplychain.utils.FileUtils2;
import com.synerel.vosapp.supplychain.utils.PreferenceUtils;
import com.synerel.vosapp.supplychain.utils.SwitchStore;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.synerel.vosapp.supplychain.utils.EventTracker;

/**
 * Declared abstract but declares no abstract methods, so it is used through subclasses; both
 * constructors keep the context and run the same setup in initView.
 */
public abstract class AbstractWebView extends WebView {
    /**
     * Kept for sending broadcasts and for posting replies with runOnUiThread, which casts it to
     * Activity; a context that is not an Activity makes those replies throw ClassCastException.
     */
    private Context mContext;
    /**
     * Optional restriction for the loaded page. When it is null, every command and URL is allowed;
     * otherwise permissions lists the allowed command names and apis lists the URL regexes.
     */
    protected PlugInInfo plugInInfo;
    /**
     * Bridge object registered with the page in initView; its two annotated methods are the entry
     * points from JavaScript.
     */
    protected JsBridge mCallBack;
    /**
     * Page address set by the owner. reloadCurrentPage loads it, and the media, scan and save
     * broadcasts carry it so the receiver can tell which page asked.
     */
    protected String rootUrl = null;

    public AbstractWebView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public AbstractWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Applies the shared settings and then registers the bridge; an object added this way becomes
     * visible to the page only on the next page load, so this must run before content is loaded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDatabaseEnabled(true); // 保存数据
        webSetting.setDomStorageEnabled(true);  // 开启localStorage
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);  // 自动判断缓存策略
        webSetting.setSupportZoom(false);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setAllowFileAccess(true);
        webSetting.setSavePassword(false);
        // Appends app markers to the stock user agent so pages can detect that they run inside
        // this app's WebView.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " vosapp/1.0 mchat-flutter-android-ua");
        mCallBack = new JsBridge();
        this.addJavascriptInterface(mCallBack, "vosapp");

        // The call is static, so remote debugging of web contents follows the app's debug flag for
        // every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(CommonsConfig.getInstance().isDebug());

        webSetting.setAllowUniversalAccessFromFileURLs(false);
    }

    public void setRootUrl(String url) {
        this.rootUrl = url;
    }

    public String getRootUrl() {
        return this.rootUrl;
    }

    /**
     * WebView invokes these annotated methods on its own background thread, not the UI thread,
     * which is why replies go through runOnUiThread or post.
     */
    private class JsBridge {
        /**
         * Dispatches an asynchronous command by name. The return value tells the page whether a
         * reply will follow: commands whose handler receives callName return true, and the others
         * return false. An unauthorized command also returns true, because invalidAsyncCall
         * replies at once with false and UNAUTHORIZED. Unknown names fall through to false and do
         * nothing.
         */
        @JavascriptInterface
        public boolean asyncCall(String cName, String jsonStr, String callName) {
            if (!checkPermission(cName)) {
                invalidAsyncCall(callName);
                return true;
            }
            if ("request".equals(cName)) {
                request(jsonStr, callName);
                return true;
            }
            if ("chatRequest".equals(cName)) {
                chatRequest(jsonStr, callName);
                return true;
            }

            if ("switchStore".equals(cName)) {
                switchStore(jsonStr, callName);
                return true;
            } else if ("logout".equals(cName)) {
                logout();
                return false;
            } else if ("tracklog".equals(cName)) {
                tracklog(jsonStr);
                return false;
            } else if ("login".equals(cName)) {
                login();
                return false;
            } else if ("switchBrand".equals(cName)) {
                switchBrand(jsonStr, callName);
                return true;
            } else if ("reload".equals(cName)) {
                reloadPage();
                return false;
            } else if ("showKeyboard".equals(cName)) {
                showKeyboard(jsonStr);
                return false;
            } else if ("chatLogout".equals(cName)) {
                // The chat commands from here on pass callName and the raw JSON to the ChatManager
                // singleton; this class does not reply for them itself.
                ChatManager.getInstance().validateLogin(callName);
                return true;
            } else if ("changeChatStatus".equals(cName)) {
                ChatManager.getInstance().setOnlineStatus(callName, jsonStr);
                return true;
            } else if ("isChatValidate".equals(cName)) {
                ChatManager.getInstance().validateMember(callName, jsonStr);
                return true;
            } else if ("getMemberInfo".equals(cName)) {
                ChatManager.getInstance().getMemberInfo(callName, jsonStr);
                return true;
            } else if ("startDetailPolling".equals(cName)) {
                // Polling and sending carry no callback name, so they return false.
                ChatManager.getInstance().startPolling(jsonStr);
                return false;
            } else if ("endDetailPolling".equals(cName)) {
                ChatManager.getInstance().resetChatState();
                return false;
            } else if ("sendMessage".equals(cName)) {
                ChatManager.getInstance().sendMsg(jsonStr);
                return false;
            } else if ("openAlbum".equals(cName)) {
                openAlbum(callName);
                return true;
            } else if ("openAlbumForVideo".equals(cName)) {
                openAlbumForVideo(callName);
                return true;
            } else if ("openCamera".equals(cName)) {
                openCamera(callName);
                return true;
            } else if ("getPreviousPage".equals(cName)) {
                ChatManager.getInstance().getChatDetail(callName, jsonStr);
                return true;
            } else if ("getUnrecordedService".equals(cName)) {
                ChatManager.getInstance().getCustomerInfo(callName, jsonStr);
                return true;
            } else if ("getUnrecordedServiceDetail".equals(cName)) {
                ChatManager.getInstance().getServiceDetail(callName, jsonStr);
                return true;
            } else if ("getServiceClass".equals(cName)) {
                ChatManager.getInstance().getStoreInfo(callName);
                return true;
            } else if ("getAgentGroup".equals(cName)) {
                ChatManager.getInstance().getServiceSession(callName, jsonStr);
                return true;
            } else if ("getServiceOrders".equals(cName)) {
                ChatManager.getInstance().getOrderHistory(callName, jsonStr);
                return true;
            } else if ("getServiceOrderDetail".equals(cName)) {
                ChatManager.getInstance().getOrderInfo(callName, jsonStr);
                return true;
            } else if ("getProducts".equals(cName)) {
                ChatManager.getInstance().getProductList(callName, jsonStr);
                return true;
            } else if ("getProductDetail".equals(cName)) {
                ChatManager.getInstance().getProductDetail(callName, jsonStr);
                return true;
            } else if ("saveService".equals(cName)) {
                ChatManager.getInstance().saveService(callName, jsonStr);
                return true;
            } else if ("transfer".equals(cName)) {
                ChatManager.getInstance().transferSession(callName, jsonStr);
                return true;
            } else if ("openBrowser".equals(cName)) {
                openBrowser(jsonStr);
                return false;
            } else if ("getUnrecordedServiceCount".equals(cName)) {
                ChatManager.getInstance().getUserInfo(callName, jsonStr);
                return true;
            } else if ("saveMChatAgentUserId".equals(cName)) {
                // Accepted but not handled
            } else if ("savePic".equals(cName)) {
                savePic(callName, jsonStr);
                return true;
            } else if ("saveVideo".equals(cName)) {
                saveVideo(callName, jsonStr);
                return true;
            } else if ("getBrandList".equals(cName)) {
                getBrandList(callName);
                return true;
            } else if ("scanCode".equals(cName)) {
                scanCode(callName);
                return true;
            } else if ("download".equals(cName)) {
                download(callName, jsonStr);
                return true;
            } else if ("openVideo".equals(cName)) {
                openVideo(jsonStr);
                return false;
            } else if ("openAttachment".equals(cName)) {
                openAttachment(jsonStr);
                return false;
            } else if ("deleteChatList".equals(cName)) {
                deleteChatList(callName, jsonStr);
                return true;
            } else if ("openApp".equals(cName)) {
                openApp(jsonStr);
            } else if ("goBack".equals(cName)) {
                goback();
                return false;
            }
            return false;
        }

        /**
         * Runs on the bridge thread and blocks the page's script until a string comes back.
         * Unauthorized names get a JSON object with result false and data UNAUTHORIZED, and
         * unknown names get an empty string.
         */
        @JavascriptInterface
        public String syncCall(String cName, String jsonStr) {
            if (!checkPermission(cName)) {
                return invalidSyncCall();
            }
            if ("getCurrentUserSync".equals(cName)) {
                return getCurrentUserSync();
            } else if ("getStoreListSync".equals(cName)) {
                return getStoreListSync();
            } else if ("getCurrentStoreSync".equals(cName)) {
                return getCurrentStoreSync();
            } else if ("getBrandListSync".equals(cName)) {
                return getBrandListSync();
            } else if ("getCurrentBrandSync".equals(cName)) {
                return getCurrentBrandSync();
            } else if ("getAppInfoSync".equals(cName)) {
                return getAppInfoSync();
            } else if ("getChatStatusSync".equals(cName)) {
                return getChatStatusSync();
            } else if ("getChatStoreListSync".equals(cName)) {
                return getChatStoreListSync();
            } else if ("getNetworkStateSync".equals(cName)) {
                return getNetworkStateSync();
            } else if ("getChatListSync".equals(cName)) {
                return getChatListSync();
            } else if ("getChatDetailSync".equals(cName)) {
                return getChatDetailSync();
            } else if ("saveDraftSync".equals(cName)) {
                return saveDraftSync(jsonStr);
            } else if ("getDraftSync".equals(cName)) {
                return getDraftSync(jsonStr);
            } else if ("isAtChatTabSync".equals(cName)) {
                return isAtChatTabSync();
            } else if ("getImageDataSync".equals(cName)) {
                return getImageDataSync(jsonStr);
            } else if ("getChatConfigSync".equals(cName)) {
                return getChatConfigSync();
            } else if ("getMenuAuthByCodeSync".equals(cName)) {
                return getMenuAuthByCodeSync();
            }
            return "";
        }
    }

    /**
     * Asks a receiver to do the reload instead of reloading here; reloadCurrentPage is the variant
     * that reloads this view directly.
     */
    private void reloadPage() {
        Intent intent = createInternalBroadcastIntent("reload");
        mContext.sendBroadcast(intent);
    }

    /**
     * Entry point for the owner. It clears back history so earlier pages cannot be returned to,
     * loads the root URL, and then queues a location.reload script. All of this runs on the UI
     * thread through the Activity.
     */
    public void reloadCurrentPage() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearHistory();
                loadUrl(rootUrl);
                loadUrl("javascript:window.location.reload( true )");
            }
        });
    }

    /**
     * Posted to the view's message queue so the broadcast goes out from the UI thread rather than
     * the bridge thread.
     */
    private void goback() {
        post(new Runnable() {
            @Override
            public void run() {
                Intent intent = createInternalBroadcastIntent("goBack");
                mContext.sendBroadcast(intent);
            }
        });
    }

    private void login() {
        Intent intent = createInternalBroadcastIntent("login");
        mContext.sendBroadcast(intent);
    }

    private void logout() {
        Intent intent = createInternalBroadcastIntent("logout");
        mContext.sendBroadcast(intent);
    }

    /**
     * Switches using the id and type parsed from the page JSON; once SwitchStore reports back, the
     * page's callback gets true or false with an empty payload.
     */
    private void switchStore(String jsonStr, final String cName) {
        SwitchStoreParams params = SwitchStoreParams.parse(jsonStr);
        new SwitchStore(getContext(), new SwitchStore.SwitchResultListener() {
            @Override
            public void onSwitchSuccess() {
                callJs(cName, true, "");
            }

            @Override
            public void onSwitchFailure() {
                callJs(cName, false, "");
            }
        }).switchStoreById(params.id, params.type);
    }

    /**
     * Type pv records a page view and act records an action; any other type is dropped without a
     * reply.
     */
    private void tracklog(String jsonStr) {
        StatParams params = StatParams.parse(jsonStr);
        if ("pv".equals(params.type)) {
            EventTracker.trackPageView(params.activity, params.property);
        } else if ("act".equals(params.type)) {
            EventTracker.trackAction(params.activity, params.property);
        }
    }

    /**
     * Forwards an HTTP POST for the page. The URL must pass checkApi first; otherwise the callback
     * gets UNAUTHORIZED and no request is sent.
     */
    private void request(String jsonStr, final String cName) {
        final RequestParams params = RequestParams.parse(jsonStr);
        if (!checkApi(params.url)) {
            invalidApi(cName);
            return;
        }
        VosHttpClient.post2(params.url, params.paramMap, params.param.toString(), true, params.type, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // With detail set, the reply is wrapped as httpCode, httpHeader and httpBody.
                // httpCode is fixed at 200 because only the success path gets here, and the
                // headers are read with the request URL as the key. A body that does not parse as
                // a JSON object sends false instead. Example: a response of {"a":1} yields
                // {"httpCode":200,"httpHeader":...,"httpBody":{"a":1}}.
                if (params.detail) {//需要http信息的
                    try {
                        JSONObject resultObj = new JSONObject();
                        resultObj.put("httpCode", 200);
                        resultObj.put("httpHeader", PreferenceUtils.readJson(getContext(), params.url));
                        resultObj.put("httpBody", new JSONObject(response));
                        callJs(cName, true, resultObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callJs(cName, false, "");
                    }
                } else {
                    callJs(cName, true, response);
                }
            }

            @Override
            public void onError(String error, int statusCode) {
                callJs(cName, false, "");
            }
        });
    }

    /**
     * Like request, but it adds the stored chat access token to the parsed paramMap in place and
     * passes no body and no type to post2.
     */
    private void chatRequest(String jsonStr, final String cName) {
        final RequestParams params = RequestParams.parse(jsonStr);
        if (!checkApi(params.url)) {
            invalidApi(cName);
            return;
        }
        params.paramMap.put("vip_mchat_access_token",
                PreferencesUtils.getValue(getContext(), PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
        VosHttpClient.post2(params.url, params.paramMap, null, false, null, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                callJs(cName, true, response);
            }

            @Override
            public void onError(String error, int statusCode) {
                callJs(cName, false, "");
            }
        });
    }

    /**
     * Builds {"result":false,"data":"UNAUTHORIZED"} and returns null only if a put throws.
     * getImageDataSync reuses it for files that are not images.
     */
    private String invalidSyncCall() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", false);
            jsonObject.put("data", "UNAUTHORIZED");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replies false with UNAUTHORIZED when the command name itself is not permitted.
     */
    private void invalidAsyncCall(String cName) {
        callJs(cName, false, "UNAUTHORIZED");
    }

    /**
     * Same reply as invalidAsyncCall, used when the command was allowed but its request URL failed
     * checkApi.
     */
    private void invalidApi(String cName) {
        callJs(cName, false, "UNAUTHORIZED");
    }

    /**
     * Exact, case-sensitive match of the command name against the permission list; with no plug-in
     * info, every name passes.
     */
    private boolean checkPermission(String cName) {
        if (plugInInfo == null) {
            return true;
        }
        return plugInInfo.permissions.contains(cName);
    }

    private boolean checkApi(String url) {
        if (plugInInfo == null) {
            return true;
        }
        List<String> apiList = plugInInfo.apis;
        for (String regex : apiList) {
            Pattern pattern = Pattern.compile(regex);
            if (pattern.matcher(url).matches()) {
                return true;
            }
        }
        return false;
    }

    private String getCurrentUserSync() {
        return PreferencesUtils.getValue(getContext(), PreferencesUtils.SESSION_MODEL, String.class);
    }

    private String getStoreListSync() {
        return PreferencesUtils.getValue(getContext(), PreferencesUtils.STORE_AND_VENDOR_MODEL, String.class);
    }

    private String getCurrentStoreSync() {
        return PreferencesUtils.getValue(getContext(), PreferencesUtils.CURRENT_INFO, String.class);
    }

    private String getBrandListSync() {
        return PreferencesUtils.getValue(getContext(), PreferencesUtils.BRAND_INFO_LIST, String.class);
    }

    private String getCurrentBrandSync() {
        return PreferencesUtils.getValue(getContext(), PreferencesUtils.CURRENT_BRAND_INFO, String.class);
    }

    private String getAppInfoSync() {
        return PreferencesUtils.getValue(getContext(), PreferencesUtils.APP_INFO, String.class);
    }

    private String getChatStatusSync() {
        // Chat status and the chat store list are stored per user, under the key constant followed
        // by the current user id.
        return PreferencesUtils.getValue(getContext(),
                PreferencesUtils.CHAT_STATUS + CommonsConfig.getInstance().getUserId(), String.class);
    }

    private String getChatStoreListSync() {
        return PreferencesUtils.getValue(getContext(),
                PreferencesUtils.STORE_LIST + CommonsConfig.getInstance().getUserId(), String.class);
    }

    private String getNetworkStateSync() {
        return PreferencesUtils.getValue(getContext(), PreferencesUtils.NETWORK_STATE, String.class);
    }

    private String getChatListSync() {
        return PreferencesUtils.getValue(getContext(), PreferencesUtils.CHAT_LIST, String.class);
    }

    /**
     * Reads the stored detail JSON first and then saves the detail back with its msg list emptied.
     * Each stored message therefore reaches the page once, and a second call returns the same
     * detail with no messages. The read must stay ahead of the save.
     */
    private String getChatDetailSync() {
        String json = PreferencesUtils.getValue(getContext(), PreferencesUtils.CHAT_DETAIL, String.class);
        ChatDetail detail = ModelUtils.getModel(getContext(), PreferencesUtils.CHAT_DETAIL, ChatDetail.class);
        detail.msg.clear();
        ModelUtils.saveModel(getContext(), PreferencesUtils.CHAT_DETAIL, new Gson().toJson(detail));
        return json;
    }

    /**
     * The page's JSON argument is passed unchanged as taskId; ChatManager decides what is stored.
     */
    private String saveDraftSync(String taskId) {
        return ChatManager.getInstance().saveDraft(taskId);
    }

    private String getDraftSync(String taskId) {
        return ChatManager.getInstance().getDraft(taskId);
    }

    /**
     * Returns true wrapped by ModelUtils.assembleModel, without reading any state.
     */
    private String isAtChatTabSync() {
        return ModelUtils.assembleModel(true);
    }

    private String getChatConfigSync() {
        return PreferencesUtils.getValue(getContext(), PreferencesUtils.CHAT_CONFIG, String.class);
    }

    private String getMenuAuthByCodeSync() {
        return PreferencesUtils.getValue(getContext(), PreferencesUtils.AUTH, String.class);
    }

    /**
     * Finds the requested brandStoreSn in the stored brand list with a linear scan, stopping at
     * the first match. On a match, that brand becomes current, a SwitchBrandSnSuccess event is
     * posted, and the page gets the newly saved brand JSON read back through getCurrentBrandSync.
     * With no match, nothing is saved and the page gets false.
     */
    private void switchBrand(String jsonStr, final String cName) {
        Gson gson = new Gson();
        final SwitchBrandParams params = gson.fromJson(jsonStr, SwitchBrandParams.class);
        List<BrandInfo> list = ModelUtils.getModelList(getContext(), PreferencesUtils.BRAND_INFO_LIST,
                new TypeToken<List<BrandInfo>>() {
                }.getType());
        BrandInfo model = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).brandStoreSn.equals(params.brandStoreSn)) {
                model = list.get(i);
                break;
            }
        }
        if (model != null) {
            ModelUtils.saveModel(getContext(), PreferencesUtils.CURRENT_BRAND_INFO, gson.toJson(model));
            VipEventbus.getDefault().post(new SwitchBrandSnSuccess());
            callJs(cName, true, getCurrentBrandSync());
        } else {
            callJs(cName, false, "");
        }
    }

    /**
     * Forwards only the requested visibility as the show extra; the receiver does the keyboard
     * work.
     */
    private void showKeyboard(String jsonStr) {
        ShowKeyboardParams params = new Gson().fromJson(jsonStr, ShowKeyboardParams.class);
        Intent intent = createInternalBroadcastIntent("showKeyboard");
        intent.putExtra("show", params.visible);
        mContext.sendBroadcast(intent);
    }

    /**
     * Album, video album and camera requests differ only in their action; each carries
     * callbackName and rootUrl so the receiver can address its reply.
     */
    private void openAlbum(String callName) {
        Intent intent = createInternalBroadcastIntent("chat_open_album");
        intent.putExtra("callbackName", callName);
        intent.putExtra("rootUrl", rootUrl);
        mContext.sendBroadcast(intent);
    }

    private void openAlbumForVideo(String callName) {
        Intent intent = createInternalBroadcastIntent("chat_open_album_for_video");
        intent.putExtra("callbackName", callName);
        intent.putExtra("rootUrl", rootUrl);
        mContext.sendBroadcast(intent);
    }

    private void openCamera(String callName) {
        Intent intent = createInternalBroadcastIntent("chat_open_camera");
        intent.putExtra("callbackName", callName);
        intent.putExtra("rootUrl", rootUrl);
        mContext.sendBroadcast(intent);
    }

    /**
     * Replies to a page callback by name. The response is inserted as raw script text, not quoted,
     * so it must be a valid script expression such as JSON. Example: callName cb7, result true and
     * response {"ok":1} run appCallback["cb7"](true,{"ok":1}). Posting through the Activity lets
     * it be called from any thread.
     */
    public void callJs(final String callName, final boolean result, final String response) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:window.$vos.appCallback[\"" + callName + "\"](" + result + ","
                        + response + ")");
            }
        });
    }

    /**
     * Calls a named page function and inspects what it returns. For events whose name contains
     * onBackPress, a null, empty or false result means the page did not handle back, so an
     * onBackPress broadcast lets native code handle it. A page that returns true suppresses the
     * broadcast. evaluateJavascript must be called on the UI thread.
     */
    public void callJs(final String eventName) {
        evaluateJavascript("javascript:window.$vos." + eventName + "()", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                handleBackPressResult((String) value);
            }

            public void handleBackPressResult(String result) {
                if (eventName.contains("onBackPress")) {
                    if (TextUtils.isEmpty(result) || "false".equals(result)) {
                        Intent intent = createInternalBroadcastIntent("onBackPress");
                        mContext.sendBroadcast(intent);
                    }
                }
            }
        });
    }

    /**
     * Every broadcast in this class is built here through ReceiverRegisterCompat's not-exported
     * helper, so a subclass that overrides this changes how all bridge broadcasts are addressed.
     */
    protected Intent createInternalBroadcastIntent(String action) {
        return ReceiverRegisterCompat.createNotExportedBroadcastIntent(getContext(), action);
    }

    /**
     * Fires a named app event on the page with a JSON payload. Unlike the reply overload, it calls
     * loadUrl directly, so callers must already be on the UI thread; a null response throws
     * NullPointerException.
     */
    public void callJs(final String eventName, JSONObject response) {
        loadUrl("javascript:window.$vos.appEventCallback(\"" + eventName + "\"," + response.toString() + ")");
    }

    /**
     * Passing null lifts all command and URL restrictions; the new value applies from the next
     * bridge call, even on a page that is already loaded.
     */
    public void setPlugInInfo(PlugInInfo plugInInfo) {
        this.plugInInfo = plugInInfo;
    }

    /**
     * Refreshes the store list through SwitchStore and answers with only success or failure and an
     * empty JSON object as payload.
     */
    private void getBrandList(final String callbackName) {
        SwitchStore switchStore = new SwitchStore(getContext(), new SwitchStore.SwitchStoreCallback() {
            @Override
            public void onFailure() {
                callJs(callbackName, false, "{}");
            }

            @Override
            public void onSuccess() {
                callJs(callbackName, true, "{}");
            }

        });
        switchStore.requestStoreList();
    }

    /**
     * Carries the callback name and root URL so the receiver can address its answer to this page.
     */
    private void scanCode(String callbackName) {
        Intent intent = createInternalBroadcastIntent("scan");
        intent.putExtra("callbackName", callbackName);
        intent.putExtra("rootUrl", rootUrl);
        mContext.sendBroadcast(intent);
    }

    /**
     * Passes the page JSON through unparsed; savePic and saveVideo differ only in their action.
     */
    private void savePic(String callName, String jsonStr) {
        Intent intent = createInternalBroadcastIntent("savePic");
        intent.putExtra("callbackName", callName);
        intent.putExtra("jsonStr", jsonStr);
        intent.putExtra("rootUrl", rootUrl);
        mContext.sendBroadcast(intent);
    }

    private void saveVideo(String callName, String jsonStr) {
        Intent intent = createInternalBroadcastIntent("saveVideo");
        intent.putExtra("callbackName", callName);
        intent.putExtra("jsonStr", jsonStr);
        intent.putExtra("rootUrl", rootUrl);
        mContext.sendBroadcast(intent);
    }

    /**
     * Uses OpenBrowserParams only for its url field and hands this view and the callback name to
     * ApkDownloader.
     */
    private void download(String callbackName, String jsonStr) {
        OpenBrowserParams params = new Gson().fromJson(jsonStr, OpenBrowserParams.class);
        ApkDownloader.downloadApk(AbstractWebView.this, callbackName, params.url);
    }

    /**
     * Starts the player activity from this view's context with the url as an extra; no reply is
     * sent.
     */
    private void openVideo(String jsonStr) {
        OpenBrowserParams params = new Gson().fromJson(jsonStr, OpenBrowserParams.class);
        Intent intent = new Intent(getContext(), VideoPlayActivity.class);
        intent.putExtra("url", params.url);
        getContext().startActivity(intent);
    }

    private void openBrowser(String jsonStr) {
        OpenBrowserParams params = new Gson().fromJson(jsonStr, OpenBrowserParams.class);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String url = params.url;
        if (!url.contains("http")) {
            url = "http://" + url;
        }
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);
    }

    /**
     * FileOpener receives both the display file name and the URL from the page JSON.
     */
    private void openAttachment(String jsonStr) {
        Attachment attachment = new Gson().fromJson(jsonStr, Attachment.class);
        FileOpener.openFile(getContext(), attachment.fileName, attachment.url);
    }

    private void deleteChatList(String callbackName, String jsonStr) {
         ChatManager.getInstance().deleteSessions(callbackName, jsonStr);
    }

    /**
     * Returns a file's bytes as a base64 data URI, but only if they decode as an image; otherwise
     * it returns the unauthorized reply.
     */
    private String getImageDataSync(String jsonStr) {
        ImageDataParams params = new Gson().fromJson(jsonStr, ImageDataParams.class);
        String file = params.file;
        // Strip a "file://" prefix before reading
        if (file != null && file.startsWith("file://")) {
            file = file.substring(7);
        }
        byte[] bb = FileUtils2.readFileBytes(file);
        if (!isImageData(bb)) {
            return invalidSyncCall();
        }
        // The data URI is labelled image/jpg for any format that isImageData accepts.
        return ModelUtils.assembleModel("data:image/jpg;base64," + ByteEncoder.encode(bb, 0, bb.length));
    }

    /**
     * With inJustDecodeBounds set, only the header is decoded and no bitmap is allocated.
     * BitmapFactory leaves outWidth and outHeight at -1 when it cannot decode, so undecodable
     * bytes return false.
     */
    private boolean isImageData(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    private void openApp(String jsonStr) {
    }

}
