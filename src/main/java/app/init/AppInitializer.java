/*
 * Runs the application's startup sequence. init runs on the calling thread. It records the process
 * name, resolves the device mid and session id, sets the WebView data directory for non-main
 * processes, requests server time, and starts the log sender and Fresco. Heavier setup goes to a
 * background task: H5 environment, crash reporting, log and API proxies, and log batching. Push
 * setup is separate: runInitTask registers an event-bus subscriber, and a later PushInitEvent
 * starts the push modules on another background task. processName is set by init, so init must run
 * before isMainProcess and the steps that read it.
 */
package app.init;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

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
import com.synerel.vcsp.commons.cordova.VCSPCordovaUtil;
import com.synerel.vosapp.VOSApplication;
import com.synerel.vosapp.appinfo.VCSPAppInfo;
import com.synerel.vosapp.supplychain.utils.NetworkUtils;

import java.util.Map;
import java.util.TreeMap;

import env.AppEnv;

import org.json.JSONObject;

import presenter2.ConfigPresenter;

import app.notify.NotificationUtils;
import app.push.notify.PushNotificationHandler;

import apiproxy.ApiProxy;
import events.PushInitEvent;
import report.CpEventReporter;
import task.Task;
import vcsp.util.AppInfo;

public class AppInitializer {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile AppInitializer instance;
    private String processName;
    /**
     * Read once at construction, so CommonsConfig must already hold the Application when
     * getInstance is first called.
     */
    private final Application application = CommonsConfig.getInstance().getApp();

    public static AppInitializer getInstance() {
        AppInitializer appInitializer = instance;
        if (appInitializer == null) {
            synchronized (AppInitializer.class) {
                appInitializer = instance;
                if (appInitializer == null) {
                    appInitializer = new AppInitializer();
                    instance = appInitializer;
                }
            }
        }
        return appInitializer;
    }

    public void fetchServerTime() {
        // The server timestamp arrives through a callback, and syncServerTime turns it into a
        // clock offset.
        new ConfigPresenter(application).fetchToken(time -> syncServerTime(time));
    }

    public void runInitTask() {
        // Only the event-bus subscription is registered here; push starts later, when a
        // PushInitEvent arrives.
        Task.runAsync(() -> initEventBusTask());
    }

    private void initH5Services() {
        saveAppInfo();
        // The Handler on the main looper routes AppEnv messages to handleMessage.
        AppEnv.init(application, VCSPAppInfo.getInstance(), new Handler(application.getMainLooper(), message -> handleMessage(message)));
        VCSPCordovaUtil.start(application, null);
    }

    private void startLogBatch() {
        // Batching runs only in non-debug builds; debug builds never start the timer.
        if (!CommonsConfig.getInstance().isDebug()) {
            new VipLogBatch(application).startBatchTimer();
        }
    }

    private void initLogAndApi() {
        // Same test as isMainProcess, passed to the database log strategy.
        boolean mainProcess = !TextUtils.isEmpty(processName) && processName.equals(application.getPackageName());
        // Both proxies turn any request exception into a null response, so callers must treat null
        // as failure; this one calls doGet0, while the VipLogManager proxy below calls doGet.
        DataStrategy.setStrategy(new Get_DB_Strategy(application, new HttpRequsetProxy() {
            @Override
            public String doGet(Context context, String str, Map<String, String> map, int i) {
                try {
                    return BaseAPI.doGet0(context, str, map, i);
                } catch (Exception unused) {
                    return null;
                }
            }

            @Override
            public String doPost(Context context, String str, TreeMap<String, String> treeMap, Map<String, String> map, Map<String, String> map2, int i) {
                try {
                    return BaseAPI.doPostZipBodyMap(context, str, treeMap, map, map2, i);
                } catch (Exception unused) {
                    return null;
                }
            }
        }, mainProcess));
        Function.setNetDetector(new Function.IConnector() {
            ConnectivityManager connectivityManager;
            {
                // Looked up once when the detector is created and reused for every check.
                connectivityManager = (ConnectivityManager) application.getSystemService("connectivity");
            }

            @Override
            public boolean isConnected() {
                try {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    // Counts connecting as connected; a null active network or any exception gives
                    // false.
                    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
                } catch (Exception unused) {
                    MyLog.error(VOSApplication.class, "failed to check network status. return false.");
                    return false;
                }
            }
        });
        VipLogManager.init(application);
        VipLogManager.self().setProxy(new HttpRequsetProxy() {
            @Override
            public String doGet(Context context, String str, Map<String, String> map, int i) {
                try {
                    return BaseAPI.doGet(context, str, map, i);
                } catch (Exception unused) {
                    return null;
                }
            }

            @Override
            public String doPost(Context context, String str, TreeMap<String, String> treeMap, Map<String, String> map, Map<String, String> map2, int i) {
                try {
                    return BaseAPI.doPostZipBodyMap(context, str, treeMap, map, map2, i);
                } catch (Exception unused) {
                    return null;
                }
            }
        });
    }

