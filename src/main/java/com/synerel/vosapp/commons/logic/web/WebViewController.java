/*
 * Drives the WebView of a TopicWebPage. It builds the load URL by adding common query parameters,
 * then loads it by GET or POST, or reloads it when the WebView already shows that URL, and resets
 * the page chrome and the registered JS event handlers after each load. Lifecycle and input events
 * (back key, pause, resume, stop, network change, shake, keyboard) reach H5 the same way: the code
 * looks up a JS function name in the WebView's eventMap under an event-type key, then loads a
 * "javascript:" URL that calls it with a JSON object holding eventType. As a task handler it
 * receives session results and then loads the URL passed as the first task argument. lastUrl,
 * finishedUrl and pageState decide whether to load, reload or skip, and the listener the
 * constructor registers is removed by destroy.
 */
package com.synerel.vosapp.commons.logic.web;

import android.app.Activity;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;


import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.api.exception.UserTokenErrorException;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.task.TaskHandler;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.HostPingDataMgr;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NetworkMgr;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.UrlParamsScanner;
import com.ralvevo.jalsalia.commons.utils.http.UrlUtils;
import com.ralvevo.jalsalia.commons.utils.proxy.BaseInitManagerProxy;
import com.ralvevo.jalsalia.commons.utils.proxy.RNProxy;
import com.ralvevo.jalsalia.commons.utils.proxy.UtilsProxy;
import com.ralvevo.jalsalia.commons.utils.shake.ShakeControler;
import com.synerel.vosapp.commons.logic.R;
import com.synerel.vosapp.commons.logic.baseview.HeaderRefreshListener;
import com.synerel.vosapp.commons.logic.baseview.TopicWebPage;
import com.synerel.vosapp.commons.webview.AbstractTaskHandler;
import com.synerel.vosapp.commons.webview.ListHolder;
import com.synerel.vcsp.common.model.VCSPSessionResult;
import com.synerel.vosapp.commons.logic.baseview.WebPageHost;

import java.util.HashMap;
import java.util.Map;


import kotlin.Triple;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView控制器，负责WebView的加载、事件处理等操作
 */
public class WebViewController extends AbstractTaskHandler {
    /**
     * Class objects that the constructor passes to SDKUtils.createInstance to build the three
     * proxy instances.
     */
    private static Class rnProxyClass;
    private RNProxy rnProxy;
    private static Class baseInitManagerProxyClass;
    public BaseInitManagerProxy baseInitManagerProxy;
    private static Class utilsProxyClass;
    private UtilsProxy utilsProxy;
    /**
     * Kept lowercase because loadUrlByMethod matches the exact strings "get" and "post";
     * loadUrlByMethod sets it back to "get" after each POST.
     */
    private String httpMethod="get";
    /**
     * Built in the constructor with this controller as its handler, so task results come back
     * through onProcessData, onException, onConnection and onCancel.
     */
    protected TaskHandler taskHandler;

    /**
     * 页面加载状态
     */
    private final class PageState {
        String url;
        String retryUrl;

        Triple retryData;
        long timestamp;
        boolean retryPending;
        int retryCount;
        boolean finished;

        /**
         * 是否空闲状态
         * @return true-空闲状态，false-非空闲状态
         */
        public boolean isIdle() {
            // Only the retry fields decide idleness; timestamp, retryCount and the flags have no
            // effect here, so a state with just a retryCount of 2 still counts as idle.
            return retryUrl==null&&retryData==null;
        }

        /**
         * 重置页面状态
         */
        public void reset() {
            // Clears every field, so a load start, a load finish or a back key always begins from
            // a blank state.
            url=null;
            retryUrl=null;
            retryData=null;
            timestamp=0;
            retryPending=false;
            retryCount=0;
            finished=false;
        }
    }

    /**会话结果 */
    private VCSPSessionResult sessionResult;
    /**会话获取时间（秒） */
    private long sessionTime;
    private int loadCount=0;
    /**额外参数 */
    private String extraParam=null;
    /**页面来源 */
    private int pageOrigin=12;
    /**
     * These three are cleared by resetWebView after every load and every back navigation.
     */
    private String lastReferer=null;
    private String lastParam=null;
    private String lastCommand=null;
    /**为true时加载完成后不隐藏失败视图，也不通知H5 */
    private boolean hideOnLoad=false;
    /**URL参数扫描器 */
    public UrlParamsScanner urlParamsScanner;
    private boolean shouldReload;
    /**网络监听器 */
    private NetworkMgr.INetworkListener networkListener;
    /**页面已完成加载URL */
    private String finishedUrl="";
    private boolean autoShow=true;
    /**为false时加载完成后通知H5 webview变化 */
    private boolean webviewVisible=true;
    public String sourceTag=null;
    private boolean pendingLoad=false;
    private String pendingUrl;
    /**Post请求数据 */
    private String postData;
    /** 是否已设置认证信息 */
    private boolean hasCredentials=false;
    /**用户名 */
    private String authUser;
    /**密码 */
    private String authPassword;
    /**重试标记 */
    private boolean retrying;
    /**页面加载状态 */
    private PageState pageState=new PageState();
    /**主机Ping管理器 */
    private HostPingDataMgr hostPingMgr=null;
    /** 页面开始加载时间*/
    private long pageFinishTime;
    /**最后加载请求URL */
    private String lastUrl;
    /**页面是否有错误出现 */
    protected boolean hasError=false;
    /**最后一次隐藏webview的时间 */
    private long lastSwHide=0;
    /**页面加载结果回调 */
    private PageLoadCallback mOnLoadCallback;
    private HashMap headerMap=new HashMap();
    /**Js轮询次数 */
    private int jsPollIndex=0;
    /**Js轮询任务 */
    private Runnable jsPollTask;
    /**
     * Supplies the WebView, progress bar, fail view, title bar and context that every method here
     * works on, so it must be non-null from construction on.
     */
    private TopicWebPage page;
    /**摇一摇控制器 */
    private ShakeControler shakeControler;
    /*
      打点用到的数据。
     */
    protected CpProperty trackProperties=new CpProperty();
    /**页面标识 */
    public String label;
    /**页面打开时带的额外参数，加载时拼到URL上 */
    private Map keysValues;
    /**
     * wapId, cpPageName, menuCode and menuTitle feed only the statistics built in enterCpPage and
     * markSourceData.
     */
    private String wapId;
    private boolean shouldWrapUrl=true;
    private WebPageHost host;
    private String cpPageName;
    private String menuCode;
    private String menuTitle;

