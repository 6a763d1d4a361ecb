/*
 * Starts the app's shared services in a fixed order and holds the process name they branch on.
 * initialize reads the process name, settles the device id (mid) from preferences or the VCSP
 * config, and builds the session id. It then sets a WebView directory suffix in non-main
 * processes, requests server time and starts the log sender. Next it hands SDK, crash-report,
 * logging and API-proxy setup to a Bolts background thread, and finally initializes Fresco. Push
 * setup is separate: initEventBusAsync registers a LoginSubscriber, and each LoginEvent it
 * receives runs initPushAsync.
 */
package app.bootstrap;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import app.presenter.StartupConfigPresenter;
import app.push.NotificationStatus;
import app.push.notify.PushNotificationHelper;

import com.ralvevo.jalsalia.commons.AppUtils;
import com.ralvevo.jalsalia.commons.api.middleware.api.BaseAPI;
import com.ralvevo.jalsalia.commons.api.middleware.api.SendCpApiProxy;
import com.ralvevo.jalsalia.commons.api.middleware.api.refector.ApiModel;
import com.ralvevo.jalsalia.commons.api.middleware.api.refector.BaseAPIRefector;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.Function;
import com.ralvevo.jalsalia.commons.logger.batch.VipLogBatch;
import com.ralvevo.jalsalia.commons.logger.batch.VipLogManager;
import com.ralvevo.jalsalia.commons.logger.mechanism.DataStrategy;
import com.ralvevo.jalsalia.commons.logger.mechanism.LogSender;
import com.ralvevo.jalsalia.commons.logger.mechanism.data.Get_DB_Strategy;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PackageUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.ralvevo.jalsalia.commons.utils.proxy.HttpRequsetProxy;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.crashreport.CrashReport;
import bolts.Task;
import com.synerel.vcsp.basesdk.base.BaseSDK;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.commons.cordova.VCSPCordovaUtil;
import com.synerel.vosapp.PushProxyImp;
import com.synerel.vosapp.VOSApplication;
import com.synerel.vosapp.appinfo.VCSPAppInfo;
import com.synerel.vosapp.commons.logic.event.LoginEvent;
import com.synerel.vosapp.supplychain.utils.NetworkUtils;
import com.synerel.vosapp.utils.ApiCpLogger;
import com.jalsalia.sdk.proxy.SmartRouteLogProxyImp;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 应用初始化器 - 统一管理各 SDK 和模块的初始化
 */
public class AppInitializer {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile AppInitializer instance;

    /**
     * Taken from CommonsConfig once, at construction; being final, later changes to the config's
     * app are not seen by this instance.
     */
    private final Application app;
    /**
     * Null until initialize runs, so isMainProcess returns false before then; written only in
     * initialize and read by the main-process checks and the WebView suffix.
     */
    private String processName;

    public AppInitializer() {
        this.app = CommonsConfig.getInstance().getApp();
    }

    /**
     * 获取单例实例
     */
    public static AppInitializer getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化各 SDK 和模块
     */
    public void initialize() {
        // Read first because the main-versus-other-process decisions later in startup depend on
        // this value.
        processName = AppUtils.getCurProcessName();
        MyLog.info(AppInitializer.class, "processName=" + processName);

        // 初始化 VCSP 公共配置
        VCSPCommonsConfig.setDebug(CommonsConfig.getInstance().isDebug());
        VCSPCommonsConfig.setContext(app);

        // 获取 mid
        String mid = PreferencesUtils.getValue(PreferencesUtils.MID, String.class);
        MyLog.info(AppInitializer.class, "mid 外面获取=" + mid);
        // TextUtils.isEmpty covers both a missing and an empty stored value; either way the VCSP
        // config's mid is used and is then written back to preferences later in this method.
        if (TextUtils.isEmpty(mid)) {
            mid = VCSPCommonsConfig.getMid();
            MyLog.info(AppInitializer.class, "mid为空获取mid=" + mid);
        }
        // Set before the session id is built and before background work is scheduled, since both
        // read the mid from CommonsConfig.
        CommonsConfig.getInstance().setMid(mid);

        // 构建 session_id
        String sessionId = CommonsConfig.getInstance().getMid() + "_"
                + CommonsConfig.getInstance().getAppName() + "_"
                + TimeUtils.getSystemTimestamp();
        // The session id joins mid, app name and current timestamp with underscores, e.g. mid
        // "abc", app "vos" and timestamp 12345 give "abc_vos_12345"; it is rebuilt on every
        // initialize call.
        CommonsConfig.getInstance().setSession_id(sessionId);

        // 保存 mid
        PreferencesUtils.putValue(PreferencesUtils.MID, CommonsConfig.getInstance().getMid());

        // 多进程 WebView 数据目录适配
        setWebViewDataDirectory();

        // 同步服务器时间
        syncTimestamp();

        // 启动日志发送
        LogSender.getLogSender().start();

        // 异步初始化后台服务
        Task.callInBackground(() -> initBackground());

        // 初始化图片加载库
        Fresco.initialize(app.getApplicationContext());
    }