    private void initApiProxies() {
        BaseAPI.sendCpApiProxy = new SendCpApiProxy() {
            @Override
            public void submit(Context context, ApiModel.ApiProccessModel apiProccessModel, String str, String str2, int i, String str3, String str4, String str5, String str6, String str7) {
                CpEventReporter.submit(context, apiProccessModel, str, str2, i, str3, str4, str5, str6, str7);
            }

            @Override
            public void sendEvent(Context context, String str, String str2, int i, int i2, String str3, String str4) {
                CpEventReporter.sendEvent(context, str, str2, i, i2, str3, str4);
            }
        };
        // Both API classes share the one reporter proxy and the same ApiProxy class, so calls
        // through either path report the same way.
        BaseAPIRefector.sendCpApiProxy = BaseAPI.sendCpApiProxy;
        BaseAPI.proxyClass = ApiProxy.class;
        BaseAPIRefector.proxyClass = ApiProxy.class;
    }

    private void registerEventBus() {
        // A PushInitEvent delivered to this subscriber calls initPushAsync, which moves push setup
        // onto a background task.
        VipEventbus.getDefault().register(new Object() {
            public void onEventMainThread(PushInitEvent event) {
                initPushAsync();
            }
        }, PushInitEvent.class);
    }

    private Void initEventBusTask() throws Exception {
        registerEventBus();
        return null;
    }

    private void initSecondaryModules() {
        NotificationUtils.saveNotificationState(application);
    }

    private void setWebViewDataDirectory() {
        // Before API 28, and in the main process, nothing is set; every other process gets its own
        // suffix because a WebView data directory cannot be shared between processes.
        if (Build.VERSION.SDK_INT < 28 || isMainProcess()) {
            return;
        }
        // The empty-string prefix turns a null processName into the text "null" instead of
        // throwing.
        WebView.setDataDirectorySuffix("" + processName);
    }

    /**
     * The offset is server time minus device time: a server value of 10,500 against a device clock
     * of 10,000 ms gives +500 ms. Empty input is ignored, and the config value and the saved
     * preference each take their own clock reading.
     */
    private static void syncServerTime(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return;
        }
        long stringToLong = NumberUtils.stringToLong(timestamp);
        CommonsConfig.getInstance().setTimeDeviation(stringToLong - System.currentTimeMillis());
        PreferencesUtils.putValue(PreferencesUtils.TIMESTAMP_GAP, Long.valueOf(stringToLong - System.currentTimeMillis()));
    }

    public void init() {
        processName = AppUtils.getCurProcessName();
        MyLog.info(AppInitializer.class, "processName=" + processName);
        AppInfo.setDebug(CommonsConfig.getInstance().isDebug());
        AppInfo.setApplication(application);
        // A saved mid is reused; only an empty one falls back to AppInfo.getMid, and the result is
        // saved back below so later launches keep it.
        String mid = PreferencesUtils.getValue(PreferencesUtils.MID, String.class);
        MyLog.info(AppInitializer.class, "mid 外面获取=" + mid);
        if (TextUtils.isEmpty(mid)) {
            mid = AppInfo.getMid();
            MyLog.info(AppInitializer.class, "mid为空获取mid=" + mid);
        }
        CommonsConfig.getInstance().setMid(mid);
        // The session id joins mid, app name and the current timestamp with underscores, for
        // example m1_app_1234, so each init call produces a new one.
        CommonsConfig.getInstance().setSession_id(CommonsConfig.getInstance().getMid() + '_' + CommonsConfig.getInstance().getAppName() + '_' + TimeUtils.getSystemTimestamp());
        PreferencesUtils.putValue(PreferencesUtils.MID, CommonsConfig.getInstance().getMid());
        // Must come before any WebView is created in this process, because the data directory
        // suffix can only be set before the first WebView.
        setWebViewDataDirectory();
        fetchServerTime();
        LogSender.getLogSender().start();
        // The delayed modules run off the calling thread, so their order relative to the Fresco
        // initialization below is not fixed.
        Task.runAsync(() -> initDelayedModules());
        Fresco.initialize(application.getApplicationContext());
    }

    private Void initDelayedModules() throws Exception {
        initH5Services();
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false);
        initLogAndApi();
        NetworkUtils.saveNetworkState(application);
        initApiProxies();
        startLogBatch();
        return null;
    }

    public void initPushAsync() {
        Task.runAsync(() -> initPushModules());
    }

    /**
     * Saves the notification state first, then sets up the push handler, callback and
     * registration, and only then starts the push service and the vendor push SDKs.
     */
    private Object initPushModules() throws Exception {
        initSecondaryModules();
        NotificationManage.initHandler(application);
        NotificationManage.registerCallback(new PushNotificationHandler());
        NotificationManage.register(application);
        NotificationManage.startPushService(application);
        PushProxyImpl.initPush(application);
        return null;
    }

    public boolean isMainProcess() {
        // False until init sets processName; the main process is the one named exactly like the
        // package.
        return !TextUtils.isEmpty(processName) && processName.equals(application.getPackageName());
    }

    private void saveAppInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("av", PackageUtils.getAppVersionName(application));
            jsonObject.put("did", CommonsConfig.getInstance().getMid());
            jsonObject.put("pid", "vos-app-web");
            jsonObject.put("pv", "0.0.1");
            String value = PreferencesUtils.getValue(VOSApplication.getInstance(), PreferencesUtils.LOCAL_H5_VERSION, String.class);
            // A missing local H5 version is reported as "2.1".
            jsonObject.put("h5v", TextUtils.isEmpty(value) ? "2.1" : value);
            ModelUtils.saveModel(application, PreferencesUtils.APP_INFO, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true tells the Handler that each message is handled, so none falls through to the
     * Handler's own handleMessage.
     */
    private static boolean handleMessage(Message message) {
        return true;
    }
}
