/*
 * Process-wide singleton that listens for broadcasts controlling the H5 web process: its
 * constructor registers one receiver for seven actions, and onReceive dispatches by action. The
 * reference-count broadcasts adjust pageCount through onH5PageAdded and onH5PageRemoved. The two
 * kill actions check that count, and one of them also checks the static h5PageIntoed flag, so the
 * process exits only when no pages are open and only inside the process whose name ends in the H5
 * suffix. Event-bus broadcasts go to the DataPoster given to setListener, and the main-data action
 * starts a MainProcessTransport fetch.
 */
package app.h5process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import vcsp.util.AppInfo;
import vcsp.util.DeviceUtils;
import vcsp.util.LogUtils2;

import java.io.Serializable;

public class H5ProcessReceiver {
    /**
     * Eagerly created, so loading the class runs the constructor and registers the receiver with
     * the application context; a failure stops the remaining registrations but is only logged.
     */
    private static H5ProcessReceiver instance = new H5ProcessReceiver();
    private Context appContext = null;
    private DataPoster listener;
    /**
     * Count of open H5 pages; a remove without a matching add makes it negative, and noH5Pages
     * then returns false until it climbs back to zero.
     */
    private int pageCount;
    /**
     * Set when any page is added and cleared only by the delayed kill task; BROARDCAST_KILL_H5
     * does nothing while it is false.
     */
    public static boolean h5PageIntoed = false;

    private H5ProcessReceiver() {
        this.pageCount = 0;
        this.appContext = AppInfo.getContext();
        try {
            LogUtils2.info(H5ProcessReceiver.class, "registerReceiver");
            registerAction("BROARDCAST_ACTION_KILLPROCESS");
            registerAction("BROARDCAST_ACTION_GETMAINDATA");
            registerAction("BROARDCAST_ACTION_EVENTBUS");
            registerAction("BROARDCAST_KILL_H5");
            registerAction("BROARDCAST_ACTION_CALENDAR_UPDATE");
            registerAction("com.ralvevo.jalsalia.BROARDCAST_H5_REF_ADD");
            registerAction("com.ralvevo.jalsalia.BROARDCAST_H5_REF_DEL");
        } catch (Exception e) {
            LogUtils2.errorWithCaller(H5ProcessReceiver.class, "registerReceiver error", e);
        }
    }

    private void registerAction(String action) {
        IntentFilter filter = new IntentFilter(action);
        // From API 33 the receiver is registered as not exported, so only this app's own
        // broadcasts reach it; on older versions senders must hold the app's component permission
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.appContext.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.appContext.registerReceiver(this.receiver, filter, "vcsp.permission.access_my_components", null);
        }
    }

    public void setListener(DataPoster dataPoster) {
        this.listener = dataPoster;
    }

    public void onH5PageAdded() {
        this.pageCount++;
        h5PageIntoed = true;
    }

    public void onH5PageRemoved() {
        this.pageCount--;
    }

    public boolean noH5Pages() {
        return this.pageCount == 0;
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("BROARDCAST_ACTION_KILLPROCESS".equals(action)) {
                    LogUtils2.info(H5ProcessReceiver.class, "H5Process kill startImproveUserInfoToMyCenterProcess");
                    // Exits at once with no restart broadcast, and only when no pages are open and
                    // this is the H5 process, so other processes that receive the same broadcast
                    // ignore it.
                    if (H5ProcessReceiver.this.noH5Pages() && DeviceUtils.getProcessName().endsWith(":com.synerel.vcsp.h5")) {
                        System.exit(0);
                        return;
                    }
                    return;
                }
                if ("BROARDCAST_ACTION_GETMAINDATA".equals(action)) {
                    LogUtils2.info(H5ProcessReceiver.class, "H5Process getData startImproveUserInfoToMyCenterProcess");
                    // A null listener only refreshes the main-process data; no callback is queued.
                    MainProcessTransport.getInstance().getMainProcessData(null);
                } else if ("BROARDCAST_ACTION_EVENTBUS".equals(action)) {
                    Serializable serializableExtra = intent.getSerializableExtra("BROARDCAST_DATA_KEY");
                    // A missing payload and an unset listener both drop the event silently.
                    if (serializableExtra == null || H5ProcessReceiver.this.listener == null) {
                        return;
                    }
                    H5ProcessReceiver.this.listener.post(serializableExtra);
                } else if ("BROARDCAST_KILL_H5".equals(action)) {
                    LogUtils2.info(H5ProcessReceiver.class, "testH5 kill BROARDCAST_KILL_H5 mIsH5PageIntoed " + H5ProcessReceiver.h5PageIntoed);
                    // Also requires that a page was opened at some point, so an H5 process that
                    // never showed a page is not killed.
                    if (H5ProcessReceiver.h5PageIntoed && H5ProcessReceiver.this.noH5Pages() && DeviceUtils.getProcessName().endsWith(":com.synerel.vcsp.h5")) {
                        // The restart request goes out first, and the exit is deferred by 500 ms
                        // on a Handler bound to the receiving thread's looper, which is the main
                        // thread for this receiver.
                        context.sendBroadcast(new Intent("BROARDCAST_RESTART_H5"));
                        new Handler().postDelayed(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                LogUtils2.info(H5ProcessReceiver.class, "testH5 do kill BROARDCAST_KILL_H5");
                                H5ProcessReceiver.h5PageIntoed = false;
                                System.exit(0);
                            }
                        }, 500L);
                    }
                } else if ("com.ralvevo.jalsalia.BROARDCAST_H5_REF_ADD".equals(action)) {
                    H5ProcessReceiver.this.onH5PageAdded();
                } else if ("com.ralvevo.jalsalia.BROARDCAST_H5_REF_DEL".equals(action)) {
                    H5ProcessReceiver.this.onH5PageRemoved();
                }
            }
        }
    };

    public static H5ProcessReceiver getInstance() {
        return instance;
    }
}
