/*
 * Singleton that listens for app broadcasts in the H5 process and decides when that process should
 * end. A count of open H5 pages is raised and lowered by REF_ADD and REF_DEL broadcasts or by
 * direct calls. That count gates each self-exit: kill requests, the delayed exit after a restart
 * request, and the memory check all act only when the count is zero. Other broadcasts start a
 * main-process data fetch through VCSPH5ProcessTransportManager, or forward an event payload to
 * the proxy given by setProxy.
 */
package com.synerel.vcsp.commons.h5process.h5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.commons.h5process.VCSPH5ProcessConstants;

public class VCSPH5ProcessManager {
    /**
     * Created eagerly when the class loads, so the receivers are registered then.
     * VCSPCommonsConfig.getContext() must already return a context, or registration fails and is
     * only logged.
     */
    private static VCSPH5ProcessManager h5ProcessManager = new VCSPH5ProcessManager();
    private Context context = null;
    private VCSPH5ProcessManagerProxy proxy;
    /**
     * isNoH5ActivityRunning tests for exactly zero, so a count that has dropped to -1 still reads
     * as pages running.
     */
    private int sum = 0 ;
    /**
     * Set by each addRefCount and cleared only just before the delayed exit; KILL_H5 acts only
     * while it is true.
     */
    public static boolean mIsH5PageIntoed = false;

    /**
     * All registrations share one try block, so a failure on one filter also skips the filters
     * after it.
     */
    private VCSPH5ProcessManager() {
        context = VCSPCommonsConfig.getContext();
        try {
            VCSPMyLog.info(VCSPH5ProcessManager.class, "registerReceiver");
            registerAppReceiver(new IntentFilter(VCSPH5ProcessConstants.BROARDCAST_ACTION_KILLPROCESS));
            registerAppReceiver(new IntentFilter(VCSPH5ProcessConstants.BROARDCAST_ACTION_GETMAINDATA));
            registerAppReceiver(new IntentFilter(VCSPH5ProcessConstants.BROARDCAST_ACTION_EVENTBUS));
            registerAppReceiver(new IntentFilter(VCSPH5ProcessConstants.BROARDCAST_KILL_H5));
            registerAppReceiver(new IntentFilter(VCSPH5ProcessConstants.BROARDCAST_ACTION_CALENDAR_UPDATE));
            registerAppReceiver(new IntentFilter(VCSPH5ProcessConstants.BROARDCAST_H5_REF_ADD));
            registerAppReceiver(new IntentFilter(VCSPH5ProcessConstants.BROARDCAST_H5_REF_DEL));
        } catch (Exception e){
            VCSPMyLog.error(VCSPH5ProcessManager.class,"registerReceiver error",e);
        }
    }

    /**
     * On API 33 and above the receiver is registered as not exported. On older versions the sender
     * must instead hold the named permission. Every filter uses the same receiver object.
     */
    private void registerAppReceiver(IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(h5ProcessReceiveOrderBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(h5ProcessReceiveOrderBroadcast, filter, "vcsp.permission.access_my_components", null);
        }
    }

    /**
     * One unregister call removes the receiver for every filter it was registered with; a repeated
     * call throws, and the exception is only logged.
     */
    public void onDestroy(){
        try {
            context.unregisterReceiver(h5ProcessReceiveOrderBroadcast) ;
        } catch (Exception e){
            VCSPMyLog.error(VCSPH5ProcessManager.class,"unregisterReceiver error",e);
        }

    }

    public static VCSPH5ProcessManager getInstance() {
        return h5ProcessManager;
    }

