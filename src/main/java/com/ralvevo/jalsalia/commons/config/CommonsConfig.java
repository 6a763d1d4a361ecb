/*
 * Process-wide singleton that holds app, user and session values which other code sets and reads,
 * along with screen and system-bar metrics. The metrics are computed lazily from the Application
 * passed to setApp or from a given Context and cached in int fields; 0 (or -1 for the navigation
 * bar) means not yet computed. Several getters retry on each call until they get a positive value.
 * Navigation-bar detection merges a framework resource, hidden system properties read by
 * reflection and vendor-specific settings for Meizu, Huawei and OPPO devices. The current Activity
 * is held through a WeakReference, so this object does not keep it alive.
 */
package com.ralvevo.jalsalia.commons.config;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.event.IMultiProcessEventPost;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CommonsConfig {

    public static final String INTENT_ACTION_EXIT_APP = "com.ralvevo.jalsalia.exitapp";
    public static final String MID_TYPE_KEY = "MID_TYPE_KEY";
    private static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile CommonsConfig instance;
    private String agentUserId;
    private String agentVcAccountNum;
    private Application app;
    private String app_version;
    private boolean isDebug = true;
    private String appName = "";
    public Boolean isSpecialScreen;
    /**
     * Cached metrics in pixels. Zero means not computed yet, so getters recompute while the value
     * is not positive.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    int realScreenHeight = 0;
    int statusBarHeight = 0;
    /**
     * Starts at -1 rather than 0 because getNavigationBarHeight caches any value it reads,
     * including a real height of 0.
     */
    int navigationBarHeight = -1;
    int screenHeightFullscreen = 0;
    private String mid;
    private long timeDeviation;
    private float screenDensity;
    private int serverType;
    private boolean needVerificationCode;
    private IMultiProcessEventPost multiProcessEventPost = null;
    private String userId,phone;
    private String tokenSecret = null;
    private String brandStoreSn;
    private String apiVipLogUrlPrefix = "";
    private String gitCode = "";
    private String session_id;
    private String page_id;
    private String version_name = "";
    private int versionCode = 0;
    private String vendorCode;
    private int appInfoReportInterval = 300;
    private int pushSdkInitCount = 0;
    private int pushUmcRegistCount = 0;
    private int redMessageCount = 0;
    private int todoCount = 0;
    private int chatUnReadCount = 0;
    private boolean isOppoPushInit = false;
    private boolean messageCombile = false;
    private String currentActivityName = "";
    private WeakReference<Activity> currentActivity = null;

    public CommonsConfig() {
    }

    /**
     * Reads the volatile field once into a local on the fast path. The second check inside the
     * lock ensures that only one thread constructs the instance.
     */
    public static CommonsConfig getInstance() {
        CommonsConfig in = instance;
        if (in == null)
            synchronized (CommonsConfig.class) {
                in = instance;
                if (in == null)
                    instance = in = new CommonsConfig();
            }
        return in;
    }

    /**
     * On API levels above P it reads "mz_current_navigation_mode", and a missing setting (default
     * 2) means no bar. On older levels it reads "mz_show_navigation_bar", and a missing setting
     * (default 1) means a bar.
     */
    private boolean hasNavBarMeizu(Context context) {
        int sdkValue = Build.VERSION.SDK_INT;
        boolean hasNavBar = false;
        if (sdkValue > Build.VERSION_CODES.P) {
            ContentResolver cr = context.getApplicationContext().getContentResolver();
            hasNavBar = Settings.System.getInt(cr, "mz_current_navigation_mode", 2) != 2;
        } else {
            int val = Settings.System.getInt(context.getApplicationContext().getContentResolver(), "mz_show_navigation_bar", 1);
            hasNavBar = val == 1;
        }
        return hasNavBar;
    }

    public static boolean isMeizu() {
        // Case-insensitive substring match on brand or model, using the default locale for
        // lower-casing.
        return Build.BRAND.toLowerCase().contains("meizu") || Build.MODEL.toLowerCase().contains("meizu");
    }

    /**
     * Compares the full display size from getRealMetrics with the size given to the app from
     * getMetrics; any gap means a bar takes space. For example, a real height of 2400 against 2280
     * reports a bar. Only when no gap is found do the Huawei setting and the OPPO property get a
     * say: "1" means no bar, "0" means a bar, and any other value leaves false.
     */
    private boolean isNavigationBarShow(Context context, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        boolean hasNabBar = ((realWidth - displayWidth) > 0) || (realHeight - displayHeight) > 0;
        if (!hasNabBar && Build.MANUFACTURER.toUpperCase().equals("HUAWEI")) {
            String huaweiNavigationBarType = Settings.Global.getString(context.getContentResolver(), NAVIGATIONBAR_IS_MIN);
            if ("1".equals(huaweiNavigationBarType)) {
                hasNabBar = false;
            } else if ("0".equals(huaweiNavigationBarType)) {
                hasNabBar = true;
            }
        }

        if (!hasNabBar && Build.MANUFACTURER.toUpperCase().equals("OPPO")) {
            try {
                String oppoNavigationBarType = "";
                Class systemProperties = Class.forName("android.os.SystemProperties");
                final Method get = systemProperties.getMethod("get", String.class);
                // SystemProperties is a hidden class, so it is reached by reflection; any failure
                // is printed and the earlier result stands.
                oppoNavigationBarType = (String) get.invoke(systemProperties, "oppo.hide.navigationbar");
                if ("1".equals(oppoNavigationBarType)) {
                    hasNabBar = false;
                } else if ("0".equals(oppoNavigationBarType)) {
                    hasNabBar = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return hasNabBar;
    }

    public static boolean isOnePlus2() {
        return Build.BRAND.toLowerCase().contains("oneplus") && Build.MODEL.toLowerCase().contains("one a2001");
    }

    /**
     * The OnePlus 2 model skips the capability check and goes straight to measuring. Other devices
     * must first pass checkDeviceHasNavigationBar, so a device without a bar never reaches
     * isNavigationBarShow.
     */
    public boolean checkAndShowNavigationBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        boolean hasNavigationBarAndIsShow;
        if (CommonsConfig.isOnePlus2() || checkDeviceHasNavigationBar(context)) {
            hasNavigationBarAndIsShow = isNavigationBarShow(context, windowManager);
        } else {
            hasNavigationBarAndIsShow = false;
        }
        return hasNavigationBarAndIsShow;
    }

    public boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the framework lacks this bool, so the flag stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            final Method get = systemPropertiesClass.getMethod("get", String.class);
            // The "qemu.hw.mainkeys" property overrides the resource: "1" means no bar, "0" means
            // a bar. If reflection fails, the error is logged and the resource value is kept.
            final String navBarOverride = (String) get.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            MyLog.error(CommonsConfig.class, e);
        }

        // The Meizu settings are consulted only when every earlier check said there is no bar;
        // they can turn false into true but never the reverse.
        if (CommonsConfig.isMeizu() && !hasNavigationBar) {
            // 对于魔族的设备另做处理，防止某些设备不能判断显示
            hasNavigationBar = hasNavBarMeizu(context);
        }

        return hasNavigationBar;
    }

    /**
     * Reports software keys only when the device has neither a permanent menu key nor a hardware
     * back key. The initial true is always overwritten.
     */
    public boolean checkDeviceHasNavigationBarOther(Context context) {
        boolean hasSoftwareKeys = true;
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        return hasSoftwareKeys;
    }

    public String getAgentUserId() {
        return agentUserId;
    }

    public String getAgentVcAccountNum() {
        return agentVcAccountNum;
    }

    public String getApiVipLogUrlPrefix() {
        return apiVipLogUrlPrefix;
    }

    public Application getApp() {
        return app;
    }

    public int getAppInfoReportInterval() {
        return appInfoReportInterval;
    }

    public String getAppName() {
        return appName;
    }

    public String getApp_version() {
        // An empty or null version is only logged, and the same value is still returned.
        if (TextUtils.isEmpty(app_version)) {
            MyLog.error(CommonsConfig.class, "You must set app_version param!");
        }
        return app_version;
    }

    public String getBrandStoreSn() {
        return brandStoreSn;
    }

    public int getChatUnReadCount() {
        return chatUnReadCount;
    }

    /**
     * Needs setApp to have run first; while app is null this call throws NullPointerException.
     */
    public Context getContext() {
        return app.getApplicationContext();
    }

    public Activity getCurrentActivity() {
        // Null when no activity was ever set, when onDestroy cleared it, or when the activity was
        // garbage-collected.
        return currentActivity != null ? currentActivity.get() : null;
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    public String getGitCode() {
        return gitCode;
    }

    public String getMid() {
        return mid;
    }

    public IMultiProcessEventPost getMultiProcessEventPost() {
        return multiProcessEventPost;
    }

    public int getNavigationBarHeight(Context context) {
        // The framework dimension is read once; after that, the cached value is returned without
        // looking at the context.
        if (navigationBarHeight < 0) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            //获取NavigationBar的高度
            int height = resources.getDimensionPixelSize(resourceId);
            navigationBarHeight = height;
        }
        return navigationBarHeight;
    }

    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getPage_id() {
        return page_id;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneModel() {
        return android.os.Build.MODEL.toLowerCase();
    }

    public int getPushSdkInitCount() {
        return pushSdkInitCount;
    }

    public int getPushUmcRegistCount() {
        return pushUmcRegistCount;
    }

    public int getRealScreenHeight() {
        // Starts from getScreenHeight, which covers the app area, then replaces it with the real
        // display height when that is positive. Without an app the result can stay 0, and a later
        // call tries again.
        if (realScreenHeight <= 0) {
            realScreenHeight = getInstance().getScreenHeight();
            if (app != null) {
                DisplayMetrics dm = new DisplayMetrics();

                WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                display.getRealMetrics(dm);
                realScreenHeight = dm.heightPixels > 0 ? dm.heightPixels : realScreenHeight;
            }
        }
        return realScreenHeight;
    }

    public int getRedMessageCount() {
        return redMessageCount;
    }

    public float getScreenDensity() {
        return screenDensity;
    }

    /**
     * 此高度包含statusbar高度
     */
    public int getScreenHeight() {
        // Width and height are refreshed together whenever either one is not positive. Without an
        // app both stay 0 and the method returns 0.
        if (screenWidth <= 0 || screenHeight <= 0) {
            if (app != null) {
                WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
                screenWidth = windowManager.getDefaultDisplay().getWidth();
                screenHeight = windowManager.getDefaultDisplay().getHeight();
            }
        }
        return screenHeight;
    }

    /**
     * 此高度包含statusbar高度
     */
    public int getScreenHeightFullscreen(Context activity) {
        // Uses the passed context instead of app. getRealMetrics is called by reflection, and if
        // that fails getMetrics fills in the app-area size instead. The first positive result is
        // cached from then on.
        if (screenHeightFullscreen <= 0) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display d = windowManager.getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            try {
                Method getRealMetrics = Class.forName("android.view.Display")
                        .getMethod("getRealMetrics", DisplayMetrics.class);
                getRealMetrics.invoke(d, realDisplayMetrics);
            } catch (Exception ignored) {
                d.getMetrics(realDisplayMetrics);
            }
            screenHeightFullscreen = realDisplayMetrics.heightPixels;
        }
        return screenHeightFullscreen;
    }

    public int getScreenWidth() {
        // Shares the lazy fill with getScreenHeight, so calling either getter caches both values.
        if (screenWidth <= 0 || screenHeight <= 0) {
            if (app != null) {
                WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
                screenWidth = windowManager.getDefaultDisplay().getWidth();
                screenHeight = windowManager.getDefaultDisplay().getHeight();
            }
        }
        return screenWidth;
    }

    public int getServerType() {
        return serverType;
    }

    public String getSession_id() {
        return session_id;
    }

    /**
     * Returns the larger of the app-area height and a height derived from the Activity's content
     * view. It never returns less than getScreenHeight.
     */
    public int getShowScreenHeight(Context context) {
        int result = 0;
        int screenHeight = getInstance().getScreenHeight();
        int realHeight = 0;
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            View view = act.getWindow().findViewById(android.R.id.content);
            //获取外部页面view
            if (view != null) {
                //获取内容高度
                realHeight = getRealScreenHeight();
                int navigationBarHeight = getNavigationBarHeight(context);
                // This local shadows the field. The threshold below reads the field, which
                // getStatusBarHeight has just tried to fill, while the addition uses the returned
                // value.
                int statusBarHeight = getStatusBarHeight();
                int viewHeight = view.getHeight();
                // A view shorter than the real height minus the navigation bar and status bar
                // yields 0, so screenHeight wins. With real 2400, bar 120 and status 80, the
                // threshold is 2200: a view of 2280 matches 2280+120=2400 and stays 2280, while a
                // view of 2200 becomes 2280.
                if (viewHeight > 0 && viewHeight >= realHeight - navigationBarHeight - this.statusBarHeight) {
                    if (navigationBarHeight + viewHeight == realHeight || viewHeight == realHeight) {
                        realHeight = viewHeight;
                    } else {
                        realHeight = viewHeight + statusBarHeight;
                    }
                } else {
                    realHeight = 0;
                }
                result = realHeight >= screenHeight ? realHeight : screenHeight;
            }
        }
        // Also covers non-Activity contexts and a missing content view, where result is still 0.
        if (result < screenHeight) {
            result = screenHeight;
        }
        return result;
    }

    public int getStatusBarHeight() {
        // Reads the hidden R$dimen status_bar_height id by reflection and turns it into pixels.
        // Any failure leaves the value at 0, so the next call retries; nothing is read while app
        // is null.
        if (statusBarHeight <= 0) {
            if (app != null) {
                try {
                    Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                    Object dimens = dimenClass.newInstance();
                    Field field = dimenClass.getField("status_bar_height");
                    int resourceId = Integer.parseInt(field.get(dimens).toString());
                    statusBarHeight = app.getResources()
                            .getDimensionPixelSize(resourceId);
                } catch (Exception e1) {
                    String errMsg = e1.getMessage();
                }
            }
        }
        return statusBarHeight;
    }

    public long getTimeDeviation() {
        return timeDeviation;
    }

    public int getTodoCount() {
        return todoCount;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getUserId() {
        return userId;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersion_name() {
        return version_name;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isMessageCombile() {
        return messageCombile;
    }

    /**
     * 是否需要输入验证码的标志。
     *
     * @return 是否需要
     */
    public boolean isNeedVerificationCode() {
        return needVerificationCode;
    }

    public boolean isOppoPushInit() {
        return isOppoPushInit;
    }

    public void onDestroy(Activity act) {
        // Clears the reference only when the destroyed activity is the one tracked, so finishing
        // an older activity does not drop a newer current one.
        if (currentActivity != null && act.equals(currentActivity.get())) {
            currentActivity.clear();
        }
    }

    public void setAgentUserId(String agentUserId) {
        this.agentUserId = agentUserId;
    }

    public void setAgentVcAccountNum(String agentVcAccountNum) {
        this.agentVcAccountNum = agentVcAccountNum;
    }

    public void setApiVipLogUrlPrefix(String apiVipLogUrlPrefix) {
        this.apiVipLogUrlPrefix = apiVipLogUrlPrefix;
    }

    public void setApp(Application app) {
        this.app = app;
    }

    public void setAppInfoReportInterval(int appInfoReportInterval) {
        this.appInfoReportInterval = appInfoReportInterval;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Returns this so callers can chain it with setMultiProcessEventPost and setTokenSecret.
     */
    public CommonsConfig setApp_version(String app_version) {
        this.app_version = app_version;
        return this;
    }

    public void setBrandStoreSn(String brandStoreSn) {
        this.brandStoreSn = brandStoreSn;
    }

    public void setChatUnReadCount(int chatUnReadCount) {
        this.chatUnReadCount = chatUnReadCount;
    }

    public void setCurrentActivity(Activity activity) {
        // A weak reference, so the tracked activity can still be collected; getCurrentActivity
        // then returns null.
        currentActivity = new WeakReference<>(activity);
    }

    public void setCurrentActivityName(String currentActivityName) {
        this.currentActivityName = currentActivityName;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setGitCode(String gitCode) {
        this.gitCode = gitCode;
    }

    public void setMessageCombile(boolean messageCombile) {
        this.messageCombile = messageCombile;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public CommonsConfig setMultiProcessEventPost(IMultiProcessEventPost multiProcessEventPost) {
        this.multiProcessEventPost = multiProcessEventPost;
        return this;
    }

    public void setNeedVerificationCode(boolean needVerificationCode) {
        this.needVerificationCode = needVerificationCode;
    }

    public void setOppoPushInit(boolean oppoPushInit) {
        isOppoPushInit = oppoPushInit;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPushSdkInitCount(int pushSdkInitCount) {
        this.pushSdkInitCount = pushSdkInitCount;
    }

    public void setPushUmcRegistCount(int pushUmcRegistCount) {
        this.pushUmcRegistCount = pushUmcRegistCount;
    }

    public void setRedMessageCount(int redMessageCount) {
        this.redMessageCount = redMessageCount;
    }

    public void setScreenDensity(float screenDensity) {
        this.screenDensity = screenDensity;
    }

    /**
     * Setting 0 makes the next getScreenHeight or getScreenWidth call recompute both values from
     * app.
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    /**
     * A value that is not positive makes the next getStatusBarHeight call recompute the height by
     * reflection.
     */
    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setTimeDeviation(long timeDeviation) {
        this.timeDeviation = timeDeviation;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }

    public CommonsConfig setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
        return this;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void updateScreenConfig(Activity activity) {
        // Overwrites the cached width and height with the activity's resource metrics, replacing
        // whatever the lazy getters stored. realScreenHeight and screenHeightFullscreen are not
        // touched.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public void checkInit() {
    }

}