    /**
     * 注册 EventBus 监听（异步）
     */
    public void initEventBusAsync() {
        // Returns at once; the subscriber is registered on a Bolts background thread.
        Task.callInBackground(() -> {
            registerEventBus();
            return null;
        });
    }

    /**
     * 初始化推送（异步）
     */
    public void initPushAsync() {
        // Runs on each LoginEvent, so push registration is repeated every time one arrives.
        Task.callInBackground(() -> {
            initPushInBackground();
            return null;
        });
    }

    /**
     * 判断是否是主进程
     */
    public boolean isMainProcess() {
        // Android names a process after its package unless declared otherwise, so equality marks
        // the main process; a null name gives false.
        return !TextUtils.isEmpty(processName) && processName.equals(app.getPackageName());
    }

    // ========== 内部方法 ==========

    /**
     * 初始化基础 SDK（在后台线程执行）
     */
    private Void initBackground() {
        // Runs on the thread initialize schedules after the mid is set, so buildAppInfoJson sees
        // the settled mid. An exception in any step skips the remaining steps and is kept in the
        // Bolts Task instead of being thrown.
        initBaseSdk();
        CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false);
        initLogging();
        NetworkUtils.saveNetworkState(app);
        initApiProxies();
        startLogBatch();
        return null;
    }

    /**
     * 初始化 Base SDK
     */
    private void initBaseSdk() {
        buildAppInfoJson();

        // A callback returning true marks each message as handled, so the Handler's own
        // handleMessage never runs and whatever the SDK sends here is dropped on the main thread.
        Handler handler = new Handler(app.getMainLooper(), msg -> {
            // 消费所有消息
            return true;
        });

        BaseSDK.start(app, VCSPAppInfo.getInstance(), handler);
        VCSPCordovaUtil.start(app, null);
    }

    /**
     * 构建应用信息 JSON
     */
    private void buildAppInfoJson() {
        // Fields are the app version name, the mid as did, two fixed ids, and the stored local H5
        // version or "2.1" when none is stored; any exception is printed and nothing is saved.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("av", PackageUtils.getAppVersionName(app));
            jsonObject.put("did", CommonsConfig.getInstance().getMid());
            jsonObject.put("pid", "vos-app-web");
            jsonObject.put("pv", "0.0.1");

            String h5v = PreferencesUtils.getValue(VOSApplication.getInstance(),
                    PreferencesUtils.LOCAL_H5_VERSION, String.class);
            if (TextUtils.isEmpty(h5v)) {
                h5v = "2.1";
            }
            jsonObject.put("h5v", h5v);

            ModelUtils.saveModel(app, PreferencesUtils.APP_INFO, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化日志系统
     */
    private void initLogging() {
        // Same test as isMainProcess; the result is handed to the DB log strategy.
        boolean isMainProcess = !TextUtils.isEmpty(processName)
                && processName.equals(app.getPackageName());

        // DB 策略
        DataStrategy.setStrategy(new Get_DB_Strategy(app, new HttpRequsetProxy() {
            // Any exception from the HTTP call becomes a null result, so the strategy sees a
            // failed request as null rather than as a throw.
            @Override
            public String doGet(Context context, String url, Map params,
                                      int callType) {
                try {
                    return BaseAPI.doGet0(context, url, params, callType);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public String doPost(Context context, String url, TreeMap params,
                                       Map headers, Map extraParams,
                                       int callType) {
                try {
                    return BaseAPI.doPostZipBodyMap(context, url, params, headers, extraParams,
                            callType);
                } catch (Exception e) {
                    return null;
                }
            }
        }, isMainProcess));

        // 网络检测器
        Function.setNetDetector(new Function.IConnector() {
            // Looked up once when the detector is built and reused on every isConnected call.
            final ConnectivityManager cm = (ConnectivityManager)
                    app.getSystemService(Context.CONNECTIVITY_SERVICE);

            @Override
            public boolean isConnected() {
                // True only with an active network that is connected or connecting; no network, or
                // any error while reading it, gives false.
                boolean isNetOn = false;
                try {
                    NetworkInfo networkinfo = cm.getActiveNetworkInfo();
                    if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
                        isNetOn = true;
                    }
                } catch (Exception e) {
                    MyLog.error(VOSApplication.class,
                            "failed to check network status. return false.");
                }
                return isNetOn;
            }
        });

        // VipLogManager 初始化
        VipLogManager.init(app);
        // Unlike the DB strategy's proxy, GET here goes through BaseAPI.doGet rather than doGet0;
        // POST uses the same call, and failures again map to null.
        VipLogManager.self().setProxy(new HttpRequsetProxy() {
            @Override
            public String doGet(Context context, String url, Map params,
                                      int callType) {
                try {
                    return BaseAPI.doGet(context, url, params, callType);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public String doPost(Context context, String url, TreeMap params,
                                       Map headers, Map extraParams,
                                       int callType) {
                try {
                    return BaseAPI.doPostZipBodyMap(context, url, params, headers, extraParams,
                            callType);
                } catch (Exception e) {
                    return null;
                }
            }
        });
    }

    /**
     * 启动日志批量上报
     */
    private void startLogBatch() {
        // Debug builds never start the batch upload timer.
        if (!CommonsConfig.getInstance().isDebug()) {
            VipLogBatch logBatch = new VipLogBatch(app);
            logBatch.startBatchTimer();
        }
    }

    /**
     * 初始化 API 代理
     */
    private void initApiProxies() {
        // One proxy object is stored in both BaseAPI and BaseAPIRefector, so API exceptions
        // (sendEvent) and process records (submit) from either class are reported through
        // ApiCpLogger.
        BaseAPIRefector.sendCpApiProxy = BaseAPI.sendCpApiProxy = new SendCpApiProxy() {
            @Override
            public void sendEvent(Context context, String apiName, String apiVersion,
                                        int resultCode, int clientCode, String result,
                                        String requestId) {
                ApiCpLogger.reportApiException(context, apiName, apiVersion, resultCode, clientCode, result, requestId);
            }

            @Override
            public void submit(Context context, ApiModel.ApiProccessModel process,
                                     String apiName, String apiVersion, int resultCode, String errorMsg,
                                     String phase, String requestId, String inProcessArgs,
                                     String bizParams) {
                ApiCpLogger.summit(context, process, apiName, apiVersion, resultCode, errorMsg, phase,
                        requestId, inProcessArgs, bizParams);
            }
        };
        // Both API classes are given the same log proxy class.
        BaseAPI.proxyClass = SmartRouteLogProxyImp.class;
        BaseAPIRefector.proxyClass = SmartRouteLogProxyImp.class;
    }

    /**
     * 注册 EventBus
     */
    private void registerEventBus() {
        // Only LoginEvent is subscribed; each call registers a new LoginSubscriber object.
        VipEventbus.getDefault().register(new LoginSubscriber(), LoginEvent.class);
    }

    /** Public, so that the event bus may call it by reflection on any VM (the JVM too). */
    public class LoginSubscriber {
        /**
         * Hands push setup to a background thread through initPushAsync rather than running it in
         * the event callback.
         */
        public void onEventMainThread(LoginEvent loginEvent) {
            initPushAsync();
        }
    }

    /**
     * 初始化推送
     */
    private void initPushSdk() {
        // Notification acceptance is saved before the push client steps that follow in
        // initPushInBackground.
        NotificationStatus.saveNotificationAccepted(app);
    }

    /**
     * 初始化推送（在后台线程执行）
     */
    private Object initPushInBackground() {
        // Steps run one after another on the same background thread; a throw in one skips those
        // after it, and the Bolts Task keeps the error.
        initPushSdk();
        NotificationManage.initHandler(app);
        NotificationManage.registerCallback(new PushNotificationHelper());
        NotificationManage.register(app);
        NotificationManage.startPushService(app);
        PushProxyImp.initPush(app);
        return null;
    }

    /**
     * 多进程 WebView 数据目录适配
     */
    private void setWebViewDataDirectory() {
        // Android P and later reject one WebView data directory shared by several processes, so
        // each non-main process gets its own suffix; this must happen before any WebView is used
        // in the process, which is why initialize calls it early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isMainProcess()) {
            // String concatenation turns a null name into the text "null"; the local variable
            // shadows the field.
            String processName = "" + this.processName;
            WebView.setDataDirectorySuffix(processName);
        }
    }

    /**
     * 同步服务器时间
     */
    public void syncTimestamp() {
        // The callback passes the received server time string to syncServerTime, which stores the
        // clock offset.
        new StartupConfigPresenter(app).loadServiceUrl(serverTime -> {
            syncServerTime(serverTime);
        });
    }

    /**
     * 同步服务器时间
     */
    private static void syncServerTime(String serverTime) {
        // A null or empty time leaves the stored offset unchanged. The offset is server minus
        // local: server "5000" with a local clock of 4200 gives 800, kept both in CommonsConfig
        // and in preferences.
        if (!TextUtils.isEmpty(serverTime)) {
            long timeStamp = NumberUtils.stringToLong(serverTime);
            CommonsConfig.getInstance().setTimeDeviation(timeStamp - System.currentTimeMillis());
            PreferencesUtils.putValue(PreferencesUtils.TIMESTAMP_GAP,
                    timeStamp - System.currentTimeMillis());
        }
    }
}