    public void addRefCount() {
        sum++;
        //标记已经进入webView。
        mIsH5PageIntoed = true;
    }
    public void deleteRefCount() {
        sum--;
    }
    /**
     * Exits only when no H5 page is open and used heap is at least two thirds of the maximum heap.
     * For example, with a 300 MB max the limit is 200 MB, so 210 MB in use exits and 150 MB does
     * not. Unlike the broadcast paths, this exit does not check the process name.
     */
    public void checkProcessAndExit(Context context){

        boolean memoryHigh = false;
        VCSPMyLog.info(VCSPH5ProcessManager.class,"H5ProcessManager checkProcessAndExit");
        if(isNoH5ActivityRunning()){
            long allocated = Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory();
            // Multiplying before dividing keeps the limit exact in long arithmetic.
            memoryHigh = allocated >= Runtime.getRuntime().maxMemory() * 2 / 3 ;
            VCSPMyLog.info(VCSPH5ProcessManager.class,"allocated size = " + allocated +", result = " + memoryHigh);
        }
        if(memoryHigh) System.exit(0);
    }

    public boolean isNoH5ActivityRunning() {
       return this.sum == 0;
    }

    /**
     * Runs on the main thread, as registerReceiver is called without a handler.
     */
    public BroadcastReceiver h5ProcessReceiveOrderBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (VCSPH5ProcessConstants.BROARDCAST_ACTION_KILLPROCESS.equals(action)) {
                VCSPMyLog.info(VCSPH5ProcessManager.class,"H5Process kill startImproveUserInfoToMyCenterProcess");
                if (isNoH5ActivityRunning()) {
                    String processName = VCSPSDKUtils.getCurProcessName();
                    // Only a process whose name ends with this suffix exits; any other process
                    // receiving the broadcast ignores it.
                    if (processName.endsWith(":com.synerel.vcsp.h5")) {
                        System.exit(0);
                    }
                }
            } else if (VCSPH5ProcessConstants.BROARDCAST_ACTION_GETMAINDATA.equals(action)) {
                VCSPMyLog.info(VCSPH5ProcessManager.class,"H5Process getData startImproveUserInfoToMyCenterProcess");
                // A null callback means the fetch runs without notifying any listener.
                VCSPH5ProcessTransportManager.getInstance().getMainProcessData(null);
            } else if (VCSPH5ProcessConstants.BROARDCAST_ACTION_EVENTBUS.equals(action)) {
                Object object = intent.getSerializableExtra(VCSPH5ProcessConstants.BROARDCAST_DATA_KEY);
                // The payload is dropped without a log if it is missing or no proxy has been set.
                if(object == null || proxy == null) return;
                proxy.handleData(object);
            } else if (VCSPH5ProcessConstants.BROARDCAST_KILL_H5.equals(action)) {
                // Reads the static flag once, so the log line and the check see the same value.
                boolean isPageIntoed = mIsH5PageIntoed;
                VCSPMyLog.info(VCSPH5ProcessManager.class,"testH5 kill BROARDCAST_KILL_H5 mIsH5PageIntoed " + isPageIntoed);
                //如果进过页面，且正处于h5进程，则kill；
                if (isPageIntoed && isNoH5ActivityRunning()) {
                    String processName = VCSPSDKUtils.getCurProcessName();
                    if (processName.endsWith(":com.synerel.vcsp.h5")) {
                        // RESTART_H5 is sent through the receiver's context before the process
                        // exits.
                        context.sendBroadcast(new Intent(VCSPH5ProcessConstants.BROARDCAST_RESTART_H5));

                        // Handler() binds to the current looper, which is the main thread here;
                        // the exit runs 500 ms later, after the restart broadcast has been sent.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VCSPMyLog.info(VCSPH5ProcessManager.class,"testH5 do kill BROARDCAST_KILL_H5");
                                mIsH5PageIntoed = false;
                                System.exit(0);
                            }
                        },500L);
                    }
                }
            } else if (VCSPH5ProcessConstants.BROARDCAST_H5_REF_ADD.equals(action)) {
                // Pages in other code paths adjust the count by broadcast instead of calling these
                // methods directly.
                addRefCount() ;
            } else if (VCSPH5ProcessConstants.BROARDCAST_H5_REF_DEL.equals(action)) {
                deleteRefCount();
            }
        }
    };

    public void setProxy(VCSPH5ProcessManagerProxy proxy) {
        this.proxy = proxy;
    }
}
