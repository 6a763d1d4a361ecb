/*
 * Keeps one process-wide manager that owns the log database queue, the sender and a main-looper
 * Handler. init replaces any existing manager, first closing the old one by removing its runnable
 * and terminating its queue, then clears outdated logs from the new queue. self builds a manager
 * lazily from CommonsConfig's context when init has not run, so record works before init; record
 * and setProxy forward to the queue and the sender.
 */
package com.ralvevo.jalsalia.commons.logger.batch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.proxy.HttpRequsetProxy;

public class VipLogManager{

    VipLogDBQueue queue;
    VipLogSender sender;
    Context mApp;
    Handler handler;
    Runnable runnable;
    boolean isExit = false;

    private static VipLogManager manager;

    private VipLogManager(Context con) {
        queue = new VipLogDBQueue(con);
        sender = new VipLogSender(con);
        mApp = con;
        // Bound to the main looper, so anything posted through it runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
            }
        };

    }

    private void launch() {

    }

    private void close() {
        handler.removeCallbacks(runnable);
        queue.terminate();
    }

    public static void init(Context con) {
        MyLog.info(VipLogManager.class,"init()");
        if(manager != null) {
            MyLog.info(VipLogManager.class,"but manager already exist, or last one not terminate");
            manager.close();
        }
        manager = new VipLogManager(con);
        manager.launch();
        manager.queue.clearOutdatedLogs();

    }

    public static void record(Object log) {
        MyLog.info(VipLogManager.class,"record()");
        self().queue.recordLog(log);
    }

    public static void terminate() {


    }

    public static VipLogManager self() {
        if (manager == null) {
            MyLog.info(VipLogManager.class,"self() : manager not yet exist, now construct");
            manager = new VipLogManager(CommonsConfig.getInstance().getContext());
        }
        return manager;
    }

    public void setProxy(HttpRequsetProxy proxy) {
        this.sender.setProxy(proxy);
    }

}
