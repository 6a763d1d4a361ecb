/*
 * Sets up shared SDK singletons at startup and tracks activity starts and stops to keep the chat
 * session service in step with whether any activity is visible. onCreate stores the instance,
 * fills CommonsConfig and ApiConfig, and restores the saved vendor and brand selection. It then
 * installs proxies and URL routes, sets up the push handler only in the MqttService process, and
 * runs AppInitializer only once the privacy flag is true. Started activities are counted: when the
 * count drops to zero the session service is stopped, and when an activity starts with sessions
 * pending, the service is restarted or its worker resumed.
 */
package com.synerel.vosapp;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.AppUtils;
import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.config.Configure;
import com.ralvevo.jalsalia.commons.downloadcenter.DownloadCenter;
import com.ralvevo.jalsalia.commons.logger.LogConfig;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.modularization.Modularization;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PackageUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.ProxyUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
import com.tencent.mmkv.MMKV;
import com.synerel.vosapp.chat.ChatSessionService;
import com.synerel.vosapp.chat.ChatUtil;
import com.synerel.vosapp.chat.ChatEventListener;
import com.synerel.vosapp.chat.activity.ChatMessageActivity;
import com.synerel.vosapp.chat.ChatManager2;
import com.synerel.vosapp.chat.ChatDataManager;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.proxy.BaseActivityProxyImpl;

import java.util.concurrent.CopyOnWriteArrayList;

import app.bootstrap.UrlRouterRegistry;

import app.push.notify.PushNotificationHelper;

import app.bootstrap.AppInitializer;

import com.synerel.vosapp.commons.logic.service.ApiUrls;

