/*
 * Hosts a web page inside an Android activity. onCreate inflates the nested layout, finds the
 * header, status-bar and content views and then calls the subclass's initViews. init reads the
 * intent extras in parseIntent, builds the TopicWebPage presenter and puts its root view into the
 * data_content frame, then sets up the CpPage tracking object and the status bar. Lifecycle
 * callbacks forward to the presenter and the shake controller, and back presses go to the
 * presenter first, then its web controller, before the activity finishes. CpPage.enter runs only
 * once the pageEntered flag (set in setupCpPage) and the resumed flag (set in onStart) are both
 * true.
 */
package com.synerel.vosapp.commons.logic.baseview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.api.utils.CRequest;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaActions;
import com.ralvevo.jalsalia.commons.cordova.base.IMarkSourceData;
import com.ralvevo.jalsalia.commons.event.TokenChangeEvent;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.logger.SourceContext;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.UserPageHistoryManager;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.ralvevo.jalsalia.commons.utils.UrlParamsScanner;
import com.ralvevo.jalsalia.commons.utils.WebViewCountHelper;
import com.ralvevo.jalsalia.commons.utils.event.NetWorkSuccess;
import com.ralvevo.jalsalia.commons.utils.http.UrlUtils;
import com.ralvevo.jalsalia.commons.utils.shake.ShakeControler;
import com.synerel.vosapp.commons.logic.R;
import com.synerel.vosapp.commons.logic.web.WebMonitor;
import com.synerel.vosapp.commons.logic.web.WebViewUtils;
import com.synerel.vosapp.commons.webview.UrlUtils2;

import bolts.Task;

import pushutil.PushHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the web page screens: subclasses supply the preCreate, onRestoreFailed,
 * initViews, needMainRedirect and releaseResources hooks, and may override useFwk and
 * onPresenterInit.
 */