    /**
     * 构造函数
     * @param page TopicWebPage实例
     */
    public WebViewController(TopicWebPage page) {
        // Takes the context from the page, so a null page fails here before any field is set.
        super(page.context);
        this.page=page;
        this.utilsProxy=(UtilsProxy)SDKUtils.createInstance(utilsProxyClass);
        this.baseInitManagerProxy=(BaseInitManagerProxy)SDKUtils.createInstance(baseInitManagerProxyClass);
        this.rnProxy=(RNProxy)SDKUtils.createInstance(rnProxyClass);
        this.taskHandler=new TaskHandler(this);
        this.hostPingMgr=new HostPingDataMgr(CommonsConfig.getInstance().getApp());
        // The listener is registered at construction time, so each controller needs a matching
        // destroy call to take it off the NetworkMgr.
        registerNetworkListener();
    }
    public void initWebClient() {
        // Replaces any earlier page.webViewWrapper with a new, empty ListHolder.
        page.webViewWrapper=new ListHolder();
    }

    /**
     * 获取POST数据
     * @return POST数据
     */
    public String getPostData() {
        return this.postData;
    }

    /**
     * 设置POST数据
     * @param postData POST数据
     */
    public void setPostData(String postData) {
        this.postData=postData;
    }

    /**
     * 获取HTTP请求方法
     * @return HTTP请求方法（GET/POST）
     */
    public String getHttpMethod() {
        // A null or empty method becomes "get", which also keeps the string switch in
        // loadUrlByMethod from getting null, since switching on a null String throws a
        // NullPointerException.
        return TextUtils.isEmpty(httpMethod)?"get":httpMethod;
    }
    /**
     * 设置HTTP请求方法
     * @param method HTTP请求方法（GET/POST）
     */
    public void setHttpMethod(String method) {
        // The match in loadUrlByMethod is case-sensitive, so "POST" takes the GET branch; only
        // "post" sends a POST.
        this.httpMethod=method;
    }

    /**
     * 获取重新加载标记
     * @return 重新加载标记
     */
    public boolean isShouldReload() {
        return shouldReload;
    }

    /**
     * 设置加载完成时是否跳过失败视图隐藏及H5通知
     * @param hideOnLoad true-跳过，false-不跳过
     */
    public void setHideOnLoad(boolean hideOnLoad) {
        this.hideOnLoad=hideOnLoad;
    }

    /**
     * 设置重新加载标记
     * @param shouldReload 重新加载标记
     */
    public void setShouldReload(boolean shouldReload) {
        this.shouldReload=shouldReload;
    }

    /**
     * 设置页面加载结果回调
     * @param callback 回调实例
     */
    public void setLoadCallback(PageLoadCallback callback) {
        mOnLoadCallback=callback;
    }
    /**
     * 设置等待加载URL
     * @param url 加载URL
     */
    public void setPendingUrl(String url) {
        this.pendingUrl=url;
    }

    /**
     * 设置摇一摇控制器
     * @param controler 摇一摇控制器实例
     */
    public void setShakeControler(ShakeControler controler) {
        this.shakeControler=controler;
    }
    /**
     * 设置是否自动显示webview
     * @param isAutoShow 是否自动显示webview
     */
    public void setAutoShow(boolean isAutoShow) {
        this.autoShow=isAutoShow;
    }

    /**
     * 设置认证信息
     * @param username 用户名
     * @param password 密码
     */
    public void setCredentials(String username,String password) {
        hasCredentials=true;
        authUser=username;
        authPassword=password;
    }

    /**
     * 设置URL参数扫描器
     * @param scanner URL参数扫描器
     */
    public void setUrlParamsScanner(UrlParamsScanner scanner) {
        urlParamsScanner=scanner;
    }
    /**
     * 设置额外参数
     * @param extraParam 额外参数
     */
    public void setExtraParam(String extraParam) {
        this.extraParam=extraParam;
    }

