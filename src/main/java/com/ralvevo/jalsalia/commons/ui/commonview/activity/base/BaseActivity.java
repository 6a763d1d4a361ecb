/*
 * Base activity that hands most app-level actions (dialogs, login, home navigation, permissions,
 * startActivityForResult, network error views) to a BaseActivityProxy instance. It also handles
 * window insets, notch detection, the soft keyboard and network listening itself. The proxy is
 * built in onCreate from a class registered statically through setProxyClass, so that call must
 * happen before any BaseActivity is created; if no proxy results, every forwarding method silently
 * does nothing. Notch state is held in static fields shared by all activities in the process.
 * Lifecycle callbacks call super first (onCreate runs the speed monitor before it), then notify
 * the proxy.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.activity.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpNode;
import com.ralvevo.jalsalia.commons.logger.INode;
import com.ralvevo.jalsalia.commons.speedmonitor.PageSpeedInfo;
import com.ralvevo.jalsalia.commons.speedmonitor.SpeedMonitor;
import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.utils.SpeedMonitorCpUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.CurrentActivityNameHolder;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NetworkMgr;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;

import bolts.Continuation;
import bolts.Task;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BaseActivity extends ConnectionActivity implements IBaseActivity, NetworkMgr.INetworkListener, INode {
    public static final int REQUEST_CODE_REGISTER_FROM_LOGIN = 9182;

    /**
     * Set to true only by initNetworkErrorView, and only when a proxy exists; until then
     * onNetworkChanged forwards nothing to the proxy.
     */
    private boolean is_need_show = false;

    public static final int LOGIN_SUCCEND = 10;
    public static final int LOGIN_SUCCEND_TO_BAG = 20;

    /**
     * Default used by the three-argument checkPermissionByGroup. Every four-argument call
     * overwrites it, so the last request's flag is also what onRequestPermissionsResult passes on
     * to the proxy.
     */
    public boolean mForceRequestPermission = true;

    /**
     * Ensures onWindowFocusChanged registers this activity with NetworkMgr only once per instance,
     * on the first focus gain.
     */
    private boolean isNetListenInit;

    public boolean isNeedGoHome = false;

    /**
     * Lazily filled by getDisplayMetrics and reset to null in onCreate and onConfigurationChanged,
     * so metrics are fetched again after rotation or other configuration changes.
     */
    protected DisplayMetrics defaultDisplay;
    /**
     * Tri-state shared by all activities: null means detection has not finished yet, and while it
     * is null isNotch() reports false and getNotchHeight() reports 0.
     */
    private static Boolean isNotch;
    private static int notchHeight;

    public BaseActivityProxy proxy;

    /**
     * Read by every onCreate; changing it affects only activities created afterwards.
     */
    private static Class<? extends BaseActivityProxy> proxyClass;

    /**
     * Assigned to this in onCreate.
     */
    public BaseActivity instance;

    private Typeface mPriceTypeface;

    private LayoutInflater mInflater;

    /**
     * True from onResume until onStop (not onPause), exposed through isMainForeground.
     */
    private boolean isForegroundActivity = false;

    /**
     * When set, dispatchTouchEvent skips hiding the keyboard on outside taps and no longer catches
     * exceptions from dispatch.
     */
    private boolean banTouchEvent;
    private boolean banImmersive;

    public static boolean isHomePageOnShow = false;

    /**
     * Receives the request id, scene entry id and module name in onCreate and is returned by
     * getNode.
     */
    private CpNode node = new CpNode();

    /**
     * 禁止底部手机导航栏的颜色修改
     */
    public boolean mBanNavigationBar = false;
    /**
     * Consumed once in the next onResume: its alpha is restored if it is 0, it is re-laid out, and
     * then the field is cleared.
     */
    public View sharedElement;

    /**
     * Detection is asynchronous: a listener on the decor view reads the display cutout from the
     * first insets dispatch. Until that happens isNotch stays null, so an activity created in the
     * meantime installs its own listener. Outside the main process detection is skipped and no
     * notch is assumed.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private void checkNotch() {
        if (isNotch != null) {
            return;
        }
        if (!isMainProcess()) {
            isNotch = false;
            notchHeight = 0;
            return;
        }
        try {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @RequiresApi(api = Build.VERSION_CODES.P)
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // The listener removes itself, so only the first insets dispatch is inspected.
                    v.setOnApplyWindowInsetsListener(null);
                    if (insets != null) {
                        // Set to false first so that detection counts as done even when no cutout
                        // is reported.
                        isNotch = false;
                        DisplayCutout cutout = insets.getDisplayCutout();
                        if (cutout != null) {
                            // The safe top inset is stored before the bounding rects are checked,
                            // so getNotchHeight can be nonzero while isNotch() is false.
                            notchHeight = cutout.getSafeInsetTop();
                            List<Rect> rects = cutout.getBoundingRects();
                            isNotch = rects != null && !rects.isEmpty();
                        }
                    }
                    return insets;
                }
            });
        } catch (Exception e) {
            MyLog.error(BaseActivity.class, e);
        }
    }


    /**
     * Uses reflection on non-public AssetManager methods: it reads the block count, then asks for
     * the cookie name of cookies 1..count. For a count of 3 it queries cookies 1, 2 and 3. On any
     * failure it logs and returns whatever was collected so far, possibly an empty list.
     */
    public static ArrayList<String> getAssetPath(AssetManager context) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            Method getAssetPathMethod = context.getClass().getDeclaredMethod("getStringBlockCount");
            getAssetPathMethod.setAccessible(true);
            int ret = (Integer) getAssetPathMethod.invoke(context);
            for (int i = 0; i < ret; i++) {
                Method getPkgNameMethod = context.getClass()
                        .getMethod("getCookieName", int.class);
                String path = (String) getPkgNameMethod.invoke(context, i + 1);
                list.add(path);
            }
        } catch (Throwable e) {
            MyLog.error(BaseActivity.class, e);
        }
        return list;
    }

    /**
     * Runs from onCreate, so banBaseImmersive only has an effect when called before
     * BaseActivity.onCreate reaches this point. fitsSystemWindows on the content view pads the
     * content clear of the system bars.
     */
    private void immersive() {
        if (banImmersive) {
            return;
        }
        try {
            SystemBarUtil.onImmersive(getWindow(), false);
            View contentView =
                    findViewById(android.R.id.content);
            contentView.setFitsSystemWindows(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether the touch falls outside the given EditText.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            // Compares the view's window position with the event coordinates, which at activity
            // dispatch are window-relative. The bounds are strict: for an EditText at left 100,
            // top 200, width 300 and height 50, only 100<x<400 and 200<y<250 count as inside, and
            // a touch at (50,220) returns true. A null or non-EditText focus returns false.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // If we touch the view, we shouldn't hide soft input.
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from onCreate, so banNavigationBar must be called earlier to take effect; onCreate
     * still sets the navigation bar color to white afterwards.
     */
    private void setNavigationBar() {
        if (mBanNavigationBar) {
            return;
        }
        SystemBarUtil.setNavigationBar(this, false);
    }

    public static void setProxyClass(Class<? extends BaseActivityProxy> proxyClass) {
        BaseActivity.proxyClass = proxyClass;
    }

    /**
     * Runs before super.onCreate. The callback, which forwards page timing to SpeedMonitorCpUtils
     * with this activity, is registered only when the monitor reports a hit.
     */
    private void setSpeedMonitor() {
        SpeedMonitor.getInstance().speedMonitorInit(this);
        if (SpeedMonitor.getInstance().isHit()) {
            SpeedMonitor.getInstance().setMonitorCallBack(new PageSpeedInfo.MonitorCallBack() {
                @Override
                public void callBack(PageSpeedInfo info) {
                    SpeedMonitorCpUtils.sendCp(BaseActivity.this, info);
                }
            });
        }
    }

    /**
     * Clears the translucent status flag, lets the window draw under the status and navigation
     * bars, and makes the status bar fully transparent (color 0).
     */
    protected void addLayoutInScreen() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setStatusBarColor(0); // 设置为透明
    }

    /**
     * The two branches are complementary, so exactly one runs. On P and above the flags are reset
     * to VISIBLE before fullscreen with stable layout is applied; older versions use the window
     * fullscreen flag.
     */
    protected void addLayoutInScreenHideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        addLayoutInScreen();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * 禁止手机底部导航栏的颜色设置
     */
    public void banNavigationBar() {
        mBanNavigationBar = true;
    }

    /**
     * Must be called before BaseActivity.onCreate, which is where immersive() reads the flag.
     */
    public void banBaseImmersive() {
        banImmersive = true;
    }

    /**
     * Can be called at any time; dispatchTouchEvent checks the flag on every event.
     */
    public void banTouchEvent() {
        banTouchEvent = true;
    }

    /**
     * Reuses the current mForceRequestPermission, so the flag from an earlier four-argument call
     * carries over.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissionByGroup(int requestCode, String[] permissionGroup, PermissionCallback callback) {
        checkPermissionByGroup(requestCode, permissionGroup, callback, mForceRequestPermission);
    }

    /**
     * On failure the cache holds null, so getPriceTypeFace tries to load the font asset again on
     * its next call.
     */
    public Typeface createPriceTypeface() {
        try {
            mPriceTypeface = Typeface.createFromAsset(getAssets(), "Avenir-Heavy.otf");
        } catch (Exception e) {
            e.printStackTrace();
            mPriceTypeface = null;
        }
        return mPriceTypeface;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch marking happens for every event, even when touch handling is banned.
        SpeedMonitor.getInstance().markTouch(this);

        if (banTouchEvent) {
            return super.dispatchTouchEvent(ev);
        }

        try {
            // Only ACTION_DOWN is checked, so the keyboard hides once at the start of a gesture
            // outside the focused EditText.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    SDKUtils.hideSoftInput(this, v);
                }
            }
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when dispatch threw; the event is reported as unhandled.
        return false;
    }

    @Override
    public void finish() {
        try {
            // With the BACK_TO_HOME extra, the loading page is routed to before this activity
            // closes. Router failures are swallowed so that finishing still proceeds.
            if (getIntent() != null && getIntent().getBooleanExtra("BACK_TO_HOME", false)) {
                UrlRouterManager.getInstance().startActivity(this, "vosrouter://main/loading_page", new Intent());
            }
        } catch (Exception e) {
        }
        super.finish();
        // The progress dialog is dismissed statically after finishing, whichever activity showed
        // it.
        SimpleProgressDialog.dismiss();
    }

    public Class getActivityOrActionByUrl() {
        return getClass();
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        // Works on a local copy. It tries the window manager's default display first and falls
        // back to the resource metrics if that fails, then caches the result in the field.
        DisplayMetrics defaultDisplay = this.defaultDisplay;
        if (defaultDisplay == null) {
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                defaultDisplay = metrics;
            } catch (Exception e) {
                MyLog.error(getClass(), "get display error", e);
            }
        }
        if (defaultDisplay == null) {
            defaultDisplay = getResources().getDisplayMetrics();
        }
        this.defaultDisplay = defaultDisplay;
        return defaultDisplay;
    }

    @Override
    public CpNode getNode() {
        return node;
    }

    /**
     * Returns 0 until detection has finished; after that it returns the stored safe top inset.
     */
    public int getNotchHeight() {
        if (isNotch == null) {
            return 0;
        }
        return notchHeight;
    }

    public String getPageName() {
        // Returns an empty string when there is no proxy.
        return (proxy != null) ? proxy.getPageName() : "";
    }

    public Typeface getPriceTypeFace() {
        if (mPriceTypeface == null) {
            createPriceTypeface();
        }
        return mPriceTypeface;
    }

    @Override
    public Object getSystemService(String name) {
        return super.getSystemService(name);
    }

    public void goHomeView() {
        if (proxy != null) {
            proxy.goHomeView();
        }
    }

    public void goHomeViewAndMyCenter() {
        if (proxy != null) {
            proxy.goHomeViewAndMyCenter();
        }
    }

    public void goHomeViewAndRedirect(Intent intent) {
        if (proxy != null) {
            proxy.goHomeViewAndRedirect(intent);
        }
    }

    public void goHomeViewAndReset(String banner_id, String promotion_id, String url, String mWapHost, int resetTab, String perference_url) {
        if (proxy != null) {
            proxy.goHomeViewAndReset(banner_id, promotion_id, url, mWapHost, resetTab, perference_url);
        }
    }

    /**
     * Enables forwarding of network changes only when a proxy exists to build the error view.
     */
    public void initNetworkErrorView(int layoutId) {
        if (proxy != null) {
            proxy.initNetWorkErrorView(layoutId);
            is_need_show = true;
        }
    }

    /**
     * Sizes the indicator view to the status bar height. Layout-param errors are swallowed, and
     * the activity still lays out into the status bar.
     */
    protected void initStatusBar(View indicateView) {
        indicateView.setVisibility(View.VISIBLE);
        int statusBarHeight = SDKUtils.getStatusBarHeight(this);
        try {
            ViewGroup.LayoutParams params = indicateView.getLayoutParams();
            if (params != null) {
                params.height = statusBarHeight;
            }
            indicateView.setLayoutParams(params);
        } catch (Exception e) {
        }
        SystemBarUtil.layoutInStatusBar(this);
    }

    protected boolean isMainForeground() {
        return isForegroundActivity;
    }

    private boolean isMainProcess() {
        // An empty or null process name counts as not main, so checkNotch then records that there
        // is no notch.
        String cur = SDKUtils.getCurProcessName(this);
        if (!TextUtils.isEmpty(cur) && cur.equals(getApplication().getPackageName())) {
            return true;
        }
        return false;
    }

    public boolean isNotch() {
        return isNotch == null ? false : isNotch;
    }

    public void itemNotFound() {
        if (proxy != null) {
            proxy.itemNotFound();
        }
    }

    public void newShowDialog(String title, String message, String positiveDescription, String negativeDescription, DialogInteface down, Boolean istoast, int offvalue) {
        if (proxy != null) {
            proxy.newShowDialog(title, message, positiveDescription, negativeDescription, down, istoast, offvalue);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (proxy != null) {
            proxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears the cached metrics so the next getDisplayMetrics call measures the new
        // configuration.
        defaultDisplay = null;
    }

    @Override
    public void onCancel(int what, Object... obj) {
    }

    @Override
    public Object onConnection(int what, Object... obj) throws Exception {
        return null;
    }

    public void onCouponExpandFloatViewResume() {
        if (proxy != null) {
            proxy.onCouponExpandFloatViewResume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the speed monitor is set up before the rest of creation.
        setSpeedMonitor();

        super.onCreate(savedInstanceState);
        CurrentActivityNameHolder.VALUE = getClass().getName();

        // The cutout API exists only from P onwards, so older versions are marked as having no
        // notch straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            isNotch = false;
        } else {
            checkNotch();
        }
        defaultDisplay = null;
        long commonsConfigStartTime = System.currentTimeMillis();
        Log.i("TAG_PERFORMANCE", "BaseActivity.onCreate CommonsConfig cost " + (System.currentTimeMillis() - commonsConfigStartTime) + " ms");
        long frescoStartTime = System.currentTimeMillis();
        Log.i("TAG_PERFORMANCE", "BaseActivity.onCreate FrescoUtil cost " + (System.currentTimeMillis() - frescoStartTime) + " ms");


        long createProxyStartTime = System.currentTimeMillis();

        this.instance = this;

        // Each activity gets its own proxy instance built from the static proxyClass;
        // proxy.onCreate below receives this activity.
        proxy = (BaseActivityProxy) SDKUtils.createInstance(proxyClass);
        Log.i("TAG_PERFORMANCE", "BaseActivity.onCreate SDKUtils cost " + (System.currentTimeMillis() - createProxyStartTime) + " ms");
        long proxyCreateStartTime = System.currentTimeMillis();

        MyLog.debug(getClass(), "wyq baseact create");
        if (proxy != null) {
            proxy.onCreate(savedInstanceState, this);
        }
        Log.i("TAG_PERFORMANCE", "BaseActivity.onCreate proxy.onCreate cost " + (System.currentTimeMillis() - proxyCreateStartTime) + " ms");

        long crashLoggerUtilStartTime = System.currentTimeMillis();
        Log.i("TAG_PERFORMANCE", "BaseActivity.onCreate CrashlyticsLogUtil cost " + (System.currentTimeMillis() - crashLoggerUtilStartTime) + " ms");

        // Immersive mode and the navigation bar are set up after the proxy's onCreate, so the ban
        // flags must already be set by then.
        immersive();
        setNavigationBar();

        //设置公共cp字段
        Intent intent = getIntent();
        try {
            // Any exception while reading the extras is logged; the module name below is outside
            // the try and is always recorded.
            node.put(R.id.node_sr, intent.getStringExtra("request_id"));
            node.put(R.id.node_scene_entry_id, intent.getStringExtra("scene_entry_id"));
        } catch (Exception e) {
            MyLog.error(BaseActivity.class, e);
        }
        node.put(R.id.node_module_name, getClass().getName());

        // white navigation bar
        getWindow().setNavigationBarColor(Color.WHITE);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener even if onWindowFocusChanged never registered it, before the proxy
        // is torn down.
        NetworkMgr.getInstance(getApplicationContext()).removeNetworkListener(this);
        if (proxy != null) {
            proxy.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetworkChanged(boolean networkAvailable, NetworkInfo info) {
        // Forwards only after initNetworkErrorView has enabled it, and never while finishing. When
        // the call comes from onResume, info is null.
        if (proxy != null && is_need_show) {
            if (isFinishing()) {
                return;
            }
            proxy.onNetworkChanged(networkAvailable, info);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SpeedMonitor.getInstance().markPause(this);
        if (proxy != null) {
            proxy.onPause();
        }
    }

    @Override
    public void onProcessData(int what, Object data, Object... obj) throws Exception {
    }

    /**
     * Super is not called here; superOnRequestPermissionsResult exposes the superclass handler
     * separately.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        if (proxy != null) {
            proxy.onRequestPermissionsResult(requestCode, permissions, grantResults, mForceRequestPermission);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume records this activity as the current one, so the most recently resumed
        // activity wins.
        CommonsConfig.getInstance().setCurrentActivity(this);
        CommonsConfig.getInstance().setCurrentActivityName(getClass().getName());
        CurrentActivityNameHolder.VALUE = getClass().getName();
        isForegroundActivity = true;

        if (sharedElement != null) {
            if (sharedElement.getAlpha() == 0.0f) {
                sharedElement.setAlpha(1.0f);
                MyLog.debug(BaseActivity.class,"sharedElement Alpha 0");
            }
            sharedElement.requestLayout();
            sharedElement.invalidate();
            sharedElement = null;
        }

        if (proxy != null) {
            proxy.onResume();
            // Check network availability on a background thread after a short delay
            Task.callInBackground(
                            new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    try {
                                        Thread.sleep(100);
                                        return SDKUtils.isNetworkAvailable(BaseActivity.this);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        return false;
                                    }
                                }
                            })
                    .onSuccess(
                            new Continuation<Boolean, Void>() {
                                @Override
                                public Void then(Task<Boolean> task) throws Exception {
                                    boolean networkAvailable = task.getResult();
                                    BaseActivity.this.onNetworkChanged(networkAvailable, null);
                                    return null;
                                }
                            },
                            Task.UI_THREAD_EXECUTOR);

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page history records a start entry here and a stop entry in onStop.
        UserPageHistoryManager.getInstance().addPageRecord(this, "onStart");
        if (proxy != null) {
            proxy.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The foreground flag is cleared only on stop, so a paused but still visible activity
        // keeps reporting foreground.
        isForegroundActivity = false;
        UserPageHistoryManager.getInstance().addPageRecord(this, "onStop");
        if (proxy != null) {
            proxy.onStop();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Registration waits for the first focus gain. When NetworkMgr is not yet listening,
        // listening is started through the call chained on addNetworkListener.
        if (hasFocus && !isNetListenInit) {
            isNetListenInit = true;

            if (NetworkMgr.getInstance(getApplicationContext()).isListening()) {
                NetworkMgr.getInstance(getApplicationContext()).addNetworkListener(BaseActivity.this);
            } else {
                NetworkMgr.getInstance(getApplicationContext()).addNetworkListener(BaseActivity.this).startListen();
            }
        }
        if (proxy != null) {
            proxy.onWindowFocusChanged(hasFocus);
        }
    }

    public void requestLoginForCallBack(ILoginCallBack back) {
        if (proxy != null) {
            proxy.requestLoginForCallBack(back);
        }
    }

    public void requestSwitchLoginForCallBack(ILoginCallBack back) {
        if (proxy != null) {
            proxy.requestSwitchLoginForCallBack(back);
        }
    }

    @Override
    public void resetCartService(long countTime, int type) {
    }

    @Override
    public void setContentView(int view) {
        super.setContentView(view);
    }

    /**
     * Overloads Activity.setTitle for String arguments. It writes into base_title and makes
     * fl_back_frame finish the activity; if the current layout lacks either view, that step is
     * skipped.
     */
    public void setTitle(String title) {
        TextView titlebar = (TextView) findViewById(R.id.base_title);
        if (titlebar != null) {
            titlebar.setText(title);
        }
        View flBackFrame = findViewById(R.id.fl_back_frame);
        if (flBackFrame != null) {
            flBackFrame.setOnClickListener((v) -> finish());
        }
    }

    public void showCartLayout(int point_left_top, int point_right_bottom) {
        if (proxy != null) {
            proxy.showCartLayout(point_left_top, point_right_bottom);
        }
    }

    public void showHeartAnimation() {
    }

    public void showDialog(String content, String title, DialogInteface down, boolean iscartactivity) {
        if (proxy != null) {
            proxy.showDialog(content, title, down, iscartactivity);
        }
    }

    /**
     * Every start-for-result goes through the proxy; with no proxy nothing is launched. Activity's
     * startActivity variants also end up here.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (proxy != null) {
            proxy.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void startCartService(long countTime, int type) {
    }

    @Override
    public void stopCartService() {
    }

    /**
     * Lets callers reach the superclass permission handler, which onRequestPermissionsResult above
     * bypasses.
     */
    public void superOnRequestPermissionsResult(int requestCode, String[] permissions,
                                                int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Launches directly without going through the proxy; launch exceptions are logged instead of
     * thrown.
     */
    public void superStartActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            super.startActivityForResult(intent, requestCode, options);
        } catch (Exception e) {
            MyLog.error(BaseActivity.class, e);
        }
    }

    protected boolean useLightStatusBar() {
        return false;
    }

    /**
     * toolbar 透明
     */
    protected boolean useTranslucentStatusBar() {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissionByGroup(int requestCode, String[] permissionGroup, PermissionCallback callback, boolean forceRequest) {
        mForceRequestPermission = forceRequest;
        if (proxy != null) {
            proxy.checkPermissionByGroup(requestCode, permissionGroup, callback, forceRequest);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    /**
     * Default page hooks: an empty page type, a null parameter value, the coupon float view shown,
     * and single-process mode.
     */
    public String getPageType() {
        return "";
    }

    public String getPageParamValue() {
        return null;
    }

    public boolean isNeedShowCouponExpandFloatView() {
        return true;
    }

    public boolean isUseMultiProcessMode() {
        return false;
    }


    /**
     * Callback handed through showDialog and newShowDialog to the proxy; it receives a boolean
     * result from the dialog.
     */
    public interface DialogInteface {
        void dialogRooback(boolean istrue);
    }

    public interface DialogCallback {
        void callback();
    }
}