public class VOSApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Read once from preferences in onCreate; nothing here updates it afterwards.
     */
    private boolean privacyAgreed;
    private static VOSApplication instance;
    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static synchronized VOSApplication getInstance() {
        return instance;
    }

    /**
     * This calls getInstance() for version and preference lookups, so it must run after instance
     * is assigned, as the order in onCreate ensures.
     */
    private void initSdkConfig() {
        CommonsConfig.getInstance().setApp(this);
        CommonsConfig.getInstance().setDebug(false);
        CommonsConfig.getInstance().setServerType(0);
        CommonsConfig.getInstance().setApiVipLogUrlPrefix(ApiUrls.apiVipLogUrlPrefix);
        CommonsConfig.getInstance().setApp_version(PackageUtils.getAppVersionName(getInstance()));
        CommonsConfig.getInstance().setAppName(Configure.MAPI_APP_NAME);
        // CommonsConfig gets the user id through the context-free preference overload, while
        // ApiConfig below uses the context overload.
        CommonsConfig.getInstance().setUserId(PreferencesUtils.getValue(PreferencesUtils.USER_ID, String.class));
        ApiConfig.getInstance().setAppVersion(PackageUtils.getAppVersionName(getInstance()));
        ApiConfig.getInstance().setUserId(PreferencesUtils.getValue(getInstance(), PreferencesUtils.USER_ID, String.class));
        ApiConfig.getInstance().setUserToken(PreferencesUtils.getValue(getInstance(),
                PreferencesUtils.USER_TOKEN, String.class));
        ApiConfig.getInstance().setAppName(Configure.MAPI_APP_NAME);
        ApiConfig.getInstance().setMapiUrl(ApiUrls.mapiUrl);
        ApiConfig.getInstance().setApiHost("https://mpapp.example");
        LogConfig.self().setApiVipBatchLogUrlPrefix(ApiUrls.batchLogUrlPrefix);
        LogConfig.self().setApiVipBatchLogNewUrlPrefix(ApiUrls.batchLogUrlPrefix);

        DownloadCenter.getInstance().init(this);
    }

    /**
     * When either model is absent from preferences, the corresponding vendor code or brand store
     * number is left unset.
     */
    private void loadCurrentModels() {
        BasicInfo basicInfo = ModelUtils.getModel(this, PreferencesUtils.CURRENT_INFO, BasicInfo.class);
        if (basicInfo != null)
            CommonsConfig.getInstance().setVendorCode(basicInfo.id);
        BrandInfo brandInfo = ModelUtils.getModel(this, PreferencesUtils.CURRENT_BRAND_INFO, BrandInfo.class);
        if (brandInfo != null)
            CommonsConfig.getInstance().setBrandStoreSn(brandInfo.brandStoreSn);
    }
    /**
     * Number of started activities minus stopped ones across the whole app.
     */
    private int activityStartCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        activityStartCount++;
        CopyOnWriteArrayList sessionList = ChatDataManager.getInstance().getSessionList();
        ChatSessionService service = ChatDataManager.getInstance().getSessionService();
        // Service handling only happens when at least one chat session exists.
        if (!SDKUtils.isEmpty(sessionList)) {
            // If no service with this class name is running, any stale reference is stopped and a
            // fresh service is started.
            if (!SDKUtils.isRunningService(activity, "com.synerel.vosapp.chat.ChatSessionService")) {
                if (!SDKUtils.isEmpty(sessionList)) {
                    if (service != null) {
                        service.stopSelf();
                    }
                    ChatUtil.startSessionService(activity);
                }
            } else if (service !=  null) {
                ChatSessionService.SessionPollingWorker worker = service.worker;
                if (worker != null) {
                    // The service is already running, so clearing the worker's stopped flag lets
                    // polling continue instead of starting a second service.
                    worker.stopped.set(false);
                }
            }
        }
        ChatEventListener sender = ChatManager2.getInstance().getSender();
        // Starting a chat message screen calls onSessionEnd on the sender; a null sender would
        // throw here.
        if (activity instanceof ChatMessageActivity) {
            sender.onSessionEnd();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityStartCount--;
        // Android starts the next activity before stopping the previous one, so moving between two
        // screens goes 1, 2, 1 and the service survives; it is stopped only when the count reaches
        // zero.
        if (activityStartCount <= 0) {
            Service service = ChatDataManager.getInstance().getSessionService();
            if (service != null) {
                service.stopSelf();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CommonsConfig.getInstance().setVersion_name("2.19.0");
        registerActivityLifecycleCallbacks(this);
        // MMKV.initialize has to run before any MMKV instance is opened.
        MMKV.initialize(this);
        initSdkConfig();
        loadCurrentModels();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        Modularization.INSTANCE.init(this);
        BaseActivity.setProxyClass(BaseActivityProxyImpl.class);
        new UrlRouterRegistry().init();
        // Registers the class rather than an instance, for ProxyUtils to use.
        ProxyUtils.setPushProxy(PushProxyImp.class);
        String processName = AppUtils.getCurProcessName();
        Log.e("MYPUSH", "initPush: " + processName);
        // onCreate runs in every process of the app, and only the process named
        // com.synerel.vosapp.MqttService gets the notification handler and callback.
        if (!TextUtils.isEmpty(processName) && processName.equalsIgnoreCase("com.synerel.vosapp.MqttService")) {
            NotificationManage.initHandler(this);
            NotificationManage.registerCallback(new PushNotificationHelper());
        }
        VipPreference preference = new VipPreference(this, getPackageName());
        // A missing flag counts as not agreed, and in that case AppInitializer is not run in this
        // onCreate.
        privacyAgreed = preference.getPrefBoolean(PreferencesUtils.AGREE_PRIVACY, false);
        if (privacyAgreed) {
            AppInitializer.getInstance().initialize();
        }
    }

    @Override
    public void onTerminate() {
        MyLog.info(VOSApplication.class, "----onTerminate");
        // Android calls onTerminate only in emulated processes, not on production devices, so this
        // cleanup cannot be relied on.
        MMKV.onExit();
        super.onTerminate();
    }

    /**
     * The remaining lifecycle callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
