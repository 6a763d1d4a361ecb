/*
 * Hosts an H5 page in a pull-to-refresh Cordova WebView and ties it to the hosting Activity, the
 * title bar and stats reporting. The constructor configures a WebViewController, then initViews
 * inflates the layout, obtains a WebView (from WebViewPool when reload is requested), applies
 * settings and the chrome client, and registers scroll and layout listeners. File picking runs
 * through the chrome client, which stores a pending ValueCallback and cameraImageFile;
 * onFileChooserResult and onUploadResult later answer and clear them. Page start, finish and SSL
 * errors flow from LinkIntentWebViewClient into webController, and onDestroy removes the layout
 * listener, detaches the WebView and unregisters from the event bus.
 */
package com.synerel.vosapp.commons.logic.baseview;

import android.Manifest;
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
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

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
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
import com.synerel.vosapp.commons.logic.web.UserAgentHelper;
import com.synerel.vosapp.commons.logic.web.WebSessionInfo;
import com.synerel.vosapp.commons.logic.web.WebViewController;
import com.synerel.vosapp.commons.logic.web.WebViewUtils;
import com.synerel.vosapp.commons.webview.ListHolder;
import com.synerel.vosapp.commons.webview.PullToRefreshWebView;
import com.synerel.vosapp.commons.webview.VipCordovaWebView;
import com.synerel.vosapp.commons.webview.tencent.CordovaChromeClient;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebViewClient;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Its views exist once the constructor returns, because initViews runs there.
 */
public class TopicWebPage extends BaseScrollCountingView implements PageLifecycle, TopicViewRootLayout.IHandleTouchEvent {
    /**
     * Set in onPageLoaded to the time the load finished.
     */
    private long resumeTime;
    /**
     * Guards onFirstVisible so the touch report is sent once per page instance.
     */
    private boolean statsSent;
    public ListHolder webViewWrapper;
    private WebSessionInfo urlHelper;

    public WebViewController webController;
    /**
     * Set as a side effect of building the camera intent, then read and cleared by
     * onFileChooserResult and onUploadResult; holds the file the camera was asked to write.
     */
    protected File cameraImageFile = null;
    /**
     * Toggled by the scroll listener and the go-top click; those paths change only this flag.
     */
    public boolean goTopVisible = false;
    public Context context;

    private PullToRefreshWebView refreshWebView;

    protected View rootView;
    private FrameLayout webContainer;

    public VipCordovaWebView webView;
    public ProgressBar progressBar;
    public LinkIntentWebViewClient webViewClient;

    /**
     * Pending single-Uri callback from openFileChooser; answered and nulled in onFileChooserResult
     * or on permission denial.
     */
    protected ValueCallback fileChooserCallback;
    /**
     * Pending multi-Uri callback from onShowFileChooser; answered and nulled in onUploadResult or
     * on permission denial.
     */
    public ValueCallback fileUploadCallback;

    protected View loadFailView;

    protected View webTopicView;
    protected LayoutInflater inflater;

    protected String initialUrl;

    /**
     * Both scrollTopEnabled and scrollTopAllowed must be true for the scroll listener to track
     * goTopVisible; enableScrollTop is the method that turns the second on.
     */
    private boolean scrollTopEnabled = true;
    private boolean scrollTopAllowed = false;
    private boolean pullRefreshEnabled = true;
    private boolean shareEnabled = true;
    protected View gotopRootView = null;

    private View headerView = null;
    private View titleBarView = null;
    private View darkModeCoverView = null;

    private LinearLayout toolbarLayout = null;

    private View goTopView;
    private VipCordovaWebView.OnScrollListener scrollListener;

    private VScrollTextView scrollTextView;

    private boolean pendingReload = false;
    /**
     * Last visible window height seen by the layout listener, compared to detect a change; it is
     * not the keyboard's own height.
     */
    int keyboardHeight = 0;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private boolean fullScreenMode = false;
    private String pageTitle;