public abstract class SpecialBaseActivity extends BaseMultiProcessActivity
        implements View.OnClickListener, JsCallback, IMarkSourceData, WebPageCallback,
        CordovaActions.IGoPrePage, WebPageHost, HeaderRefreshListener, PageStateListener {
    private CpPage cpPage;
    /**
     * Static, so the 1000 ms throttle in isRapidClick is shared by every instance in the process,
     * and by both reloads and token events.
     */
    private static long lastClickTime;
    private String title;
    private String menuCode;
    private String zoneId;
    private String isPreload;
    protected TopicWebPage presenter;
    private int position;
    private String sceneEntryId;
    private String channelCode;
    private String channelId;

    public View dataContentView;
    public View statusBarView;
    private View headerView;
    private String url;
    /**
     * parseIntent puts this back to "get" whenever the REQUEST_TYPE extra is empty.
     */
    private String requestType = "get";
    private String requestPostParameter;// 请求的参数
    private int headerHeight;
    private int rootHeight;
    private int pageOrigin = 0;
    private String pageOriginStr = "";
    private String campaignImg;
    private int rnPath = 1;
    public boolean isSpecial = false;
    public boolean innerNoHttps = false;
    public boolean showTitle = true;
    private boolean fromOwn = false;
    private boolean fromLeftMenu = false;
    private boolean fromAdv = false;
    private Object[] pageOriginValues;
    /**
     * Kept as "-99" unless the page URL carries a non-empty wapid query parameter.
     */
    private String wapId = "-99";
    private String brandId = null;
    private boolean flagUnused = true;
    /**
     * pageEntered and resumed must both be true before tryEnterCp calls CpPage.enter.
     */
    private boolean pageEntered = false;
    private int headerClickCount = 0;
    public int fromType = 110;
    boolean shouldWrapUrl = true;
    private boolean presenterReady = false;
    private boolean resumed = false;
    private boolean showCartLayout = true;
    private boolean showTopButton = true;
    /**
     * Set in onPageLoaded; it marks that loading finished, and it picks both the url_complete flag
     * and the end time used in sendJumpCp.
     */
    private boolean stopped = false;
    /**
     * Guards sendJumpCp so it runs at most once, even though both onStop and onDestroy call it.
     */
    private boolean jumpCpSent = false;
    /**
     * Set at the end of init; stay_time is measured from this value.
     */
    private long startTime = 0;
    private long stopTime = 0;

    protected abstract void releaseResources();

    protected abstract void onRestoreFailed(Bundle savedState);

    protected abstract boolean needMainRedirect();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void preCreate(Bundle savedInstanceState);

    public static class H5OtherDataInfo implements Serializable {
        public HashMap<String, String> mMap;

        public void setMap(HashMap<String, String> map) {
            this.mMap = map;
        }
    }

    /**
     * Requires the presenter, which is why init calls it after setupPresenter; an extra that is
     * missing or is not a Map is ignored.
     */
    private void applyKeysValues() {
        Serializable serializable = getIntent().getSerializableExtra("keysValues");
        if (serializable != null && serializable instanceof Map) {
            Map valueMap = (Map) serializable;
            if (presenter != null) {
                presenter.getWebController().setKeysValues(valueMap);
            }
        }
    }

    @Override
    public Object onConnection(int id, Object... param) {
        return null;
    }

    @Override
    public void onException(int id, Exception exception, Object... param) {
    }

    @Override
    public void onProcessData(int id, Object data, Object... param) {
    }

    @Override
    public void setTitle(String title) {
    }

    /**
     * Passed to the UrlParamsScanner in setupPresenter; its onTargetFound takes no action.
     */
    private UrlParamsScanner.UrlParamsWatcher otherDataWatcher = new UrlParamsScanner.UrlParamsWatcher() {
        @Override
        public void onTargetFound(HashMap params) {
        }
    };

    private void checkChannelId() {
        TextUtils.isEmpty(this.channelId);
    }

    /**
     * Forwards a detected shake to the web page through the presenter's web controller; it is
     * switched on in onStart, off in onStop, and destroyed in onDestroy.
     */
    private ShakeControler shakeController = new ShakeControler(this) {
        @Override
        public void onShaked() {
            presenter.getWebController().onCustomerShaked();
        }
    };

    /**
     * Sizes the placeholder view to the system status-bar height, so the header sits below the
     * status bar while the window itself is laid out under it.
     */
    private void layoutStatusBar() {
        statusBarView.setVisibility(View.VISIBLE);
        int paddingTop = SDKUtils.getStatusBarHeight(this);
        // 设置statusBarView高度
        ViewGroup.LayoutParams headerLp = null;
        try {
            headerLp = statusBarView.getLayoutParams();
            if (headerLp != null) {
                headerLp.height = paddingTop;
            }
            // Any exception from reading or setting the layout params is swallowed, and the
            // status-bar setup below still runs.
            statusBarView.setLayoutParams(headerLp);
        } catch (Exception e) {
        }
        SystemBarUtil.layoutInStatusBar(this);
        SystemBarUtil.setStatusBarTextColor(getWindow(),false,false);
    }

    public View getDataContentView() {
        return dataContentView;
    }

    public View getRootView() {
        return findViewById(R.id.root);
    }

    protected final String getWapId() {
        return wapId;
    }

    /**
     * Used by the back key and by the back button when no presenter exists. When needMainRedirect
     * holds, it opens the loading page with CLEAR_TOP and SINGLE_TOP, which clears the activities
     * above an existing instance of that page. In every case it sets RESULT_OK and finishes.
     */
    @Override
    public void onHeaderRefresh() {
        // 需要时先回到加载页
        if (needMainRedirect()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            UrlRouterManager.getInstance().startActivity(this, "vosrouter://main/loading_page", intent);
        }
        setResult(RESULT_OK);
        finish();
    }

    protected void onPresenterInit() {
    }

    protected boolean useFwk() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Returns false and records the time when more than 1000 ms have passed since the last
     * accepted call; otherwise it returns true and leaves the time unchanged. Example: accepted at
     * t, then t+500 gives true and t+1200 gives false. The first call always passes because
     * lastClickTime starts at 0.
     */
    private boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    private TopicWebPage createPresenter() {
        return new TopicWebPage(this, this.fromType, this.url, zoneId,
                isPreload, innerNoHttps, useFwk());
    }

    /**
     * The URL parameters are appended before createPresenter, because the presenter is built from
     * the url field. Every configuration step after that assumes the presenter exists.
     */
    private void setupPresenter() {
        if (!TextUtils.isEmpty(sceneEntryId)) {
            url = UrlUtils.addQueryParameter(url, "scene_entry_id", sceneEntryId);
        }
        if (useFwk()) {
            url = UrlUtils.addQueryParameter(url, "fwk", "1");
        }
        presenter = createPresenter();
        presenter.setOriginUrl(requestType).setRefererUrl(requestPostParameter);
        Intent intent = getIntent();
        if (intent != null) {
            // 是否允许下拉刷新
            String pullToRefresh = intent.getStringExtra("pull_to_refresh");
            // Only the exact value "0" turns pull-to-refresh off; a missing value or any other
            // value keeps the presenter's default.
            if ("0".equals(pullToRefresh)) {
                presenter.setPullRefreshEnabled(false);
            }
        }
        // Subclass hook that runs once the presenter exists but before its web controller is
        // configured below.
        onPresenterInit();
        if (showTopButton) {
            presenter.enableScrollTop();
        }

        // 设置webview的参数
        presenter.getWebController().setShouldWrapUrl(shouldWrapUrl);

        presenter.getWebController().setWapId(wapId);

        presenter.getWebController().setUrlParamsScanner(
                new UrlParamsScanner(otherDataWatcher));

        presenter.getWebController().setShakeControler(shakeController);
        View view = presenter.getRootView();
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.data_content);

        // Index 0 places the web page beneath any other children already in data_content.
        contentLayout.addView(view, 0);
        if (!showTitle) {
            this.headerView.setVisibility(View.GONE);
        }
        // Sharing is enabled only when the title bar is shown.
        presenter.setShareEnabled(showTitle);
        presenter.setTitleBarView(headerView);
        presenter.setPageListener(this);
        presenter.getWebController().setHost(this);
    }

    private void resumePresenter() {
        if (presenter.isLoadable()) {
            presenter.getWebController().loadIfNeeded();
        }
        if (presenter != null) {
            presenter.onResume();
        }
    }

    /**
     * Called from onStart. Left-menu pages re-enter the web controller's page once init has
     * finished; then resumed is set, so tracking can begin if setupCpPage has already run.
     */
    private void resumePageEnter() {
        if (fromLeftMenu && presenterReady) {
            presenter.getWebController().enterCpPage();
        }
        resumed = true;
        tryEnterCp();
    }

    /**
     * Builds the page-stay properties: url_complete is "1" only when the page finished loading,
     * and bricks is included only when the presenter's page type is positive.
     */
    private void sendJumpCp() {
        if (!jumpCpSent) {
            MyLog.info(getClass(), "sendJumpCp");
            CpProperty prop = new CpProperty();
            prop.put("page", "all_special");
            prop.put("url_complete", stopped ? "1" : "0");
            prop.put("url", url);

            // Example: startTime 10000 and load finished at 14000 gives stay_time 4000, however
            // late the activity is destroyed; if the page never loaded and is destroyed at 20000,
            // stay_time is 10000.
            long now = stopped ? stopTime : System.currentTimeMillis();
            prop.put("stay_time", Long.valueOf(now - startTime));
            if (presenter != null) {
                int bricks = presenter.getPageType();
                if (bricks > 0) {
                    prop.put("bricks", Integer.valueOf(bricks));
                }
            }

            jumpCpSent = true;
        }
    }

    /**
     * Sends a non-exported broadcast carrying the page record built by UserPageHistoryManager,
     * with exinfo as the tag "onStart" or "onStop"; it is used only in multi-process mode.
     */
    private void sendPageRecordBroadcast(String exinfo) {
        // 通知app进程 页面路径更新
        Intent intent = ReceiverRegisterCompat.createNotExportedBroadcastIntent(this,
                "BROARDCAST_ACTION_UPDATE_PAGE_RECORD");
        intent.putExtra("pageRecord", UserPageHistoryManager.getInstance().buildPageRecord(this, exinfo));
        ReceiverRegisterCompat.sendNotExportedBroadcast(this, intent);
    }

    /**
     * Called from both setupCpPage and resumePageEnter, so entry happens on whichever of the two
     * comes second, and again on each later onStart.
     */
    private void tryEnterCp() {
        if (pageEntered && resumed) {
            CpPage.enter(cpPage);
        }
    }

    /**
     * If the page registered a JS handler under event_type_window_appear, it is called through a
     * javascript: URL. Example: handler "onAppear" produces
     * javascript:onAppear({"eventType":"event_type_window_appear"}). This runs on every onResume
     * once the presenter exists.
     */
    private void fireWindowAppearEvent() {
        if (presenter.webView != null && presenter.webView.eventMap != null) {
            if (presenter.webView.eventMap.get("event_type_window_appear") != null) {
                try {
                    String jsMethod = presenter.webView.eventMap
                            .get("event_type_window_appear");
                    JSONObject obj = new JSONObject();
                    obj.put("eventType", "event_type_window_appear");
                    String functionCall = "javascript:" + jsMethod + "(" + obj.toString() + ")";
                    presenter.loadUrl(functionCall);
                    MyLog.info(TopicWebPage.class, "jsmethod:  " + functionCall);
                } catch (JSONException e) {
                    MyLog.error(TopicWebPage.class, e.getMessage());
                }
            }
        }
    }

    @Override
    public void onPageResult(boolean lightText, float alpha, String color, boolean immersed) {
        try {
            if (immersed) {
                // 需要清除掉障碍物
                RelativeLayout.LayoutParams paramsDataContent = (RelativeLayout.LayoutParams) dataContentView.getLayoutParams();
                paramsDataContent.removeRule(RelativeLayout.BELOW);
                dataContentView.setLayoutParams(paramsDataContent);
                SystemBarUtil.setStatusBarTextColor(getWindow(),true,false);
            } else {
                this.presenter.setShareEnabled(showTitle);
                this.presenter.setTitleBarView(headerView);
                // 需要恢复障碍物
                RelativeLayout.LayoutParams paramsDataContent = (RelativeLayout.LayoutParams) dataContentView.getLayoutParams();
                paramsDataContent.addRule(RelativeLayout.BELOW, R.id.header_id);
                dataContentView.setLayoutParams(paramsDataContent);
                SystemBarUtil.setStatusBarTextColor(getWindow(),false,false);
            }
            if (!TextUtils.isEmpty(color)) {
                // The page's alpha is applied to the parsed color, so the header and the status
                // bar fade together.
                headerView.setBackgroundColor(ColorUtils.getColorWithAlpha(alpha, Color.parseColor(color)));
                statusBarView.setBackgroundColor(ColorUtils.getColorWithAlpha(alpha, Color.parseColor(color)));
            }
            final TextView title = (TextView) headerView.findViewById(R.id.title);
            ImageView goPre = (ImageView) headerView.findViewById(R.id.webview_go_pre);
            // The title fades with the same alpha as the header background.
            title.setAlpha(alpha);
            // Light text pairs a white title with the white back icon; otherwise the #222222 color
            // is used with the black icon.
            if (lightText) {
                title.setTextColor(0xffffffff);
                goPre.setImageResource(R.drawable.icon_topbar_back_white);
            } else {
                title.setTextColor(getResources().getColor(R.color._222222));
                goPre.setImageResource(R.drawable.icon_topbar_back_black);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private String pageParamValue = null;

    @Override
    public String getPageParamValue() {
        return pageParamValue;
    }

    @Override
    public void goPrePageAction() {
        finish();
    }

    /**
     * Order matters here. initData fills url and the flags that setupPresenter reads, and
     * setupCpPage uses the presenter's web controller. presenterReady is set before
     * resumePresenter and before any later onResume check.
     */
    @Override
    protected void init() {
        MyLog.info(getClass(), "SpecialBaseActivity init time = " + System.currentTimeMillis());
        initData();
        setupPresenter();
        setupCpPage();

        layoutStatusBar();

        // Registration lets the TokenChangeEvent and NetWorkSuccess handlers receive events; a
        // failure is only logged.
        try {
            VipEventbus.getDefault().register(this);
        } catch (Exception e) {
            MyLog.error(getClass(), "EventBus register fail");
        }

        presenterReady = true;
        resumePresenter();

        checkChannelId();

        startTime = System.currentTimeMillis();
        applyKeysValues();
        onCouponExpandFloatViewResume();
    }

    private void initData() {
        // 获取页面所需数据
        Intent intent = getIntent();
        if (intent != null) {
            parseIntent(intent);
        }
    }

    /**
     * Protected so subclasses can read extra fields. A URL that is not navigable becomes
     * about:blank and is reported as INVALID_URL when the extra was non-empty, or as EMPTY_URL
     * when it was null or empty.
     */
    protected void parseIntent(Intent intent) {
        this.requestType = intent.getStringExtra("REQUEST_TYPE");
        this.requestPostParameter = intent.getStringExtra("request_post_parameter");
        // The post parameter is kept only when an explicit request type is given.
        if (TextUtils.isEmpty(this.requestType)) {
            this.requestType = "get";
            this.requestPostParameter = null;
        }

        isSpecial = intent.getBooleanExtra("is_special", false);
        showTitle = intent.getBooleanExtra("title_display", true);
        campaignImg = intent.getStringExtra("campaign_img");
        fromOwn = intent.getBooleanExtra("from_own", false);
        fromLeftMenu = intent.getBooleanExtra("from_leftmenu", false);
        fromAdv = intent.getBooleanExtra("from_adv", false);

        channelCode = intent.getStringExtra("CHANNEL_CODE");
        channelId = intent.getStringExtra("CHANNEL_ID");
        url = intent.getStringExtra("url");
        final String originalUrl = url;
        if (!UrlUtils2.isNavigableUrl(url)) {
            url = "about:blank";
            if (!TextUtils.isEmpty(originalUrl)) {
                WebMonitor.report(WebMonitor.INVALID_URL, "2");
            } else {
                WebMonitor.report(WebMonitor.EMPTY_URL, "3");
            }
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() {
                    HashMap<String, Object> params = new HashMap<String, Object>(1);
                    params.put("url", originalUrl);
                    return null;
                }
            });
        }
        // Example: "...?wapid=12&brand_id=5" gives wapId "12" and brandId "5"; with no wapid
        // parameter, wapId stays "-99".
        Map<String, String> requestParams = CRequest.URLRequest(url);
        wapId = !TextUtils.isEmpty(requestParams.get("wapid")) ? requestParams
                .get("wapid") : wapId;
        brandId = requestParams.get("brand_id");
        title = intent.getStringExtra("title");
        menuCode = intent.getStringExtra("code");
        zoneId = intent.getStringExtra("zone_id");
        isPreload = intent.getStringExtra("is_preload");

        // Defaults: position -99, RN_PATH 1, from_type 110; the title bar, cart layout and top
        // button default to shown, and URL wrapping defaults to on.
        position = intent.getIntExtra("position", -99);
        rnPath = intent.getIntExtra("RN_PATH", 1);
        fromType = intent.getIntExtra("from_type", 110);
        showCartLayout = intent.getBooleanExtra("show_cart_layout_key", true);
        showTopButton = intent.getBooleanExtra("show_top_button", true);
        shouldWrapUrl = intent.getBooleanExtra("SHOULD_WRAP_URL", true);
        pageOrigin = intent.getIntExtra("page_origin", 0);
        pageOriginStr = intent.getStringExtra("page_origin_str");
        pageOriginValues = intent.getStringArrayExtra("page_orgin_value");

        // 混合浏览器统计打开方式
        if (!intent.getBooleanExtra("IS_CREATE_BY_SCHEMA", false)) {
            WebViewCountHelper.getInstance().init();
        }
        sceneEntryId = intent.getStringExtra("scene_entry_id");
        this.innerNoHttps = intent.getBooleanExtra("INNER_NO_HTTPS", false);
    }

    /**
     * Left-menu pages get a "page_channel" CpPage with origin 16 and channel properties. Other
     * pages take their CpPage from PushHelper, which can be null, in which case the start flag and
     * origin are skipped. The method then marks the page entered and tries to enter tracking.
     */
    protected void setupCpPage() {
        if (fromLeftMenu) {
            if (this.presenter != null) {
                this.presenter.getWebController().setMenuInfo(menuCode, title);
                // 已经resume过时需要手动enter
                if (resumed) {
                    this.presenter.getWebController().enterCpPage();
                }
            }

            cpPage = new CpPage(SpecialBaseActivity.this, "page_channel");
            SourceContext.markStartPage(cpPage, "1");
            SourceContext.setProperty(cpPage, 1, this.wapId);
            SourceContext.setExtra(cpPage, "cn", this.title);
            CpPage.origin(16);

            CpProperty property = new CpProperty();
            // Falls back to a fixed channel name when the title is null.
            property.put("channel_name", SDKUtils.isNull(title) ? "示例商城" : title);
            property.put("menu_code", menuCode);
            property.put("wapid", wapId);
            CpPage.property(cpPage, property);
        } else {
            String campaignStart = null;
            cpPage = PushHelper.buildCpPage(this, getIntent());
            Intent intent = getIntent();
            if (intent != null) {
                intent.getStringExtra("cp_h5_page_name");
            }
            if (cpPage != null) {

                if (intent != null) {
                    campaignStart = intent.getStringExtra("cp_h5_start_flag");
                }

                if (campaignStart != null) {
                    SourceContext.markStartPage(cpPage, campaignStart);
                }

                SourceContext.setProperty(cpPage, 1, this.wapId);
                // A non-zero numeric origin takes precedence over the string form; pageOriginStr
                // is used only when pageOrigin is 0.
                if (pageOrigin != 0) {
                    cpPage.setOrigin(pageOrigin, pageOriginValues);
                } else if (!TextUtils.isEmpty(pageOriginStr)) {
                    cpPage.setOrigin(pageOriginStr);
                }
            }
        }

        pageEntered = true;
        tryEnterCp();

        // A null cpPage makes this line throw; the exception is caught and the web controller is
        // left without a page value.
        try {
            presenter.getWebController().setCpPage(cpPage.page);// 设置webview的cpPage参数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadPage() {
        if (null != presenter) {
            presenter.getWebController().reload();
        }
    }

    @Override
    public void markSourceData() {
        if (presenter != null && presenter.getWebController() != null) {
            presenter.getWebController().markSourceData();
        }
    }

    /**
     * Records when the page finished loading, along with the measured heights of the content and
     * root views.
     */
    @Override
    public void onPageLoaded() {
        stopped = true;
        stopTime = System.currentTimeMillis();
        headerHeight = getDataContentView().getMeasuredHeight();
        rootHeight = getRootView().getMeasuredHeight();
    }

    /**
     * A back press goes first to the presenter, then to the web controller with fromType, and only
     * then finishes through onHeaderRefresh. The event still reaches super after that.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return super.onKeyDown(keyCode, event);
        }
        if (presenter != null && presenter.handleBack()) {
            return true;
        }
        if (presenter != null && presenter.getWebController().onKeyBack(keyCode, event, fromType)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onHeaderRefresh();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            if (presenter != null && !isRapidClick()) {
                presenter.getWebController().reload();
            }
        }
        if (presenter != null) {
            switch (requestCode) {
                case 2:
                    presenter.onFileChooserResult(data, resultCode);
                    break;
                case 100:
                    presenter.onUploadResult(data, resultCode);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.webview_go_back) {
            if (presenter != null) {
                // When the presenter reports native back as enabled, the button click does nothing
                // here.
                if (presenter.isNativeBackEnabled()) {
                    return;
                }
                presenter.handleBack();
            } else {
                onHeaderRefresh();
            }

        } else if (v.getId() == R.id.header_id) {
            // 连续点击标题栏两次复制当前url
            headerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    headerClickCount = 0;
                }
            }, 3000);
            headerClickCount++;
            if (headerClickCount >= 2) {
                headerClickCount = 0;
                if (presenter != null && !TextUtils.isEmpty(presenter.getCurrentUrl())) {
                    ClipboardManager cmb = (ClipboardManager) this
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(presenter.getCurrentUrl().trim());
                    ToastManager.show(getApplicationContext(), getString(R.string.app_text_to_plain));
                }
            }
        }

    }

    /**
     * preCreate runs before super.onCreate. If super.onCreate throws, for example while restoring
     * state, the error is logged and handed to onRestoreFailed, and the layout is still built.
     * initViews runs last, once all the views are found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(savedInstanceState);

        mForceRequestPermission = false;
        
        MyLog.info(getClass(), "onCreate time = " + System.currentTimeMillis());
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            MyLog.error(getClass(), e.toString());
            onRestoreFailed(savedInstanceState);
        }

        setContentView(R.layout.new_special_nested_layout);
        findViewById(R.id.webview_go_back).setOnClickListener(this);
        dataContentView = findViewById(R.id.data_content);
        statusBarView = findViewById(R.id.status_bar_view);
        headerView = findViewById(R.id.header_id);
        headerView.setOnClickListener(this);
        headerView.setVisibility(View.VISIBLE);

        // The content starts below the header; onPageResult can remove and restore this rule
        // later.
        RelativeLayout.LayoutParams paramsDataContent = (RelativeLayout.LayoutParams) dataContentView.getLayoutParams();
        paramsDataContent.addRule(RelativeLayout.BELOW, R.id.header_id);
        dataContentView.setLayoutParams(paramsDataContent);
        WebViewUtils.prepare(this);

        initViews(savedInstanceState);
    }

    /**
     * sendJumpCp here covers pages that never finished loading, since onStop sends only after a
     * load. The subclass's releaseResources runs before the presenter is destroyed.
     */
    @Override
    protected void onDestroy() {
        sendJumpCp();
        shakeController.destory();
        WebViewCountHelper.getInstance().decrease();
        try {
            VipEventbus.getDefault().unregister(this);
        } catch (Exception e) {
            MyLog.error(getClass(), "EventBus unregister fail");
        }
        releaseResources();

        if (presenter != null) {
            presenter.onDestroy();
        }

        MyLog.info(getClass(), "SpecialBaseActivity onDestroy");
        super.onDestroy();
    }

    /**
     * Reloads the page after a token change, throttled by isRapidClick; ignored while finishing.
     */
    public void onEventMainThread(TokenChangeEvent event) {
        if (isFinishing()) {
            return;
        }
        if (!isRapidClick()) {
            this.reloadPage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.error(getClass(), "productDetailActivity cycle test  Override  onPause");
        if (presenter != null) {
            presenter.onPause(false);
        }
        // In multi-process mode it passes the latest click activity and its params to the other
        // process through a non-exported broadcast.
        if (isUseMultiProcessMode()) {
            Intent intent = ReceiverRegisterCompat.createNotExportedBroadcastIntent(this,
                    "com.ralvevo.jalsalia.BROARDCAST_ACTION_UPDATE_LATEST_CLICK_ACTIVITY");
            intent.putExtra("latestClickActivity", CpEvent.getLatestClickActivity());
            intent.putExtra("latestClickActivityParams", CpEvent.getLatestClickActivityParams());
            ReceiverRegisterCompat.sendNotExportedBroadcast(this, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run before the presenter exists; in that case it returns early.
        if (presenter == null) {
            return;
        }
        presenter.onShow();
        MyLog.info(getClass(), "onResume start");

        resumePresenter();

        fireWindowAppearEvent();
        // Skipped until init has finished, because init already makes this call itself.
        if (presenterReady) {
            onCouponExpandFloatViewResume();
        }

        MyLog.info(getClass(), "onResume end");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isUseMultiProcessMode()) {
            sendPageRecordBroadcast("onStart");
        }
        shakeController.switchState(true);
        resumePageEnter();

    }

    /**
     * After the network returns, the web controller gets a chance to load content that is still
     * pending.
     */
    public void onEventMainThread(NetWorkSuccess event) {
        if (isFinishing()) {
            return;
        }
        if (null != presenter && presenter.getWebController() != null) {
            presenter.getWebController().loadIfNeeded();
            presenter.getWebController().getClass();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The stay record is sent on stop only after a finished load; otherwise onDestroy sends
        // it.
        if (stopped) {
            sendJumpCp();
        }

        MyLog.error(getClass(), "productDetailActivity cycle test  Override  onPause");

        if (isUseMultiProcessMode()) {
            sendPageRecordBroadcast("onStop");
        }

        shakeController.switchState(false);
        if (presenter != null) {
            presenter.getWebController().onStop();
            presenter.onHide();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        initNetworkErrorView(0);


    }

    /**
     * Page state changes reuse the same header and status-bar styling as onPageResult.
     */
    @Override
    public void onStateChanged(boolean lightText, float alpha, String color, boolean immersed) {
        onPageResult(lightText, alpha, color, immersed);
    }

    @Override
    public TopicWebPage getPageModel() {
        return presenter;
    }

    @Override
    public TopicWebPage getPageInfo() {
        return presenter;
    }
}
