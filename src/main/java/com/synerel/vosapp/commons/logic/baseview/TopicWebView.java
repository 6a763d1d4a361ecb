/*
 * Hosts a Cordova-enabled WebView inside a pull-to-refresh container and forwards its page,
 * progress, scroll, keyboard and file-chooser events to a TopicController. The constructor fills
 * the controller's fields and calls its init. initViews then inflates the layout, obtains the
 * WebView (from WebViewPool when the controller allows reuse), applies settings, and installs the
 * chrome client and the scroll and keyboard listeners. initWebViewClient must be called separately
 * to attach TopicWebViewClient. The context is cast both to Activity and to CordovaInterface, so
 * it must be both; the hosting Activity must pass chooser results to onFileChooserResult or
 * onFilesChooserResult.
 */
package com.synerel.vosapp.commons.logic.baseview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.cordova.notweb.CdvEvent;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.VScrollTextView;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;
import com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh.PullToRefreshBase;
import com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh.logicinterface.ILoadingLayout;
import com.ralvevo.jalsalia.commons.utils.FileHelper;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.R;
import com.synerel.vosapp.commons.logic.bricks.PageModule;
import com.synerel.vosapp.commons.webview.ObjectListHolder;
import com.synerel.vosapp.commons.webview.PullToRefreshWebView;
import com.synerel.vosapp.commons.webview.VipCordovaWebView;
import com.synerel.vosapp.commons.webview.tencent.CordovaChromeClient;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebViewClient;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TopicWebView extends BaseInitView implements pageview.IPageView, TopicViewRootLayout.IHandleTouchEvent {
    /**
     * Values reported as "state" by reportPageTouch: 2 once markActive has run, otherwise 1.
     */
    private static final int BRICKS_STATE_CREATE = 1;
    private static final int BRICKS_STATE_RESUME = 2;

    // ===== 页面/容器相关
    protected LayoutInflater inflater;
    protected View topicView, loadFailView, rootView;
    private View darkModeCover;
    public Context context;
    private topicweb.UrlProvider urlProvider;
    public topicweb.TopicController controller;
    private FrameLayout webLayout;
    private View goTopButton;
    private View titleBar = null;
    protected View gotopRoot = null;
    private View placeholderView = null;
    private LinearLayout extraLayout = null;

    // ===== WebView & 群组
    private PullToRefreshWebView pullRefreshWebView;
    public VipCordovaWebView webView;
    public ProgressBar progressBar;
    private VScrollTextView scrollTextView;



    // ===== Callback/监听
    private ScrollCallback scrollCallback;
    /**
     * Notified by TopicWebViewClient on each page start and finish, always after the controller
     * has handled the same event.
     */
    private PageLoadListener pageStateListener;
    private pageview.LoadCallback callbackListener;
    /**
     * fileCallback serves the legacy openFileChooser path and filePathCallback the
     * onShowFileChooser path; each is set to null after it delivers a value, so a pending page
     * input is answered once.
     */
    protected ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> filePathCallback;
    private VipCordovaWebView.ScrollChangeListener webScrollListener;


    // ===== 运行时状态
    private String customTitle;
    /**
     * Makes onFirstShow send the page-touch report at most once per instance.
     */
    private boolean reported;
    private boolean resumed = false;
    /**
     * Set at the end of the constructor; reportPageTouch sends the milliseconds elapsed since then
     * as "time".
     */
    private long creationTime;
    private long lastResumeTime;
    private boolean errorState = false;
    private boolean destroyed = false;

    // ===== 配置&开关
    public ObjectListHolder webViewConfig;
    /**
     * The scroll listener recomputes gotopVisible only while both this flag and scrollCheckEnabled
     * (turned on by enableScrollCheck) are true; the go-top button click resets gotopVisible to
     * false.
     */
    private boolean gotopEnabled = true;        // “回到顶部” 总开关
    private boolean scrollCheckEnabled = false; // 打开滚动自动显示
    public boolean gotopVisible = false;

    private boolean pullRefreshEnabled = true;
    private boolean backEnabled = true;

    // ===== 与进度/关键字等
    private int fakeProgress = 10;

    // 模拟进度：每 200ms 递增 20，超过 70 后不再增加，进度条隐藏后停止
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Starting from 10, successive runs show 10, 30, 50, 70 and 90; at 90 the check below
            // fails, so the value stays at 90, and because updateProgress hides the bar only at
            // 100 or more, the bar remains visible at 90 until something else hides it.
            updateProgress(fakeProgress);
            if (fakeProgress <= 70) {
                fakeProgress += 20;
            }
            // The loop reposts itself only while the bar is on screen, so hiding the bar elsewhere
            // ends it; rootView supplies the handler for the delay.
            if (progressBar != null && progressBar.isShown()) {
                rootView.postDelayed(progressRunnable, 200);
            }
        }
    };

    protected String url;
    protected File cameraImageFile = null;
    private boolean pageLoadFinish = false;

    public TopicWebViewClient webViewClient;   // 页面状态回调

    // 判断是否加载失败界面
    public boolean isEmptyPage(){
        // True when initWebViewClient has not yet attached a client but a url was given to the
        // constructor.
        return SDKUtils.isNull(webViewClient) && url != null;
    }



    // ================== 生命周期 ==================
    public TopicWebView(Context context, int loadType, String url, String slaveData, String title, boolean hideTitle, boolean loadLocalFirst) {
        // The controller's fields must be filled before controller.init() and before initViews,
        // because initViews consults controller.useWebViewCache and calls controller.bindViews.
        this.context = context;
        urlProvider = new topicweb.UrlProvider(context);
        controller = new topicweb.TopicController(this);

        controller.loadType = loadType;
        controller.url = url;
        controller.slaveData = slaveData;
        controller.title = title;
        controller.hideTitle = hideTitle;

        this.url = url;

        controller.originUrl = url;

        this.inflater = LayoutInflater.from(context);
        controller.init();
        controller.setLoadLocalFirst(loadLocalFirst);

        initViews();
        // Taken after the views are built, so the "time" reported by reportPageTouch does not
        // include inflation and WebView setup.
        creationTime = System.currentTimeMillis();
    }

    private void updateProgress(int fakeProgress) {
        // Any value of 100 or more hides the bar; below that it is shown and set, e.g. 90 shows
        // the bar at 90.
        if (fakeProgress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(fakeProgress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }







    private void reportPageTouch(String url) {
        try {
            // "bricks" is 1 when isLoadingLocal is true and 0 otherwise. Any exception while
            // building or sending the event is logged rather than thrown, so callers such as
            // onFirstShow are never interrupted by reporting.
            CpProperty cpProperty = new CpProperty();
            cpProperty.put("url", url);
            cpProperty.put("bricks", isLoadingLocal() ? 1 : 0);
            cpProperty.put("state", resumed ? BRICKS_STATE_RESUME : BRICKS_STATE_CREATE);
            cpProperty.put("time", System.currentTimeMillis() - creationTime);
            CpEvent.trig("m_bricks_page_touch", cpProperty);
            String data = String.valueOf(cpProperty);
            MyLog.debug(TopicWebView.class, "m_bricks_page_touch data=" + data);
        } catch (Exception ex) {
            MyLog.error(TopicWebView.class, ex);
        }
    }

    /**
     * 获取Activity可视区域的Rect
     */
    private Rect getVisibleDisplayFrame() {
        // getWindowVisibleDisplayFrame fills rect with the window area not covered by system bars
        // or the soft keyboard; the cast requires context to be an Activity.
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }







    /**
     * 事件解注册
     */
    private void unregisterEvents() {
        // Also empties webView.eventMap, the map onEventMainThread fills; webView is always
        // assigned by initViews, which the constructor runs.
        VipEventbus.getDefault().unregister(this, CdvEvent.class);
        webView.eventMap.clear();
    }

    /**
     * 移除webView
     */
    private void removeWebView() {
        if (webView != null) {
            // Detaching lets a pooled WebView be attached to another layout later; errors are only
            // printed so destroy continues to unregisterEvents.
            try {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }



    // ================== 对外配置接口 ==================

    /**
     * 获取外部contorller
     * @return 外部controller
     */
    public topicweb.TopicController getController() {
        return controller;
    }

    /**
     * 获得title
     * @return 当前title
     */
    public View getTitleBar() {
        return titleBar;
    }

    /**
     * 获得view
     * @return 当前view
     */
    public View getRootView() {
        return rootView;
    }



    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(7)
    protected void initViews() {
        // Inflated without a parent; the layout's root must be a TopicViewRootLayout for the cast
        // and touch handler below.
        rootView = inflater.inflate(R.layout.new_special, null);
        ((TopicViewRootLayout) rootView).setiHandleTouchEvent(this);

        webLayout = (FrameLayout) rootView.findViewById(R.id.subject_web_layout);
        topicView = rootView.findViewById(R.id.web_topic);
        loadFailView = rootView.findViewById(R.id.load_fail);

        darkModeCover = rootView.findViewById(R.id.vDarkModeCover);
        hideDarkCover(); // 默认不显示黑幕
        // 添加pullRefreshWebView
        pullRefreshWebView = new PullToRefreshWebView(context) {
            /**
             * 创建【复用】webView
             */
            @Override
            protected VipCordovaWebView createRefreshableView(Context context, AttributeSet attrs) {
                // Reuse comes from WebViewPool only when the controller allows it; a null from
                // acquire falls back to a new view built on this page's context.
                VipCordovaWebView webView = null;

                // 复用
                if (controller.useWebViewCache()) {
                    webView = WebViewPool.getInstance().acquire();
                }
                // 首次创建
                if (webView == null) {
                    webView = new VipCordovaWebView(TopicWebView.this.context);
                    MyLog.info(TopicWebView.class, "webview init mContext");
                } else {
                    MyLog.info(TopicWebView.class, "webview init WebViewCache");
                }
                // 更新context
                webView.initCordovaInterface((CordovaInterface) TopicWebView.this.context);
                // 从oldParent移除webview
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                // 更新baseContext
                if (webView.getContext() instanceof MutableContextWrapper && TopicWebView.this.context != null) {
                    MyLog.info(TopicWebView.class, "webview init MutableContextWrapper");
                    ((MutableContextWrapper) webView.getContext()).setBaseContext(TopicWebView.this.context);
                }
                return webView;
            }
        };
        pullRefreshWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Clears any children so the pull-to-refresh container is the only child of webLayout.
        webLayout.removeAllViews(); // 移除所有子视图
        webLayout.addView(pullRefreshWebView);

        pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<VipCordovaWebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<VipCordovaWebView> refreshView) {
                // The gesture is completed right after controller.reload is called, so the refresh
                // header does not wait for the page to load.
                if (webView != null) {
                    controller.reload();
                }
                pullRefreshWebView.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<VipCordovaWebView> refreshView) {

            }
        });
        pullRefreshWebView.setCallback(new PullToRefreshWebView.StateChangeListener() {
            @Override
            public void onLoadingStateChanged(ILoadingLayout.State state, boolean isStart) {
                // Entering the pull-to-refresh state is reported to scrollCallback as scroll
                // position 0.
                if (state == ILoadingLayout.State.PULL_TO_REFRESH && scrollCallback != null) {
                    scrollCallback.onScroll(0);
                }
            }
        });

        // webView is the view returned by createRefreshableView. WebSettingsHelper.apply runs
        // after the file-access flags below, so anything it sets takes effect last.
        webView = ((VipCordovaWebView) pullRefreshWebView.getRefreshableView());
        topicweb.WebViewInitializer.init(context, webView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.web_progress);
        controller.bindViews(rootView);
        topicView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // JS engine 是否允许 DOM storage
        webView.getSettings().setDomStorageEnabled(true);
        // The two file-URL settings exist only from API 16, hence the version guard; general file
        // access is turned off for every version just after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.getSettings().setAllowFileAccess(false);
        topicweb.WebSettingsHelper.apply(webView);

        String ua = webView.getSettings().getUserAgentString();
        if (ua != null) {
            MyLog.info(TopicWebView.class, "ua src = " + ua);
        }
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setDownloadListener(new ExternalDownloadListener());
        webView.setWebChromeClient(new CordovaChromeClient((CordovaInterface) context, webView) {
            private Intent createCameraIntent() {
                // A camera capture intent whose output goes to a new cache file when one can be
                // made.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String filePath = createCameraImagePath();
                // When no cache file is available the intent carries no EXTRA_OUTPUT and
                // cameraImageFile keeps its previous value.
                if (filePath != null) {
                    File file = new File(filePath);

                    // From Android N the flag lets the camera app read the Uri passed in
                    // EXTRA_OUTPUT.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.NOUGAT) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    Uri fileUri = FileHelper.getFileUri(context, file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // Remembered so the result handlers can return this file's Uri on success or
                    // delete it on cancel.
                    cameraImageFile = file;
                }
                return intent;
            }

            private Intent createChooserIntent(final Intent... intents) {
                Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
                chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
                return chooser;
            }

            private Intent createFileChooserIntent() {
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent cameraIntent = createCameraIntent();
                Intent chooser = createChooserIntent(cameraIntent);
                chooser.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                return chooser;
            }

            private String createCameraImagePath() {
                // The name is the current millisecond time plus ".jpg", placed in the "h5image"
                // cache folder; null is returned if FileHelper gives no file.
                String fileName = System.currentTimeMillis() + ".jpg";

                File file = FileHelper.getCacheFileName(context, "h5image", fileName);
                if (file != null) {
                    return file.getAbsolutePath();
                }

                return null;
            }

            @SuppressLint("NewApi")
            protected void launchChooser(ValueCallback<Uri> callbackUri, ValueCallback<Uri[]> callbackUris,
                                         final boolean acceptMultiple, final int requestCode) {
                // Stored before any permission prompt so the deny branch or the later result
                // handler can answer them; each caller below passes only one non-null callback.
                fileCallback = callbackUri;
                filePathCallback = callbackUris;
                //6.0以上执行
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //权限申请
                    Map<String, String> requestPermissionMap = new HashMap<String, String>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissionMap.put(Manifest.permission_group.CAMERA, "拍照");
                    }
                    PermissionCallback permissionCallback = new PermissionCallback(requestPermissionMap) {
                        @Override
                        public void onPermissionDeny() {
                            // On denial each pending callback gets an empty answer (an empty array
                            // or null) and is cleared, releasing the page's file input.
                            ToastManager.show(context, "请打开摄像头权限保证功正常运行");
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(new Uri[]{});
                                filePathCallback = null;
                            }
                            if (fileCallback != null) {
                                fileCallback.onReceiveValue(null);
                                fileCallback = null;
                            }
                        }

                        @Override
                        public void onPermissionOk() {
                            Intent i = createFileChooserIntent();
                            // EXTRA_ALLOW_MULTIPLE exists from API 18 and is added only when the
                            // page asked for multiple files; onFilesChooserResult still returns at
                            // most one Uri.
                            if (acceptMultiple && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            }
                            if (rootView.getContext() instanceof Activity) {
                                ((Activity) context).startActivityForResult(Intent.createChooser(i, "拍照与选择图片"), requestCode);
                            }
                        }
                    };
                    // Only a BaseActivity can run the permission request, with
                    // mForceRequestPermission set first; any other context is handled as a denial.
                    if(context instanceof BaseActivity) {
                        ((BaseActivity) context).mForceRequestPermission = true;
                        ((BaseActivity) context).checkPermissionByGroup(2, new String[]{Manifest.permission_group.CAMERA}, permissionCallback);
                    } else {
                        permissionCallback.onPermissionDeny();
                    }
                }
                else{
                    Intent i = createFileChooserIntent();
                    if (acceptMultiple && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    }
                    if (rootView.getContext() instanceof Activity) {
                        ((Activity) context).startActivityForResult(Intent.createChooser(i, "拍照与选择图片"), requestCode);
                    }
                }

            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The array-callback path uses request code 2 and the legacy path uses 100,
                    // and multiple selection is requested only in MODE_OPEN_MULTIPLE.
                    launchChooser(null, filePath, fileChooserParams.getMode() ==
                            WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, 2);
                    return true;
                }
                return false;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Every legacy overload funnels into the three-argument version, which ignores the
                // accept type and capture hint and asks for a single file.
                openFileChooser(uploadMsg, null);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                launchChooser(uploadMsg, null, false, 100);
            }

            // console 内的消息
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String log = consoleMessage.message();
                MyLog.debug(TopicWebView.class, "console message ===" + log);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                MyLog.info(TopicWebView.class, "TopicView onProgressChanged newProgress = " + newProgress);
                // The controller sees each progress value before the superclass; at 100 or more on
                // Android Q and later, handlerRemoveError is also called on the WebView.
                controller.onProgressChanged(view, newProgress);
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100 && SDKUtils.isAtLeastQ()) {
                    TopicWebView.this.webView.handlerRemoveError();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is shown only when a title bar is set and the context implements
                // PageStateListener; an empty title falls back to the default text.
                if (titleBar != null && context instanceof PageStateListener) {
                    TextView textView = (TextView) titleBar.findViewById(R.id.title);
                    if (textView != null) {
                        if (SDKUtils.notNull(title)) {
                            textView.setText(title);
                        } else {
                            textView.setText("示例商城");
                        }
                    }
                }
            }
        });
        goTopButton = (View) rootView.findViewById(R.id.go_top);
        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the top and clears gotopVisible; the scroll listener sets it again once
                // the page scrolls far enough.
                TopicWebView.this.webView.scrollTo(0, 0);
                gotopVisible = false;
            }
        });
        gotopRoot = (View) rootView.findViewById(R.id.gotop_browhis_root);
        gotopRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                MyLog.debug(TopicWebView.class,"mGotopRoot -->> onPreDraw <<-- TopicView");
                // Returning true lets drawing proceed; the listener only logs each pre-draw pass.
                return true;
            }
        });

        webView.setScrollChangeListener(new VipCordovaWebView.ScrollChangeListener() {

            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                // The external listener receives the raw scroll values before any go-top handling.
                if (webScrollListener != null) {
                    webScrollListener.onScrolled(l, t, oldl, oldt);
                }

                if (scrollCheckEnabled && gotopEnabled) {
                    // Visible means scrolled past three view heights: with a height of 800, t =
                    // 2401 sets the flag and t = 2400 clears it. Only state changes are logged.
                    boolean visible = t > webView.getHeight() * 3;

                    if (visible) {
                        if (!gotopVisible) {
                            MyLog.debug(TopicWebView.class,"显示");
                            gotopVisible = true;
                        }
                    } else {
                        if (gotopVisible) {
                            MyLog.debug(TopicWebView.class,"隐藏");
                            gotopVisible = false;
                        }
                    }
                }
                if (scrollCallback != null) {
                    // scrollCallback receives the vertical offset on every scroll event,
                    // independent of the go-top flags.
                    scrollCallback.onScroll(t);
                }
            }
        });
        initKeyboardListener();
    }

    public void initWebViewClient() {
        // Must run after initViews, since it needs webView; until it runs, isEmptyPage can return
        // true.
        webViewClient = new TopicWebViewClient((CordovaInterface) context, webView);
        webView.setWebViewClient(webViewClient);
    }


    public boolean hasCustomHeader() {
        return false;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public boolean isBackEnabled() {
        return backEnabled;
    }


    /**
     * 页面是否可用
     *
     * @return true代表可用，false表示不可用
     */
    public boolean isPageReady() {
        return controller.isPageReady();
    }




    public interface PageLoadListener {
        void onPageStarted2(WebView webView, String url);
        void onPageFinished2(WebView webView, String url, long startTime, boolean reload, String currentUrl);
    }


    /**
     * Answers the legacy single-file callback; when none is pending it returns without touching
     * cameraImageFile, leaving it for onFilesChooserResult.
     */
    public void onFileChooserResult(Intent intent, int resultCode) {
        if (fileCallback == null) {
            return;
        }

        Uri result = null;
        // If the prepared camera file exists, RESULT_OK returns its Uri and any other code deletes
        // it; otherwise RESULT_OK with an intent returns the picked content Uri, and everything
        // else returns null.
        if (cameraImageFile != null && cameraImageFile.exists()) {
            if (resultCode == Activity.RESULT_OK) {
                result = Uri.fromFile(cameraImageFile);
            } else {
                cameraImageFile.delete();
            }
        } else {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                result = intent.getData();
            }
        }
        // Cleared in every case so the next chooser launch starts without a stale camera file.
        cameraImageFile = null;

        if (fileCallback != null) {
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }
    }

    public void onFilesChooserResult(Intent intent, int resultCode) {
        if (filePathCallback == null) {
            return;
        }
        Uri result = null;
        if (cameraImageFile != null && cameraImageFile.exists()) {
            if (resultCode == Activity.RESULT_OK) {
                result = Uri.fromFile(cameraImageFile);
            } else {
                cameraImageFile.delete();
            }
        } else {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                result = intent.getData();
            }
        }
        cameraImageFile = null;

        // The callback always gets an array, never null: one Uri on success, or an empty array,
        // e.g. when the user cancels.
        if(result != null){
            filePathCallback.onReceiveValue(new Uri[]{result});
        }
        else{
            filePathCallback.onReceiveValue(new Uri[]{});
        }
        filePathCallback = null;
    }

    /**
     * 监听键盘收缩事件
     */
    int lastVisibleHeight = 0;
    /**
     * Reports soft-keyboard changes to the controller on each global layout pass;
     * lastVisibleHeight starts at 0, so the first pass always reports.
     */
    protected void initKeyboardListener() {
        if (webView != null) {
            webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = getVisibleDisplayFrame();
                    int availDisplayHeight = rect.height();
                    // Global layout fires often, so an unchanged visible height is skipped to
                    // avoid repeated reports.
                    if (lastVisibleHeight == availDisplayHeight) {
                        // 可视高度未变化，则返回
                        return;
                    } else {
                        lastVisibleHeight = availDisplayHeight;
                        View rootView = ((Activity) context).getWindow().getDecorView();
                        // diff is the decor root height minus the visible height; 0 is treated as
                        // keyboard closed and sends four "0" values.
                        int diff = rootView.getRootView().getHeight() - availDisplayHeight;
                        String[] rectValueData = new String[4];
                        if (diff == 0) { // 键盘关闭
                            rectValueData[0] = "0";
                            rectValueData[1] = "0";
                            rectValueData[2] = "0";
                            rectValueData[3] = "0";
                        } else {
                            // Otherwise the values sent, in dp, are rect.left, rect.bottom, the
                            // root width and the root height minus rect.bottom, each divided by
                            // density. With density 3, left 0, bottom 1500, width 1080 and height
                            // 2400, the array is [0.0, 500.0, 360.0, 300.0].
                            float density = context.getResources().getDisplayMetrics().density;
                            float rectTop = rect.left / density;
                            float rectLeft = rect.bottom / density;
                            float rectBottom = rootView.getRootView().getWidth() / density; // 获取手机宽度dp
                            float rectRight = (rootView.getRootView().getHeight() - rect.bottom) / density;
                            rectValueData[0] = String.valueOf(rectTop);
                            rectValueData[1] = String.valueOf(rectLeft);
                            rectValueData[2] = String.valueOf(rectBottom);
                            rectValueData[3] = String.valueOf(rectRight);
                        }
                        String rectValue = Arrays.toString(rectValueData);
                        MyLog.info(TopicWebView.class, "keyboard rect = " + rectValue);
                        // The controller receives the string array; Arrays.toString is used only
                        // for the log line.
                        controller.onKeyboardRectChanged(rectValueData);
                    }
                }
            });
        }
    }


    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        // The flag is stored only when the container exists. setRefreshEnabled changes the
        // container without updating it, so isPullRefreshEnabled reflects the last call to this
        // method.
        if (pullRefreshWebView != null) {
            this.pullRefreshEnabled = pullRefreshEnabled;
            pullRefreshWebView.setPullRefreshEnabled(pullRefreshEnabled);

        }
    }

    public void setRefreshEnabled(boolean enableRefresh) {
        if (pullRefreshWebView != null) {
            pullRefreshWebView.setPullRefreshEnabled(enableRefresh);
        }
    }

    public TopicWebView setPageTitle(String title) {
        if (controller != null) {
            controller.setPageTitle(title);
        }
        return this;
    }

    public TopicWebView setPageUrl(String url) {
        if (controller != null) {
            controller.setRequestMethod(url);
        }
        return this;
    }

    /**
     * 加载的状态回调
     *
     * @param listener 加载的状态回调
     */
    public void setLoadCallback(pageview.LoadCallback listener) {
        this.callbackListener = listener;
    }

    /**
     * 是否支持返回
     */
    public void setBackEnabled(boolean backEnabled){
        this.backEnabled = backEnabled;
    }

    /**
     * 设置标题
     *
     * @param titleBar 标题控件
     */
    public void setTitleBar(View titleBar) {
        this.titleBar = titleBar;
        if (titleBar != null) {
            ImageView backView = (ImageView) titleBar.findViewById(R.id.webview_go_pre);
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Goes back in WebView history when possible, otherwise finishes the Activity,
                    // which again requires context to be an Activity.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题文字
     */
    public void setTitle(String title) {
        if (titleBar != null) {
            TextView titleView = (TextView) titleBar.findViewById(R.id.title);
            // A null title, or a title bar without a title view, leaves the current text
            // unchanged.
            if (title != null && titleView != null) {
                titleView.setText(title);
            }
        }
    }


    // {{ region 实现IPageView的必须方法





    @Override
    public void onFirstShow() {
        if (!reported) {
            reported = true;
            reportPageTouch(url);
        }
    }
    // }}


    public void evaluateJsSimple(String jsmethod) {
        evaluateJs(jsmethod, null);
    }


    /**
     * 执行js方法
     */
    public void evaluateJs(String jsmethod, Map<String, String> headers) {
        MyLog.info(TopicWebView.class, "jsmethod:  " + jsmethod);
        // "javascript:" strings go straight to the WebView. With the controller's method set to
        // "post" they are posted once, because the method is reset to "get" afterwards; any other
        // string is routed through controller.loadUrl with reload set to false.
        if (jsmethod.startsWith("javascript:")) {
            switch (controller.getRequestMethod()) {
                case "post":
                    byte[] body = null;
                    if (!TextUtils.isEmpty(controller.getRequestBody())) {
                        // The body is null when the controller's request body is empty; otherwise
                        // its bytes are taken in the platform default charset.
                        body = controller.getRequestBody().getBytes();
                    }
                    webView.postUrl(jsmethod, body);
                    // 重置为 get
                    controller.setRequestMethod("get");
                    break;
                default:
                    webView.loadUrl(jsmethod, headers);
                    break;
            }
        } else {
            controller.loadUrl(webView, jsmethod, false, headers);
        }
    }

    public void onEventMainThread(CdvEvent event) {
        // The event's map replaces webView.eventMap only while isLoadingLocal is true; this class
        // returns false there, so the copy happens only in a subclass that overrides it.
        if(isLoadingLocal()){
            webView.eventMap.clear();
            webView.eventMap.putAll(event.eventMap);
        }
    }

    /**
     * on page stop 事件
     */
    public void onPageStop() {
    }

    public boolean isLoadingLocal() {
        return false;
    }


    public void onPageStart() {
    }

    @Override
    public void markActive() {
        this.resumed = true;
        this.lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        // The controller is told first, then the WebView is detached, and only then are events
        // unregistered and eventMap cleared.
        controller.onDestroy();
        removeWebView();
        unregisterEvents();
    }

    @Override
    public void onPause(boolean isFinish) {
        controller.onPause();
        // Scrolling text is paused or resumed only while it is visible.
        if (scrollTextView != null && scrollTextView.getVisibility() == View.VISIBLE) {
            scrollTextView.pauseScroll();
        }
    }

    @Override
    public void onResume() {
        controller.onResume();
        if (scrollTextView != null && scrollTextView.getVisibility() == View.VISIBLE) {
            scrollTextView.resumeScroll();
        }
    }

    /**
     * 拦截back事件
     */
    public boolean onBackPressed() {
        // Back is consumed only for local loading with more than one entry on the PageModule url
        // stack, in which case PageModule navigates back; otherwise false lets the caller handle
        // it.
        if(isLoadingLocal() && PageModule.getLoadUrlStackSize(this) > 1){
            new PageModule().navigateBack(new HashMap<String, String>());
            return true;
        }
        return false;
    }

    public interface ScrollCallback {
        void onScroll(int scrollDistance);
    }

    public int getLoadState() {
        // 1 for local loading, 2 for error, 0 otherwise; local loading takes precedence over
        // errorState.
        if (isLoadingLocal()) {
            return 1;
        }else if(errorState){
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 隐藏黑幕
     */
    void hideDarkCover(){
        darkModeCover.setVisibility(View.GONE);
    }

    public void enableScrollCheck() {
        scrollCheckEnabled = true;
    }

    public String getCurrentUrl(){
        return urlProvider.getCurrentUrl();
    }

    public View getLoadFailView() {
        return loadFailView;
    }

    public LinearLayout getExtraLayout() {
        return extraLayout;
    }

    public class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Downloads are handed to the system as an ACTION_VIEW intent; failures such as no app
            // handling the Uri are caught and logged.
            if (url != null) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    MyLog.error(getClass(), e);
                }

            }
        }

    }

    public class TopicWebViewClient extends CordovaWebViewClient {
        private long pageStartMillis = 0;
        private String currentUrl;
        private boolean shouldIntercept = false;
        private boolean reloadFlag;

        public TopicWebViewClient(CordovaInterface cordova, VipCordovaWebView webView) {
            super(cordova, webView);
            MyLog.info(TopicWebView.class, "TopicView Link2IntentClient init");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Measured from pageStartMillis, which onPageStarted sets; if no start was seen it is
            // still 0.
            long time = System.currentTimeMillis() - pageStartMillis;
            MyLog.info(TopicWebView.class, "TopicView Link2IntentClient onPageFinished url" + url + ", time = " + time);
            super.onPageFinished(view, url);
            // The controller gets onLoadEnd and then onPageFinished; the listener follows with the
            // same arguments. reloadFlag is reset only after both, so they see its value for this
            // load.
            controller.onLoadEnd();
            controller.onPageFinished(view, url, pageStartMillis, this.reloadFlag, currentUrl);

            if (pageStateListener != null) {
                pageStateListener.onPageFinished2(view, url, pageStartMillis, this.reloadFlag, currentUrl);
            }
            this.reloadFlag = false;

            // The page's own title is applied only while customTitle is null, which onPageStarted
            // ensures at every new load; an empty title falls back to the default text.
            if (customTitle == null) {
                String title = TextUtils.isEmpty(view.getTitle()) ? "示例商城" : view.getTitle();
                setTitle(title);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MyLog.info(TopicWebView.class, "TopicView Link2IntentClient onPageStarted url = " + url);
            // currentUrl and customTitle are reset before super runs, while pageStartMillis is
            // taken after it; shouldIntercept is recomputed from the controller for every page.
            currentUrl = url;
            customTitle = null;
            super.onPageStarted(view, url, favicon);
            pageStartMillis = System.currentTimeMillis();
            shouldIntercept = controller.isInterceptUrl(url);
            controller.onPageStarted(view, url);
            if (pageStateListener != null) {
                pageStateListener.onPageStarted2(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() refuses the certificate, so the load stops; reloadFlag is reset and
            // onLoadEnd is called as at the end of a finished load, but onPageFinished and the
            // listener are not called here.
            handler.cancel();
            this.reloadFlag = false;
            controller.onLoadEnd();
        }
    }
}