    /**
     * 处理返回事件
     * @return true-已交给H5处理
     */
    public boolean handleBack() {
        // When H5 has registered a handler for event_type_back, for example "onBack", this loads
        // javascript:onBack({"eventType":"event_type_back"}) and returns true; otherwise a context
        // that implements HeaderRefreshListener gets onHeaderRefresh and the result is false.
        if(this.page.webView!=null) {
            try {
                if(this.page.webView.eventMap!=null&&this.page.webView.eventMap.get("event_type_back")!=null) {
                    String eventMethodName_e_backevent=this.page.webView.eventMap.get("event_type_back");
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("eventType","event_type_back");
                    String js="javascript:"+eventMethodName_e_backevent+"("+jsonObject.toString()+")";
                    this.page.loadUrl(js);
                    MyLog.info(TopicWebPage.class,"jsmethod:  "+js);
                    return true;
                }
                if(this.context instanceof HeaderRefreshListener) {
                    ((HeaderRefreshListener)this.context).onHeaderRefresh();
                }
            } catch(Exception e) {
                // A JSON or load failure is logged, and the method then returns false, as if H5
                // had no handler.
                MyLog.error(TopicWebPage.class,"onBack error",e);
            }
        } else
        if(this.context instanceof HeaderRefreshListener) {
            ((HeaderRefreshListener)this.context).onHeaderRefresh();
        }
        return false;
    }