    /**
     * setShouldReload must run before initViews, because createRefreshableView reads
     * isShouldReload to decide whether to take a pooled WebView. label becomes the controller's
     * label and tag and also initialUrl, which isLoadable and the touch report use; url becomes
     * the controller's url.
     */
    public TopicWebPage(final Context context, int requestCode, String label, String url, String title, boolean enabled, boolean shouldReload) {
        this.context = context;
        this.urlHelper = new WebSessionInfo(context);
        webController = new WebViewController(this);
        webController.requestCode = requestCode;
        webController.label = webController.tag = label;
        webController.url = url;
        webController.title = title;
        webController.enabled = enabled;
        initialUrl = label;
        inflater = LayoutInflater.from(context);
        webController.initWebClient();

        webController.setShouldReload(shouldReload);
        initViews();

        // Start point for the "time" value of the touch report, taken after the views are built.
        createTime = System.currentTimeMillis();
    }

    public WebViewController getWebController() {
        return webController;
    }

    public View getTitleBarView() {
        return titleBarView;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Combines SDKUtils.isNull on webViewClient, which stays unset until initWebViewClient runs,
     * with a non-null initialUrl.
     */
    public boolean isLoadable() {
        return SDKUtils.isNull(webViewClient) && initialUrl != null;
    }

    /**
     * webView is usable only after getRefreshableView assigns it below; every later step in this
     * method depends on that.
     */
    protected void initViews() {
        // The inflated root must be a TopicViewRootLayout, since it is cast to register this page
        // as its touch handler.
        rootView = inflater.inflate(R.layout.new_special, null);
        ((TopicViewRootLayout) rootView).setiHandleTouchEvent(this);
        webContainer = (FrameLayout) rootView.findViewById(R.id.subject_web_layout);
        webTopicView = rootView.findViewById(R.id.web_topic);
        loadFailView = rootView.findViewById(R.id.load_fail);
        darkModeCoverView = rootView.findViewById(R.id.vDarkModeCover);
        hideDarkModeCover();


        // The anonymous subclass supplies the WebView that PullToRefreshWebView wraps; it runs
        // while the refresh view is constructed.
        refreshWebView = new PullToRefreshWebView(context) {
            @Override
            protected VipCordovaWebView createRefreshableView(Context context, AttributeSet attrs) {
                VipCordovaWebView webView = null;
                // A pooled view is tried only when reload was requested; a null result falls
                // through to a new view.
                if (webController.isShouldReload()) {
                    webView = WebViewPool.getInstance().popWebView();
                }
                if (webView == null) {
                    webView = new VipCordovaWebView(TopicWebPage.this.context);
                    MyLog.info(TopicWebPage.class, "webview init mContext");
                } else {
                    MyLog.info(TopicWebPage.class, "webview init WebViewCache");
                }
                webView.initCordovaInterface((CordovaInterface) TopicWebPage.this.context);
                // A pooled WebView may still be attached elsewhere, and a View can have only one
                // parent, so it is detached before the refresh view adds it.
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                // Rebasing the MutableContextWrapper onto this page's context makes a reused view
                // resolve resources and Activity calls against the current screen.
                if (webView.getContext() instanceof MutableContextWrapper
                    && TopicWebPage.this.context != null) {
                    MyLog.info(TopicWebPage.class, "webview init MutableContextWrapper");
                    ((MutableContextWrapper) webView.getContext()).setBaseContext(TopicWebPage.this.context);
                }
                return webView;
            }
        };
        refreshWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Clears whatever the layout put in the container so the refresh view is its only child.
        webContainer.removeAllViews();

        webContainer.addView(refreshWebView);
        refreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The refresh indicator is completed right away instead of waiting for the reload
                // to finish.
                if (webView != null) {
                    webController.reload();
                }
                refreshWebView.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        refreshWebView.setCallback(new PullToRefreshWebView.StateChangeListener() {
            @Override
            public void onLoadingStateChanged(ILoadingLayout.State state, boolean isPullDown) {
            }
        });

        // From here webView refers to the view returned by createRefreshableView.
        webView = refreshWebView.getRefreshableView();
        WebViewUtils.attach(context, webView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.web_progress);
        webController.updateHeaderVisibility(rootView);
        webTopicView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(false);//不启用缩放支持
        webView.getSettings().setSupportZoom(true);//设置是否支持缩放
        webView.getSettings().setJavaScriptEnabled(true);//是否开启js
        webView.getSettings().setDomStorageEnabled(true);
        // File URL access is off in all three forms, while JavaScript and DOM storage stay on for
        // the page.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);
        // The user agent is extended before it is read back, so the logged value includes what
        // appendVipUserAgent added.
        UserAgentHelper.appendVipUserAgent(webView);
        String ua = webView.getSettings().getUserAgentString();
        if(ua != null){
            MyLog.info(TopicWebPage.class, "ua src = " + ua);
        }
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Downloads are not fetched inside the WebView; ExternalDownloadListener hands the URL to
        // another app.
        webView.setDownloadListener(new ExternalDownloadListener());
        // The client casts context to CordovaInterface, so the hosting context must implement it.
        webView.setWebChromeClient(new CordovaChromeClient((CordovaInterface) context, webView) {

            // Builds a chooser whose initial intent is camera capture and whose main target is an
            // image-only GET_CONTENT, so the user sees gallery pickers and the camera together.
            private Intent createFileChooserIntent() {
                Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentIntent.setType("image/*");
                Intent chooserIntent = createChooserIntent(createCameraIntent());
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
                return chooserIntent;
            }

            // When a cache path exists, cameraImageFile is set so the result handlers can find the
            // photo; with no path the intent carries no output Uri.
            private Intent createCameraIntent() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String path = createCameraImagePath();
                if (path != null) {
                    File file = new File(path);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileHelper.getFileUri(TopicWebPage.this.context, file));
                    cameraImageFile = file;
                }
                return intent;
            }

            private String createCameraImagePath() {
                // Naming by current milliseconds gives each capture a distinct name in the h5image
                // cache folder unless two are made in the same millisecond.
                String name = System.currentTimeMillis() + ".jpg";
                File cameraFile = FileHelper.getCacheFileName(TopicWebPage.this.context, "h5image", name);
                return cameraFile != null ? cameraFile.getAbsolutePath() : null;
            }

            private Intent createChooserIntent(Intent... intents) {
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
                return chooserIntent;
            }

            // Returning true tells the WebView the request is taken, so filePathCallback must
            // later receive a value; launchFileChooser stores it with request code 2.
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                boolean allowMultiple = fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
                launchFileChooser(null,filePathCallback, allowMultiple, 2);
                return true;
            }
            // Stores both callbacks first, then launches at once when camera permission is granted
            // or asks for it through BaseActivity. The Activity is started only when the root
            // view's context is an Activity; the int becomes the startActivityForResult request
            // code.
            protected void launchFileChooser(ValueCallback<Uri> valueCallback, ValueCallback<Uri[]> valueCallBacks, boolean allowMultiple, int resultCode) {
                fileChooserCallback = valueCallback;
                fileUploadCallback = valueCallBacks;
                if (context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = createFileChooserIntent();
                    if (allowMultiple) {
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    }
                    if(rootView.getContext() instanceof Activity){
                        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "拍照与选择图片"), resultCode);
                    }
                } else {
                    // Maps the camera permission group to the label shown when asking.
                    Map<String, String> permissions = new HashMap<String, String>();
                    if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //拍照权限
                        permissions.put(Manifest.permission_group.CAMERA, "拍照");
                    }
                    PermissionCallback callback = new PermissionCallback(permissions) {
                        @Override
                        public void onPermissionOk() {
                            Intent intent = createFileChooserIntent();
                            if (allowMultiple) {
                                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            }
                            if(rootView.getContext() instanceof Activity){
                                ((Activity) context).startActivityForResult(Intent.createChooser(intent, "拍照与选择图片"), resultCode);
                            }
                        }

                        @Override
                        public void onPermissionDeny() {
                            // On denial each pending callback is answered, with an empty array or
                            // null, and cleared, so the page is not left waiting for a file.
                            ToastManager.show(context, "请打开摄像头权限保证功正常运行");
                            if (fileUploadCallback != null) {
                                fileUploadCallback.onReceiveValue(new Uri[0]);
                                fileUploadCallback = null;
                            }
                            if (fileChooserCallback != null) {
                                fileChooserCallback.onReceiveValue(null);
                                fileChooserCallback = null;
                            }
                        }

                    };

