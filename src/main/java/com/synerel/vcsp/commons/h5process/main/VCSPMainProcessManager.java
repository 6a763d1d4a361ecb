/*
 * Runs in the main process and connects it with the H5 process through broadcasts restricted to
 * this app's package. init registers processReceiveOrderBroadcast, which re-posts Serializable
 * payloads from BROARDCAST_ACTION_EVENTBUS broadcasts on the local VCSPVipEventbus; destroy
 * unregisters it, so the two calls belong in pairs. In the other direction, the notify methods and
 * killH5ProcessBackground build intents for the H5 side, usually only when isH5ProcessRunning
 * finds that process. checkProcessAndOpen starts VCSPH5ProcessService when that process is not
 * found. A single instance is built eagerly and holds the context it reads from VCSPCommonsConfig.
 */
package com.synerel.vcsp.commons.h5process.main;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.synerel.vcsp.common.event.VCSPIMultiProcessEventPost;
import com.synerel.vcsp.common.event.VCSPVipEventbus;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.commons.h5process.h5.VCSPH5ProcessService;

import java.io.Serializable;
import java.util.List;

public class VCSPMainProcessManager implements VCSPIMultiProcessEventPost{

    /**
     * Built when the class loads, so the constructor reads VCSPCommonsConfig.getContext() at that
     * moment, and every later registration and broadcast uses that context.
     */
    private static VCSPMainProcessManager mainProcessManager = new VCSPMainProcessManager();
    private VCSPMainProcessManager(){
        this.context = VCSPCommonsConfig.getContext();
    }
    public static VCSPMainProcessManager getInstance(){
        return mainProcessManager;
    }
    private Context context = null;
    /**
     * 广播接收事件处理
     */
    public BroadcastReceiver processReceiveOrderBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only event-bus broadcasts carry a payload to forward, so a null intent or any other
            // action is dropped.
            if (intent == null || !("BROARDCAST_ACTION_EVENTBUS".equals(intent.getAction()))) {
                return;
            }

            // The payload travels under BROARDCAST_DATA_KEY, the same key notifyH5ProcessMessage
            // writes; a broadcast without it posts nothing.
            Serializable serializable = intent.getSerializableExtra("BROARDCAST_DATA_KEY");
            if (serializable != null) {
                try {
                    // Re-posts the object on this process's event bus; a failure here is logged
                    // and not rethrown, so onReceive returns normally.
                    VCSPVipEventbus.getDefault().post(serializable);
                } catch (Exception e) {
                    VCSPMyLog.error(VCSPMainProcessManager.class, "MainProcessManager eventbus post");
                }
            }

        }
    };

    /**
     * H5进程判断
     */
    private boolean isH5ProcessRunning(Context context) {
        // Returns false whenever the system service or the process list is unavailable or empty,
        // so callers treat an unknown state as not running.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> infoList = activityManager.getRunningAppProcesses();
        if (infoList == null || infoList.isEmpty()) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : infoList) {
            if (appProcess == null) {
                continue;
            }
            String procName = appProcess.processName;
            // The H5 process is recognised by its name suffix: a process named like
            // <package>:com.synerel.vcsp.h5 matches, while <package> alone does not.
            if (procName != null && procName.endsWith(":com.synerel.vcsp.h5")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 发送事件广播
     * 用于通知h5进程接收到对应广播事件
     */
    private void notifyH5ProcessMessage(String event, Object message, boolean isSend) {
        try {
            // When isSend is true, the intent goes out unconditionally; when it is false, the
            // intent goes out only if the H5 process is found, so notifyEvent(msg) sends nothing
            // while that process is absent.
            if (!isSend ? isH5ProcessRunning(context) : isSend) {
                Intent intent = new Intent(event);
                // Limits delivery to receivers inside this app's package.
                intent.setPackage(context.getPackageName());
                // A message that is not Serializable is not attached, so the broadcast still goes
                // out, carrying only the action.
                if (message != null && message instanceof Serializable) {
                    intent.putExtra("BROARDCAST_DATA_KEY", (Serializable) message);
                }
                context.sendBroadcast(intent);
            }

        } catch (Exception e) {
            VCSPMyLog.error(VCSPMainProcessManager.class, "notifyH5ProcessGetMainData sendBroadcast error", e);
        }
    }

    /**
     * 判断是否启动H5
     */
    public void checkProcessAndOpen(Context context) {
        VCSPMyLog.info(VCSPMainProcessManager.class, "checkProcessAndOpen ");
        // Starts the service only when no H5 process is found; a start failure is logged and not
        // rethrown.
        if (!isH5ProcessRunning(context)) {
            try {
                Intent h5ServiceIntent = new Intent(context, VCSPH5ProcessService.class);
                context.startService(h5ServiceIntent);
            } catch (Exception e) {
                VCSPMyLog.error(VCSPMainProcessManager.class, "startService H5ProcessService error", e);
            }
        }
    }

    /**
     * 参数销毁
     */
    public void destroy(){
        try {
            // Unregistering a receiver that was never registered throws; the exception is logged,
            // so destroy can run even after a failed init.
            context.unregisterReceiver(processReceiveOrderBroadcast);
        } catch (Exception e) {
            VCSPMyLog.error(VCSPMainProcessManager.class, "registerReceiver error", e);
        }
    }

    /**
     * 初始化数据
     */
    public void init(){
        try {
            VCSPMyLog.info(VCSPMainProcessManager.class, "registerReceiver");
            // On API 33 and later the receiver is registered as not exported; earlier versions
            // instead require senders to hold vcsp.permission.access_my_components.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(processReceiveOrderBroadcast, new IntentFilter("BROARDCAST_ACTION_EVENTBUS"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(processReceiveOrderBroadcast, new IntentFilter("BROARDCAST_ACTION_EVENTBUS"), "vcsp.permission.access_my_components", null);
            }
        } catch (Exception e) {
            VCSPMyLog.error(VCSPMainProcessManager.class, "registerReceiver error", e);
        }
    }

    /**
     * 关闭H5进程
     */
    public void killH5ProcessBackground(Context context) {
        try {
            // The kill request is broadcast only when the H5 process is found; otherwise nothing
            // is sent.
            if (isH5ProcessRunning(context)) {
                Intent intent = new Intent();
                intent.setAction("BROARDCAST_ACTION_KILLPROCESS");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            VCSPMyLog.error(VCSPMainProcessManager.class, "sendBroadcast error", e);
        }
    }

    /**
     * Sends only when the H5 process is running.
     */
    @Override
    public void notifyEvent(Object message) {
        notifyH5ProcessMessage("BROARDCAST_ACTION_EVENTBUS", message, false);
    }

    /**
     * Sends the main-data action with no payload, and only when the H5 process is running.
     */
    public void notifyH5ProcessGetMainData(){
        notifyH5ProcessMessage("BROARDCAST_ACTION_GETMAINDATA", null,false);
    }

    /**
     * Passing isSend as true skips the running-process check.
     */
    @Override
    public void notifyEvent(Object message, boolean isSend){
        notifyH5ProcessMessage("BROARDCAST_ACTION_EVENTBUS", message, isSend);
    }

}