    /**
     * 根据请求码设置头部可见性
     */
    public void updateHeaderVisibility(View root) {
        // Switches on the requestCode field of the base class: the listed codes hide the header
        // and turn off pull refresh, 110 leaves the header untouched, 3 hides only the header, and
        // every other code shows it.
        switch(requestCode) {
            case 111:
            case 112:
            case 113:
            case 120:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 122:
                root.findViewById(R.id.subject_web_header).setVisibility(View.GONE);
                this.page.setPullRefreshEnabled(false);
                break;
            case 110:
                break;
            case 3:
                root.findViewById(R.id.subject_web_header).setVisibility(View.GONE);
                break;
            default:
                root.findViewById(R.id.subject_web_header).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Empty hook that subclasses can override.
     */
    public void onWebViewReady() {
    }

    /**
     * 页面开始加载
     * @param view WebView
     * @param url 加载URL
     */
    public void onLoadStarted(WebView view,String url) {

        // Only has an effect if a hide was recorded earlier, in which case showing is scheduled by
        // setWebViewVisible.
        this.setWebViewVisible(true);
        // Records when the load started; notifyWebviewChange sets it back to zero once the page
        // finishes.
        this.pageFinishTime=System.currentTimeMillis();
        MyLog.info(getClass(),"mRetry="+this.retrying+","+url);
        this.pageState.reset();
        // lastUrl is what reload and reloadFresh load again later.
        this.lastUrl=url;
    }

    /**
     * Runs the finish steps in order: clear the state, close the progress dialog, call the load
     * callback, then tell the page it loaded.
     */
    public void onLoadFinished(WebView view,String url,long SystemTime,boolean onlyPath,String hostName) {
        this.pageState.reset();
        MyLog.info(getClass(),"mRetry="+this.retrying+","+url);

        SimpleProgressDialog.dismiss();

        if(this.mOnLoadCallback!=null) {
            this.mOnLoadCallback.onPageFinished();
        }
        if(this.page!=null) {
            this.page.onPageLoaded();
        }

        // While hideOnLoad is true the fail view is left as it is and H5 gets no webview-change
        // message; startLoad sets it back to false before each fresh load.
        if(!this.hideOnLoad) {
            this.page.getLoadFailView().setVisibility(View.GONE);
            this.notifyWebviewChange();
        }
        // Storing the finished URL makes later loadIfNeeded calls skip loading.
        this.finishedUrl=url;
    }

    public void pauseWebView() {
        if(this.page.webView!=null) {
            try {
                // onPause is called through reflection; any failure, including a reflection error,
                // is caught below and also skips the pause event to H5.
                WebView.class.getMethod("onPause").invoke(this.page.webView);
                //向JS发送事件的，应用退至后台
                if(this.page.webView.eventMap!=null&&this.page.webView.eventMap.get("event_type_apppause")!=null) {
                    // Sent only when H5 registered an event_type_apppause handler, with a payload
                    // holding just the event type.
                    String pauseEventMethodName=this.page.webView.eventMap.get("event_type_apppause");
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("eventType","event_type_apppause");
                    String js="javascript:" + pauseEventMethodName + "(" + jsonObject.toString() + ")";
                    this.page.loadUrl(js);
                    MyLog.info(TopicWebPage.class,"jsmethod:  " + js);
                }

            } catch(Exception e) {
                MyLog.error(TopicWebPage.class,"onPause error",e);
            }
        }
    }

    public void updateProgress(WebView view,int newProgress) {
        // Values under 100 show the bar at that value, for example 45; a value of 100 hides the
        // bar and tells the URL scanner the load is complete.
        if(newProgress<100) {
            this.page.progressBar.setVisibility(View.VISIBLE);
            this.page.progressBar.setProgress(newProgress);
        } else {
            this.page.progressBar.setVisibility(View.GONE);
            if(urlParamsScanner!=null) {
                urlParamsScanner.loadComplete();
            }
        }
    }

    public void resumeWebView() {
        if(this.page.webView!=null) {
            try {
                // Mirrors pauseWebView: onResume through reflection, then an event_type_appresume
                // call if H5 registered one.
                WebView.class.getMethod("onResume").invoke(this.page.webView);
                //向JS发送事件的，应用从后台返回
                if(this.page.webView.eventMap!=null&&this.page.webView.eventMap.get("event_type_appresume")!=null) {
                    String pauseEventMethodName=this.page.webView.eventMap.get("event_type_appresume");
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("eventType","event_type_appresume");
                    String js="javascript:" + pauseEventMethodName + "(" + jsonObject.toString() + ")";
                    this.page.loadUrl(js);
                    MyLog.info(TopicWebPage.class,"jsmethod:  " + js);
                }

            } catch(Exception e) {
                MyLog.error(TopicWebPage.class,"onResume error",e);
            }
        }
    }

    /**
     * Called by onException before the API type is checked, so an override runs for every failed
     * task.
     */
    public void onLoadError() {
        //to override
    }

    /**
     * Removes the poll only if it has not run yet; polls that already gave up or succeeded leave
     * nothing to remove.
     */
    public void cancelJsPoll() {
        if(this.jsPollTask!=null) {
            this.page.webView.removeCallbacks(this.jsPollTask);
        }
    }

    /**
     * Polls once per second for H5 to register the login-info result handler. The first run is
     * posted right away, and each miss raises jsPollIndex and schedules another run while the
     * count is at most 10. The 11th miss makes the count 11, so the poll stops after about ten
     * seconds and reports failure with "event_js is empty".
     */
    public void waitForLoginInfo(final Map params) {
        this.jsPollTask=new Runnable() {
            @Override
            public void run() {
                if(WebViewController.this.page.webView.eventMap==null||!WebViewController.this.page.webView.eventMap
                        .containsKey("event_type_get_tenvideo_login_info_result")) {
                    WebViewController.this.jsPollIndex++;
                } else {
                    try {
                        // Found: the counter is reset first, so a later call to waitForLoginInfo
                        // starts counting from zero again.
                        WebViewController.this.jsPollIndex=0;
                        String eventMethodName=WebViewController.this.page.webView.eventMap.get("event_type_get_tenvideo_login_info_result");
                        JSONObject jsonObject = JsEventHelper.createEventData(params, "event_type_get_tenvideo_login_info_result");
                        String js="javascript:"+eventMethodName+"("+jsonObject.toString()+")";
                        WebViewController.this.page.loadUrl(js);
                        MyLog.info(TopicWebPage.class,"jsmethod:  "+js);
                        WebViewController.this.onLoginInfoResult(true,"");
                    } catch(Exception e) {
                        MyLog.error(TopicWebPage.class,e.getMessage());
                        WebViewController.this.jsPollIndex=0;
                        WebViewController.this.onLoginInfoResult(false,e.getMessage());
                    }
                    // Returning here ends polling because nothing is posted again after a success
                    // or a caught error.
                    return;
                }
                if(WebViewController.this.jsPollIndex<=10) {
                    WebViewController.this.page.webView.postDelayed(this,1000L);
                } else {
                    WebViewController.this.jsPollIndex=0;
                    WebViewController.this.onLoginInfoResult(false,"event_js is empty");
                }
            }
        };
        this.page.webView.post(this.jsPollTask);
    }

    private void onLoginInfoResult(boolean success,String errorMessage) {
    }

    /**
     * Expects at least four strings in the order x, y, width, height; a shorter array throws an
     * index exception, which the catch below logs, and no event is sent.
     */
    public void notifyKeyboardRect(String[] point) {
        if(this.page.webView!=null&&this.page.webView.eventMap!=null) {
            String eventMethodName=this.page.webView.eventMap.get("event_type_show_keyboard_result");
            if(eventMethodName!=null) {
                try {
                    JSONObject data=new JSONObject();
                    data.put("x",point[0]);
                    data.put("y",point[1]);
                    data.put("width",point[2]);
                    data.put("height",point[3]);

                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("eventType","event_type_show_keyboard_result");
                    jsonObject.put("data",data);
                    String js="javascript:"+eventMethodName+"("+jsonObject.toString()+")";
                    this.page.loadUrl(js);
                    MyLog.info(TopicWebPage.class,"jsmethod:  "+js);
                } catch(Exception ex) {
                    MyLog.error(TopicWebPage.class,"notifyKeyboardRect error ",ex);
                }
            }
        }
    }

    /**
     * Uses the handler H5 registered for the shake event when there is one; otherwise it calls the
     * page-global function customerShakedMobilePhone directly.
     */
    public void onCustomerShaked() {
        if(this.page.webView!=null) {
            if(this.page.webView.eventMap!=null&&this.page.webView.eventMap.get("event_type_customer_shaked_mobilephone")!=null) {
                try {
                    String eventMethodName=this.page.webView.eventMap.get("event_type_customer_shaked_mobilephone");
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("eventType","event_type_customer_shaked_mobilephone");
                    String js="javascript:"+eventMethodName+"("+jsonObject.toString()+")";
                    this.page.loadUrl(js);
                    MyLog.info(TopicWebPage.class,"jsmethod:  "+js);
                } catch(JSONException e) {
                    MyLog.error(TopicWebPage.class,e.getMessage());
                }

            } else {
                this.page.loadUrl("javascript:customerShakedMobilePhone()");
            }
        }
    }

    /**
     * Loads lastUrl again and keeps the current session and cookies.
     */
    public void reload() {
        this.loadUrlWithSession(this.lastUrl,false);
    }

    /**
     * Same as reload, but first drops the stored session result, its time and the session cookies.
     */
    public void reloadFresh() {
        this.loadUrlWithSession(this.lastUrl,true);
    }

    /**
     * Clears the session only when clear is true, then loads urlStr, or the WebView's current URL
     * when urlStr is empty. The load happens only when page.isLoadable() returns false and the
     * WebView exists.
     */
    public void loadUrlWithSession(String urlStr,boolean clear) {
        if(clear) {
            this.sessionResult=null;
            this.sessionTime=0L;
            clearSessionCookies();
        }
        this.retrying=false;
        if((!this.page.isLoadable())&&(!SDKUtils.isNull(this.page.webView))) {
            loadUrl(TextUtils.isEmpty(urlStr)? page.webView.getUrl():urlStr,false);
        }
    }

    private void clearSessionCookies() {
        // The CookieSyncManager instance is created before the CookieManager is used, as older
        // Android versions require.
        CookieSyncManager.createInstance(this.context);
        CookieManager cookiemanager=CookieManager.getInstance();
        // Removes cookies without an expiry date, then flush writes the change to persistent
        // storage.
        cookiemanager.removeSessionCookie();
        cookiemanager.flush();
    }

    public void setKeysValues(Map keysValues) {
        this.keysValues=keysValues;
    }

    public void setWapId(String wapId) {
        this.wapId=wapId;
    }

    public void setShouldWrapUrl(boolean shouldWrapUrl) {
        this.shouldWrapUrl=shouldWrapUrl;
    }

    public void setHost(WebPageHost host) {
        this.host=host;
    }

    public void setCpPage(String cpPageName) {
        this.cpPageName=cpPageName;
    }

    public void setMenuInfo(String menuCode,String menuTitle) {
        this.menuCode=menuCode;
        this.menuTitle=menuTitle;
    }

    /**
     * 首次进入时加载页面，已加载过则不再加载
     */
    public void loadIfNeeded() {
        // Loads only when nothing has been requested or finished yet; an empty message falls back
        // to label, so the label can serve as the URL to load.
        if(TextUtils.isEmpty(finishedUrl)&&TextUtils.isEmpty(lastUrl)) {
            if(TextUtils.isEmpty(message)) {
                message=label;
            }
            startLoad();
        }
    }

    /**
     * 以菜单信息进入页面统计
     */
    public void enterCpPage() {
        // Falls back to the page name "page_channel" when no page name was set with setCpPage.
        CpPage cpPage=new CpPage(context,TextUtils.isEmpty(cpPageName)?"page_channel":cpPageName);
        CpProperty property=new CpProperty();
        property.put("menu_code",menuCode);
        property.put("title",menuTitle);
        property.put("wap_id",wapId);
        CpPage.property(cpPage,property);
        CpPage.enter(cpPage);
    }

    /**
     * 记录页面来源数据
     */
    public void markSourceData() {
        // Adds the source page name and, when a host was set, its page parameter to the tracking
        // properties that the task callbacks also fill in.
        trackProperties.put("source_page",cpPageName);
        if(host!=null) {
            trackProperties.put("page_param",host.getPageParamValue());
        }
    }

    /**
     * 页面不可见时通知H5
     */
    public void onStop() {
        // Sends event_type_window_disappear only when H5 registered a handler for it; otherwise it
        // does nothing.
        if(this.page.webView!=null&&this.page.webView.eventMap!=null&&this.page.webView.eventMap.get("event_type_window_disappear")!=null) {
            try {
                String eventMethodName=this.page.webView.eventMap.get("event_type_window_disappear");
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("eventType","event_type_window_disappear");
                String js="javascript:"+eventMethodName+"("+jsonObject.toString()+")";
                this.page.loadUrl(js);
                MyLog.info(TopicWebPage.class,"jsmethod:  "+js);
            } catch(JSONException e) {
                MyLog.error(TopicWebPage.class,e.getMessage());
            }
        }
    }

    public void startLoad() {
        // Order matters: tag copies the URL before appendCommonParams rewrites message, and
        // loadUrl must come last so it loads the rewritten URL.
        tag=message;
        page.initWebViewClient();
        this.setHideOnLoad(false);
        this.appendCommonParams();
        this.loadUrl(message,false);
    }

    /**
     * Collects the common parameters and writes the new URL back into message. mid and uid are
     * added only when non-empty, vendor and device fields always, the brand store serial number
     * only when the stored brand info can be read, and keysValues last so that, for example, a
     * caller's "mid" replaces the configured one.
     */
    private void appendCommonParams() {
        Map<String,String> commonParams=new HashMap();
        if(!TextUtils.isEmpty(CommonsConfig.getInstance().getMid())) {
            commonParams.put("mid",CommonsConfig.getInstance().getMid());
        }
        if(!TextUtils.isEmpty(CommonsConfig.getInstance().getUserId())) {
            commonParams.put("uid",CommonsConfig.getInstance().getUserId());
        }

        // The user token goes only to a URL whose host the whitelist manager reports as known;
        // with no token or an empty message, ut is left out.
        if(!TextUtils.isEmpty(ApiConfig.getInstance().getUserToken())&&!TextUtils.isEmpty(message)
                &&H5DomainWhitelistManager.getInstance().checkDomainExisted(Uri.parse(message).getHost())) {
            commonParams.put("ut",ApiConfig.getInstance().getUserToken());
        }
        commonParams.put("vendor_code",CommonsConfig.getInstance().getVendorCode());
        // The brand model is read only when the stored preference string is non-empty; any parsing
        // error is printed and the parameter is left out.
        String currentBrandInfoObjStr=PreferencesUtils.getValue(CommonsConfig.getInstance().getContext(),PreferencesUtils.CURRENT_BRAND_INFO,String.class);
        try {
            if(!TextUtils.isEmpty(currentBrandInfoObjStr)) {
                BrandInfo currentBrandObj=ModelUtils.getModel(this.context,PreferencesUtils.CURRENT_BRAND_INFO,BrandInfo.class);
                if(currentBrandObj!=null) {
                    commonParams.put("brand_store_sn",currentBrandObj.brandStoreSn);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        commonParams.put("app_name",CommonsConfig.getInstance().getAppName());
        commonParams.put("app_version",CommonsConfig.getInstance().getApp_version());
        commonParams.put("phone_model",CommonsConfig.getInstance().getPhoneModel());
        commonParams.put("os_version",CommonsConfig.getInstance().getOsVersion());
        if(keysValues!=null) {
            commonParams.putAll(keysValues);
        }
        // message is replaced with the result of UrlUtils.addQueryParameter; as a HashMap is used,
        // the order of the added parameters is not fixed.
        message=UrlUtils.addQueryParameter(message,commonParams);
    }

    /**
     * Does nothing when the WebView is missing or the URL is empty; otherwise it records lastUrl
     * before loading, so reload loads this URL again later.
     */
    public void loadUrl(String url, boolean clear) {
        if(this.page.webView!=null&&!TextUtils.isEmpty(url)) {
            this.lastUrl=url;
            loadUrlWithFallback(url,null);

            if(urlParamsScanner!=null) {
                urlParamsScanner.scanUrlParams(url);
            }
        }
    }

    private void loadUrlWithFallback(String url,Map headers) {
        if(!TextUtils.isEmpty(this.page.webView.getUrl())&&TextUtils.equals(this.page.webView.getUrl(),url)) {
            try {
                reloadOrLoad(this.page.webView,url,true,null);
                resetWebView(true);
            } catch(Exception e) {
                this.page.loadUrlWithParams(url,headers);
                resetWebView(true);
            }
        } else {

            this.page.loadUrlWithParams(url,headers);
            resetWebView(true);
        }
    }

    /**
     * With clear true the URL and headers are not used, because the WebView just reloads its
     * current page.
     */
    public void reloadOrLoad(WebView webView,String url,boolean clear,Map headers) {
        if(clear) {
            webView.reload();
        } else {
            loadUrlByMethod(webView,url,headers);
        }
    }
    private void loadUrlByMethod(WebView webView,String url,Map headers) {
        switch(getHttpMethod()) {
            case "get":
            default:
                // URLs with isVideoUrl=1 get a fixed referer header, and a header map is created
                // when none was passed in.
                if(isVideoUrl(url)) {
                    if(headers==null) {
                        headers=new HashMap();
                    }
                    headers.put("referer","https://400.synerel.com");
                }
                if(headers!=null) {
                    webView.loadUrl(url,headers);
                } else {
                    webView.loadUrl(url);
                }
                break;
            case "post":
                // The body is the POST data as bytes in the platform default charset, or null when
                // empty.
                webView.postUrl(url,TextUtils.isEmpty(getPostData())? null:getPostData().getBytes());
                // Switching back to "get" makes each POST apply to one load only.
                setHttpMethod("get");
                break;
        }
    }


    /**
     * 设置WebView可见性
     * @param show true-显示，false-隐藏
     */
    private void setWebViewVisible(boolean show) {
        // Showing only acts after a recorded hide. If the WebView is still not visible, showing is
        // delayed until one second has passed since the hide: hidden at uptime 5000 and shown at
        // 5300 gives a delay of 700, and shown at 6500 gives -500, clamped to 0. Hiding records
        // the time, hides the WebView and cancels any pending show.
        if(this.page!=null&&this.page.webView!=null) {
            if(show) {
                if(this.lastSwHide>0) {
                    if(this.page.webView.getVisibility()!=View.VISIBLE) {//有隐藏事件,需要显示
                        long delay=1000L-(SystemClock.uptimeMillis()-this.lastSwHide);
                        if(delay<0L) {
                            delay=0L;
                        }
                        MyLog.info(getClass(),"showWebView delay="+delay);
                        this.page.webView.removeCallbacks(this.showWebViewTask);
                        this.page.webView.postDelayed(this.showWebViewTask,delay);
                    }
                    // Cleared even when the WebView is already visible, so a later show with no
                    // new hide does nothing.
                    this.lastSwHide=0L;
                }
            } else {
                this.lastSwHide=SystemClock.uptimeMillis();
                this.page.webView.setVisibility(View.GONE);
                this.page.webView.removeCallbacks(this.showWebViewTask);
                MyLog.info(getClass(),"showWebView lastSwHide="+this.lastSwHide);
            }
        }
    }

    /**
     * Posted by setWebViewVisible: it clears the hide time, then makes the WebView visible if it
     * still exists.
     */
    private final Runnable showWebViewTask=new Runnable() {
        @Override
        public void run() {
            WebViewController.this.lastSwHide=0L;
            if(WebViewController.this.page!=null&&WebViewController.this.page.webView!=null) {
                WebViewController.this.page.webView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Run after every load and after each back navigation. It shows the title bar when sharing is
     * enabled and hides it otherwise, applies the pull-refresh setting again, and empties the
     * toolbar.
     */
    private void resetWebView(boolean reset) {
        if(this.page.getTitleBarView()!=null) {
            View view=this.page.getTitleBarView();
            if(view.getVisibility()!=View.VISIBLE&&page.isShareEnabled()) {
                view.setVisibility(View.VISIBLE);
            } else
            if(view.getVisibility()!=View.GONE&&!page.isShareEnabled()) {
                view.setVisibility(View.GONE);
            }
        }
        this.page.setPullRefreshEnabled(this.page.isPullRefreshEnabled());
        if(this.page.getToolbarLayout()!=null) {
            this.page.getToolbarLayout().removeAllViews();
        }
        // Clearing eventMap drops every H5 handler of the previous page, so each page must
        // register its handlers again before it gets events.
        if(page.webView!=null&&page.webView.eventMap!=null) {
            page.webView.eventMap.clear();
        }
        this.lastReferer=null;
        this.lastParam=null;
        this.lastCommand=null;
        // True after a load, false after goBack; when onLoadFinished then runs with false,
        // notifyWebviewChange sends H5 the change message.
        this.webviewVisible=reset;
    }
    /**
     * Always zeroes the start time. It sends the message only when webviewVisible is false, as a
     * JS bridge call "callH5"/"onWebviewChange" with type "0", and loads it only if SDKUtils
     * returned a string.
     */
    private void notifyWebviewChange() {
        this.pageFinishTime=0L;
        if(this.webviewVisible) {
            return;
        }
        Map<String,String> map=new HashMap();
        map.put("type","0");
        String js=SDKUtils.getJSBridgeString("callH5","onWebviewChange",map);
        if(js!=null) {
            this.page.loadUrl(js);
        }
    }
    public static boolean isVideoUrl(String url) {
        try {
            // True only when the query value is exactly "1": "?isVideoUrl=1" matches,
            // "?isVideoUrl=true" does not. A parse failure, such as on a null URL, is printed and
            // gives false.
            return "1".equals(Uri.parse(url).getQueryParameter("isVideoUrl"));
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public boolean isHttps(String url) {
        String protocol=UrlUtils.getUrlScheme(url);
        return (protocol==null) ? false : protocol.equalsIgnoreCase("https");
    }

    public void loadJs(String jsUrl) {
        try {
            if(!TextUtils.isEmpty(jsUrl)&&this.page.webView!=null) {
                // Skips empty scripts and a missing WebView; any exception while loading is
                // logged.
                this.page.loadUrl(jsUrl);
            }
        } catch(Exception ex) {
            MyLog.error(TopicWebPage.class,"subject_web loadUrl js error",ex);
        }
    }
    public void trackPageOrigin() {
        CpPage.origin(this.pageOrigin);
    }

    /**
     * Starts the NetworkMgr listening and creates the listener once, then adds it. On each change
     * H5 gets event_type_network_change with data.net_type: the current network type when a
     * network is available, or SDKUtils.NETWORT_NOT when not.
     */
    private void registerNetworkListener() {
        NetworkMgr sdkManager=NetworkMgr.getInstance(this.context.getApplicationContext());
        sdkManager.startListen();
        if(this.networkListener==null) {
            this.networkListener=new NetworkMgr.INetworkListener() {
                @Override
                public void onNetworkChanged(boolean isAvailable,NetworkInfo ni) {
                    String netType=isAvailable ? SDKUtils.getNetWorkType(WebViewController.this.context.getApplicationContext()) : SDKUtils.NETWORT_NOT;
                    if(WebViewController.this.page.webView!=null) {
                        try {
                            if(WebViewController.this.page.webView.eventMap!=null&&WebViewController.this.page.webView.eventMap.get("event_type_network_change")!=null) {
                                String eventMethodName=WebViewController.this.page.webView.eventMap.get("event_type_network_change");
                                JSONObject data=new JSONObject();
                                data.put("net_type",netType);

                                JSONObject jsonObject=new JSONObject();
                                jsonObject.put("eventType","event_type_network_change");
                                jsonObject.put("data",data);
                                String js="javascript:"+eventMethodName+"("+jsonObject.toString()+")";
                                WebViewController.this.page.loadUrl(js);
                                MyLog.info(TopicWebPage.class,"jsmethod:  "+js);
                            }
                        } catch(Exception ex) {
                            MyLog.error(TopicWebPage.class,"onResume error",ex);
                        }
                    }
                }
            };
        }
        sdkManager.addNetworkListener(this.networkListener);
    }

    /**
     * Drops the load callback so no finish events reach it. The WebView is torn down and the ping
     * manager's listener removed only when a WebView exists, while the NetworkMgr listener is
     * removed in every case.
     */
    public void destroy() {
        this.mOnLoadCallback=null;
        if(this.page.webView!=null) {
            try {
                this.page.webView.handleDestroy();
                if(this.hostPingMgr!=null) {
                    this.hostPingMgr.removeNetworkListener();
                }
            } catch(Exception e) {
                MyLog.error(TopicWebPage.class,"onDestroy error",e);
            }
        }

        if(this.networkListener!=null) {
            NetworkMgr.getInstance(this.context.getApplicationContext()).removeNetworkListener(this.networkListener);
        }
    }
    /**
     * Handles only the back key and checks in this order: an H5 event_type_deviceback handler
     * consumes it; requestCode 111 runs virtualPublicGoBack; WebView history goes back one step.
     * Only when none of these apply does it return false, leaving the key to the caller. The
     * requestCode parameter here hides the field of the same name.
     */
    public boolean onKeyBack(int keyCode,KeyEvent event,int requestCode) {
        if((this.page.webView!=null)&&(keyCode==KeyEvent.KEYCODE_BACK)) {
            // Any pending retry data is dropped before the key is handled, whichever branch
            // applies.
            if(!this.pageState.isIdle()) {
                this.pageState.reset();
            }
            Map<String,String> eventMap=this.page.webView.eventMap;
            if((eventMap!=null)&&(eventMap.get("event_type_deviceback")!=null)) {
                try {
                    String eventMethodName=eventMap.get("event_type_deviceback");
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("eventType","event_type_deviceback");
                    String js= "javascript:" + eventMethodName + "(" + jsonObject.toString() + ")";
                    this.page.loadUrl(js);
                    MyLog.info(TopicWebPage.class,"jsmethod:  "+js);
                } catch(JSONException e) {
                    MyLog.error(TopicWebPage.class,e.getMessage());
                }
                return true;

            }
            if(requestCode==111){
                SimpleProgressDialog.dismiss();
                loadJs("javascript:virtualPublicGoBack()");
                return true;
            }
            if(this.page.webView.canGoBack()) {
                this.page.webView.goBack();
                // Passing false marks the page as changed by back navigation, so the next finished
                // load notifies H5.
                resetWebView(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onProcessData(int apiType,Object result,Object... args) {
        SimpleProgressDialog.dismiss();
        switch(apiType) {
            case 100:
                if(this.context==null||((this.context instanceof Activity)&&((Activity)this.context).isFinishing())) break;
                if((SDKUtils.isNull(result)) || (!(result instanceof VCSPSessionResult))||SDKUtils.isNull(((VCSPSessionResult)result).cookies)||(((VCSPSessionResult)result).cookies.isEmpty())) {
                    this.trackProperties.put("isHadData",Boolean.valueOf(false));
                    this.trackProperties.put("isGetSuccess",Boolean.valueOf(true));
                    this.trackProperties.put("session","");
                    loadUrl((String)args[0],true);
                } else {
                    this.sessionResult=((VCSPSessionResult)result);
                    // The session time is kept in whole seconds of elapsed realtime, for example
                    // 125400 ms gives 125.
                    this.sessionTime=(SystemClock.elapsedRealtime()/1000L);
                    // The tracked session value is the text form of the cookie collection.
                    String sessionCookie=this.sessionResult.cookies.toString();
                    this.trackProperties.put("isHadData",Boolean.valueOf(true));
                    this.trackProperties.put("isGetSuccess",Boolean.valueOf(true));
                    this.trackProperties.put("session",sessionCookie);
                    loadUrl((String)args[0],false);
                }
                break;
            case 202:
                String param=SDKUtils.retrieveParam(args,1,String.class);
                break;
        }
    }

    @Override
    public void onException(int apiType,Exception ex,Object... args) {
        SimpleProgressDialog.dismiss();
        onLoadError();
        switch(apiType) {
            case 100:
                if(this.context==null||((this.context instanceof Activity)&&(((Activity)this.context).isFinishing()))) {
                    break;
                }
                if(ex instanceof UserTokenErrorException) {
                    break;
                }
                this.trackProperties.put("isGetSuccess",Boolean.valueOf(false));
                if(ex!=null) {
                    String exceptionStr=ex.toString();
                    // Keeps at most the first 400 characters of the exception text, so a
                    // 520-character message is cut to 400 and a shorter one is kept whole.
                    int len=exceptionStr.length()<=400 ? exceptionStr.length() : 400;
                    this.trackProperties.put("exception",exceptionStr.substring(0,len));
                }
                loadUrl((String)args[0],true);
                break;
            case 202:
                String param=SDKUtils.retrieveParam(args,1,String.class);
                break;
        }
    }

    @Override
    public Object onConnection(int apiType,Object... args) {
        switch(apiType) {
            case 202:
                String uriString=SDKUtils.retrieveParam(args,0,String.class);
                break;
        }
        return null;
    }

    @Override
    public void onCancel(int apiType,Object... args) {
    }
}