                    // The request, with code 2, runs only when context is a BaseActivity;
                    // otherwise the permission callback is not invoked from here.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).mForceRequestPermission = true;
                        ((BaseActivity) context).checkPermissionByGroup(2, new String[]{Manifest.permission_group.CAMERA}, callback);
                    }
                }
            }

            // The overloads funnel into the three-argument form, which ignores type and capture
            // and uses request code 100 with the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, null);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                launchFileChooser(uploadMsg, null, false, 100);
            }

            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                MyLog.info(TopicWebPage.class, "TopicView onProgressChanged newProgress = " + newProgress);
                // Each step goes to the controller; at 100 on Android Q or later
                // handlerRemoveError is also called on the view.
                webController.updateProgress(webview, newProgress);
                super.onProgressChanged(webview, newProgress);
                if (newProgress >= 100 && SDKUtils.isAtLeastQ()) {
                    webView.handlerRemoveError();
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String msg = consoleMessage.message();
                MyLog.debug(TopicWebPage.class, "console message ===" + msg);
                return super.onConsoleMessage(consoleMessage);
            }


            @Override
            public void onReceivedTitle(final WebView webview, String title) {
                super.onReceivedTitle(webview, title);
                // The title is applied only when a title bar is set and the context implements
                // JsCallback; an empty title falls back to the default text.
                if (titleBarView != null && context instanceof JsCallback) {
                    TextView view = (TextView) titleBarView.findViewById(R.id.title);
                    if (view != null) {
                        if (SDKUtils.notNull(title)) {
                            view.setText(title);
                        } else {
                            view.setText("示例商城");
                        }
                    }
                }
            }

        });

        goTopView = rootView.findViewById(R.id.go_top);
        // The click clears goTopVisible directly rather than waiting for the scroll listener.
        goTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.scrollTo(0, 0);
                goTopVisible = false;
            }
        });
        gotopRootView = rootView.findViewById(R.id.gotop_browhis_root);
        // The pre-draw listener only logs and returns true, so drawing is not cancelled.
        gotopRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                MyLog.debug(TopicWebPage.class, "mGotopRoot -->> onPreDraw <<-- TopicView");
                return true;
            }
        });

        // The external scrollListener is notified first on each scroll. Example: with a WebView
        // 800px tall, scrolling to y = 2401 sets goTopVisible and returning to 2400 or less clears
        // it, provided scroll-to-top is both enabled and allowed.
        webView.setScrollChangeListener(new VipCordovaWebView.OnScrollListener() {
            @Override
            public void onScroll(int newx, int newy, int oldx, int oldy) {
                if (scrollListener != null) {
                    scrollListener.onScroll(newx, newy, oldx, oldy);
                }
                if (scrollTopAllowed && scrollTopEnabled) {
                    if (newy > webView.getHeight() * 3) {
                        if (!goTopVisible) {
                            MyLog.debug(TopicWebPage.class, "显示");
                            goTopVisible = true;
                        }
                    } else {
                        if (goTopVisible) {
                            MyLog.debug(TopicWebPage.class, "隐藏");
                            goTopVisible = false;
                        }
                    }
                }
            }
        });

        // Registered last because it needs webView, which is assigned above.
        registerKeyboardListener();

    }

    /**
     * Must be called separately; until then the WebView has no LinkIntentWebViewClient, so page
     * start, finish and SSL events do not reach webController.
     */
    public void initWebViewClient() {
        webViewClient = new LinkIntentWebViewClient((CordovaInterface) context, webView);
        webView.setWebViewClient(webViewClient);
    }

    public boolean isNativeBackEnabled() {
        return false;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public boolean isBricksMode() {
        return false;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean handleBack() {
        return webController.handleBack();
    }

    /**
     * A captured photo takes precedence: if cameraImageFile exists, RESULT_OK yields its file Uri
     * and any other result deletes it and yields null; otherwise the returned data Uri is used on
     * RESULT_OK. cameraImageFile is cleared before answering.
     */
    public void onFileChooserResult(Intent intent, int resultCode) {
        if (fileChooserCallback == null) {
            return;
        }
        Uri data = null;
        if (cameraImageFile != null && cameraImageFile.exists()) {
            if (resultCode == Activity.RESULT_OK) {
                data = Uri.fromFile(cameraImageFile);
            } else {
                cameraImageFile.delete();
            }
        } else {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                data = intent.getData();
            }
        }
        cameraImageFile = null;
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(data);
            fileChooserCallback = null;
        }
    }
    /**
     * Same choice as onFileChooserResult, but the answer is an array: one Uri when something was
     * picked or shot, otherwise empty; for example, a cancelled capture deletes the file and
     * delivers new Uri[0].
     */
    public void onUploadResult(Intent intent, int resultCode) {
        if (fileUploadCallback == null) {
            return;
        }
        Uri data = null;
        if (cameraImageFile != null && cameraImageFile.exists()) {
            if (resultCode == Activity.RESULT_OK) {
                data = Uri.fromFile(cameraImageFile);
            } else {
                cameraImageFile.delete();
            }
        } else {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                data = intent.getData();
            }
        }
        cameraImageFile = null;
        if (data != null) {
            fileUploadCallback.onReceiveValue(new Uri[]{data});
        } else {
            fileUploadCallback.onReceiveValue(new Uri[0]);
        }
        fileUploadCallback = null;
    }
    public void onShow() {
    }
    public void onHide() {
    }

    protected void registerKeyboardListener() {
        // Report the visible window area to the page whenever its height changes
        if (webView != null) {
            keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    Rect visibleRect = getWindowVisibleRect();
                    int rectHeight = visibleRect.height();
                    // Work happens only when the visible frame height changes, so ordinary layout
                    // passes do not resend the rect.
                    if (keyboardHeight != rectHeight) {
                        keyboardHeight = rectHeight;
                        View decorView = ((Activity) context).getWindow().getDecorView();
                        String[] rect = new String[4];
                        // Height hidden below the visible frame; on Android M and later the stable
                        // bottom inset is subtracted. Example: root 2400px, visible bottom 1500
                        // and inset 120 give 780, so a non-zero rect is sent.
                        int heightDiff = decorView.getRootView().getHeight() - visibleRect.bottom;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && decorView.getRootWindowInsets() != null) {
                            heightDiff -= decorView.getRootWindowInsets().getStableInsetBottom();
                        }
                        // Nothing but the navigation bar below the visible frame means no keyboard,
                        // so the page receives four zeros.
                        if (heightDiff <= 0) {
                            rect[0] = "0";
                            rect[1] = "0";
                            rect[2] = "0";
                            rect[3] = "0";
                        } else {
                            // Values are converted to density-independent units. Continuing the
                            // example at density 3 with width 1080: left 0, top 500, right 360,
                            // bottom (2400 − 1500) / 3 = 300, which still includes the inset
                            // because it is not subtracted here.
                            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                            float density = metrics.density;

                            float left = visibleRect.left / density;
                            float top = visibleRect.bottom / density;
                            float right = decorView.getRootView().getWidth() / density;
                            float bottom = (decorView.getRootView().getHeight() - visibleRect.bottom)
                                    / density;
                            rect[0] = String.valueOf(left);
                            rect[1] = String.valueOf(top);
                            rect[2] = String.valueOf(right);
                            rect[3] = String.valueOf(bottom);
                        }
                        String s = Arrays.toString(rect);
                        MyLog.info(TopicWebPage.class, "keyboard rect = " + s);
                        // The four strings go to the controller in left, top, right, bottom order.
                        webController.notifyKeyboardRect(rect);
                    }
                }
            };
            webView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }

    /**
     * Casts context to Activity, as the layout listener also does, so the page must be created
     * with an Activity.
     */
    private Rect getWindowVisibleRect() {
        Rect rect = new Rect();
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    /**
     * Stores the flag read by isPullRefreshEnabled as well as applying it, whereas
     * setRefreshEnabled only changes the view; both do nothing while refreshWebView is null.
     */
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        if (refreshWebView != null) {
            this.pullRefreshEnabled = pullRefreshEnabled;
            refreshWebView.setPullRefreshEnabled(pullRefreshEnabled);
        }
    }

    public void setRefreshEnabled(boolean isEnable) {
        if (refreshWebView != null) {
            refreshWebView.setPullRefreshEnabled(isEnable);
        }
    }

    /**
     * The value goes to setPostData, which supplies the body when a javascript: load runs in
     * "post" mode.
     */
    public TopicWebPage setRefererUrl(String refererUrl) {
        if (webController != null) {
            webController.setPostData(refererUrl);
        }
        return this;
    }

    /**
     * The value goes to setHttpMethod, which loadUrlWithParams switches on.
     */
    public TopicWebPage setOriginUrl(String originUrl) {
        if (webController != null) {
            webController.setHttpMethod(originUrl);
        }
        return this;
    }

    public interface TopicEventListener {

    }

    public interface TopicStateListener {

    }

    private PageListener pageListener;

    public void setPageListener(PageListener l) {
        pageListener = l;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    /**
     * The title bar must contain webview_go_pre; tapping it goes back in WebView history, or
     * finishes the Activity when there is none.
     */
    public void setTitleBarView(View titleBarView) {
        this.titleBarView = titleBarView;
        if (this.titleBarView != null) {
            final ImageView backIcon = (ImageView) titleBarView.findViewById(R.id.webview_go_pre);
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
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
     * A null title or a missing title view leaves the text unchanged.
     */
    public void setTitle(String title) {
        if (titleBarView != null) {
            TextView lable = (TextView) titleBarView.findViewById(R.id.title);
            if (title != null && lable != null) {
                lable.setText(title);
            }
        }
    }

    @Override
    public void onFirstVisible() {
        if (!statsSent) {
            statsSent = true;
            reportPageTouch(initialUrl);
        }
    }

    // Touch event report.
    private long createTime;
    private boolean pageLoaded = false;

    /**
     * Sends the url, the bricks flag, state 2 if loading finished before first visibility or 1
     * otherwise, and milliseconds since construction; exceptions are logged so a stats failure
     * does not interrupt the page.
     */
    private void reportPageTouch(String tag) {
        try {
            CpProperty property = new CpProperty();
            property.put("url", tag);
            property.put("bricks", isBricksMode() ? 1 : 0);
            property.put("state", pageLoaded ? 2 : 1);
            property.put("time", System.currentTimeMillis() - createTime);
            CpEvent.trig("m_bricks_page_touch", property);
            String data = String.valueOf(property);
            MyLog.debug(TopicWebPage.class, "m_bricks_page_touch data=" + data);
        } catch (Exception e) {
            MyLog.error(TopicWebPage.class, e);
        }
    }

    @Override
    public void onPageLoaded() {
        // Marks the page loaded, which switches a later touch report to state 2.
        pageLoaded = true;
        resumeTime = System.currentTimeMillis();
        if (pageListener != null) {
            pageListener.onPageLoaded();
        }
    }

    public void loadUrl(String url) {
        loadUrlWithParams(url, null);
    }

    /**
     * Only javascript: URLs consult the HTTP method: "post" posts the post data's bytes (null when
     * empty) and resets the mode to "get", so a post happens once; other modes load with headers.
     * Any other URL goes to reloadOrLoad with false.
     */
    public void loadUrlWithParams(String url, Map headers) {
        MyLog.info(TopicWebPage.class, "jsmethod:  " + url);
        if (url.startsWith("javascript:")) {
            switch (webController.getHttpMethod()) {
                case "post":
                    webView.postUrl(url, TextUtils.isEmpty(webController.getPostData()) ? null : webController.getPostData().getBytes());
                    webController.setHttpMethod("get");
                    break;
                case "get":
                default:
                    webView.loadUrl(url,headers);
                    break;
            }
        } else {
            webController.reloadOrLoad(webView, url, false, headers);
        }
    }

    @Override
    public void onDestroy() {
        // The controller is destroyed first, then the layout listener is removed while webView is
        // still referenced, then the view is detached and event subscriptions dropped.
        webController.destroy();
        if (webView != null && keyboardLayoutListener != null) {
            webView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        removeWebView();
        unregisterEvents();
    }

    /**
     * Catching Throwable lets teardown continue to unregisterEvents.
     */
    private void removeWebView() {
        if (webView != null) {
            try {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    private void unregisterEvents() {
        VipEventbus.getDefault().unregister(this, CdvEvent.class);
        webView.eventMap.clear();
    }

    /**
     * isBricksMode returns false in this class, so the copy runs only where it is overridden to
     * return true; the view's event map is then replaced by the event's.
     */
    public void onEventMainThread(CdvEvent cdvEvent) {
        if (isBricksMode()) {
            webView.eventMap.clear();
            webView.eventMap.putAll(cdvEvent.eventMap);
        }
    }

    @Override
    public void onPause(boolean isFinishing) {
        // Pauses the WebView and the scrolling text together; onResume reverses both.
        webController.pauseWebView();
        if (scrollTextView != null && scrollTextView.getVisibility() == View.VISIBLE) {
            scrollTextView.pauseScroll();
        }
    }

    @Override
    public void onResume() {
        webController.resumeWebView();
        if (scrollTextView != null && scrollTextView.getVisibility() == View.VISIBLE) {
            scrollTextView.resumeScroll();
        }
    }

    /**
     * Asks PageModule to navigate back and returns true only in bricks mode when this page's load
     * stack holds more than one entry.
     */
    public boolean navigateBackInBricks() {
        if (isBricksMode() && PageModule.getLoadUrlStackSize(this) > 1) {
            new PageModule().navigateBack(new HashMap<>());
            return true;
        }
        return false;
    }

    /**
     * Simulated progress: runs show 10, 30, 50, 70, then 90 and stay at 90, reposting every 200 ms
     * while the bar is shown.
     */
    private Runnable progressRunnable = new Runnable() {
        private int mProgress = 10;

        @Override
        public void run() {
            updateProgress(mProgress);

            if (mProgress <= 70) {
                mProgress += 20;
            }
            if (progressBar != null && progressBar.isShown()) {
                rootView.postDelayed(progressRunnable, 200);
            }
        }
    };

    /**
     * Values below 100 show the bar at that progress; 100 or more hide it, which also stops the
     * runnable because isShown turns false.
     */
    private void updateProgress(int progress) {
        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Tracks the start time, starting URL and a redirect flag between callbacks and forwards page
     * start, finish and SSL errors to webController.
     */
    public class LinkIntentWebViewClient extends CordovaWebViewClient {
        private boolean redirected;
        private String pageUrl;
        private long pageStartTime = 0;
        private boolean intentHandled = false;

        public LinkIntentWebViewClient(CordovaInterface cordova, VipCordovaWebView view) {
            super(cordova, view);
            MyLog.info(TopicWebPage.class, "TopicView Link2IntentClient init");
        }

        @Override
        public void onPageStarted(WebView webview, final String url, Bitmap bitmap) {
            MyLog.info(TopicWebPage.class, "TopicView Link2IntentClient onPageStarted url = " + url);
            pageUrl = url;
            pageTitle = null;
            super.onPageStarted(webview, url, bitmap);
            pageStartTime = System.currentTimeMillis();
            // Recomputed from webController.isHttps for each new page.
            intentHandled = webController.isHttps(url);
            webController.onLoadStarted(webview, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            long loadTime = System.currentTimeMillis() - pageStartTime;
            MyLog.info(TopicWebPage.class, "TopicView Link2IntentClient onPageFinished url" + url + ", time = " + loadTime);
            super.onPageFinished(view, url);
            // redirected is reset after each finish and after an SSL error, so it applies to a
            // single load.
            webController.onLoadFinished(view, url, pageStartTime, redirected, pageUrl);
            redirected = false;

            // pageTitle is cleared on each start; while it is null, the WebView's title or the
            // default text is shown.
            if (pageTitle == null) {
                if(TextUtils.isEmpty(view.getTitle())) {
                    setTitle("示例商城");
                } else {
                    setTitle(view.getTitle());
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (CommonsConfig.getInstance().isDebug()) { //调试模式下，不拦截
                handler.proceed();
            } else {
                handler.cancel();
            }
            // After proceeding or cancelling, the load is reported to the controller as an error.
            redirected = false;
            webController.onLoadError();
        }
    }

    /**
     * Bricks mode is checked first, so it returns 1 even in full-screen mode; full-screen alone
     * gives 2, anything else 0.
     */
    public int getPageType() {
        if (isBricksMode()) {
            return 1;
        } else if (fullScreenMode) {
            return 2;
        }
        return 0;
    }

    void hideDarkModeCover() {
        darkModeCoverView.setVisibility(View.GONE);
    }

    public void enableScrollTop() {
        this.scrollTopAllowed = true;
    }


    /**
     * Returns the session token held by urlHelper.
     */
    public String getCurrentUrl() {
        return urlHelper.getSessionToken();
    }

    public View getLoadFailView() {
        return loadFailView;
    }

    public LinearLayout getToolbarLayout() {
        return toolbarLayout;
    }

    /**
     * A null URL is ignored; failures such as no app to handle the view intent are caught and
     * logged.
     */
    public class ExternalDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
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
}
