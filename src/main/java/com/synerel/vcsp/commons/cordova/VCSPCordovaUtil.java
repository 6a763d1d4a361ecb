/*
 * Prepares the hybrid web layer for whichever process the app is running in, and holds a map of
 * custom plugins. start must run first: it stores the context and the current process name, which
 * isMainProcess and initH5Process both read. In the main process, it asks the main-process manager
 * to check for the H5 process and open it, installs a one-time receiver that repeats that check
 * one second after each restart broadcast, and then initialises the manager. In a process whose
 * name contains the H5 marker, it installs the H5 manager proxy and sends multi-process events
 * through the main-process manager. Last, the supplied plugin map replaces the stored one.
 */
package com.synerel.vcsp.commons.cordova;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.commons.cordova.base.VCSPCordovaUtils;
import com.synerel.vcsp.commons.h5process.h5.VCSPH5ProcessManager;
import com.synerel.vcsp.commons.h5process.h5.VCSPH5ProcessManagerProxyImpl;
import com.synerel.vcsp.commons.h5process.main.VCSPMainProcessManager;

import java.util.HashMap;

public class VCSPCordovaUtil {
    /**
     * Null until start is called. The restart receiver is registered on this context.
     */
    public static Context context;

    public static String proccessName;

    /**
     * The same map object is kept for the class's lifetime and refilled in place, so a reference
     * returned by getCustomPlugin reflects later start calls.
     */
    private static HashMap<String, String> customPlugin = new HashMap<>();

    /**
     * Goes to VCSPCordovaUtils' own table and does not touch customPlugin.
     */
    public static void addPluginMap(String actionKey, Class actionClass) {
        VCSPCordovaUtils.addPluginMap(actionKey, actionClass);
    }

    public static HashMap<String, String> getCustomPlugin() {
        return customPlugin;
    }

    private static void initH5Process() {
        // Order matters here: the H5 process is checked and opened first, then the restart
        // receiver is installed, and only then is the manager initialised.
        if (isMainProcess()) {
            VCSPMainProcessManager.getInstance().checkProcessAndOpen(context);
            initRestartH5Reciver();
            VCSPMainProcessManager.getInstance().init();
        }
        // This test is independent of the main-process branch. A process runs both only if its
        // name equals the package name and also contains the marker.
        if (!TextUtils.isEmpty(proccessName) && proccessName.contains("com.synerel.vcsp.h5")) {
            VCSPH5ProcessManager.getInstance().setProxy(new VCSPH5ProcessManagerProxyImpl());
            VCSPCommonsConfig.setMultiProcessEventPost(VCSPMainProcessManager.getInstance());
        }
    }

    /**
     * Set after the restart receiver is registered, so repeated start calls in the main process
     * register it only once.
     */
    private static boolean mIsInitReceiver = false;

    //初始化重启的Reciver
    private static void initRestartH5Reciver() {
        if(!mIsInitReceiver) {
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {
                    String action = intent.getAction();
                    LogUtils.info(VCSPCordovaUtil.class, " testH5 action " + action);
                    if (action.equals("BROARDCAST_RESTART_H5")) {
                        // The check is posted to the main thread with a 1000 ms delay instead of
                        // running inside onReceive.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.info(VCSPCordovaUtil.class, " testH5 checkProcessAndOpen");
                                VCSPMainProcessManager.getInstance().checkProcessAndOpen(context);
                            }
                        },1000);

                    }
                }
            };

            LogUtils.info(VCSPCordovaUtil.class, " testH5 mIsInitReceiver " + mIsInitReceiver);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("BROARDCAST_RESTART_H5");
            context.registerReceiver(broadcastReceiver, intentFilter);
            mIsInitReceiver = true;
        }

    }

    private static boolean isMainProcess() {
        // True only when proccessName is non-empty and equals the package name. For example,
        // "com.example" with package "com.example" gives true, while "com.example:h5" gives false.
        return !(TextUtils.isEmpty(proccessName) || !proccessName.equals(context.getPackageName()));
    }

    private static void setCustomPlugin(HashMap<String, String> customPlugin) {
        // The map is cleared first, so passing null leaves it empty rather than keeping old
        // entries.
        VCSPCordovaUtil.customPlugin.clear();
        if (customPlugin != null) {
            VCSPCordovaUtil.customPlugin.putAll(customPlugin);
        }
    }

    /**
     * Process setup uses the context and process name stored on the two lines above, and it runs
     * before the plugin map is replaced.
     */
    public static void start(Context context, HashMap<String, String> customPlugin) {
        VCSPCordovaUtil.context = context;
        proccessName = VCSPSDKUtils.getCurProcessName();
        initH5Process();
        setCustomPlugin(customPlugin);
    }
}
