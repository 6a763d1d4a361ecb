/*
 * Holds back a subclass's setup until data arrives from the H5 process transport, with a
 * two-second fallback. onCreate takes a reference on the H5 process manager and onDestroy gives it
 * back, also clearing pending runnables and the transport listener. requestMainProcessData shows a
 * progress dialog, registers the listener and schedules the timeout. Whichever of result or
 * timeout runs first cancels the other, dismisses the dialog and calls init on the main thread.
 * Subclasses can override isUseMultiProcessMode to skip the reference counting.
 */
package com.synerel.vosapp.commons.logic.baseview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralvevo.jalsalia.commons.h5process.h5.H5ProcessManager;
import com.ralvevo.jalsalia.commons.h5process.h5.H5ProcessTransportManager;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.TimeTracking;

/**
 * 多进程模式下父activity，主要处理子进程数据获取
 */

public abstract class BaseMultiProcessActivity extends CordovaBaseActivity {

    /**
     * Bound to the main looper, so both runnables, and thus init, run on the UI thread even if the
     * transport reports from another thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Cancels the pending timeout before posting the work, so init is not reached a second time
     * through the timeout path.
     */
    private H5ProcessTransportManager.IWebViewTransport transportCallback = new H5ProcessTransportManager.IWebViewTransport() {

        @Override
        public void onTransportResult() {
            MyLog.info(BaseMultiProcessActivity.class, "onTransportResult");
            mainHandler.removeCallbacks(timeoutRunnable);
            mainHandler.post(transportRunnable);
        }
    };

    /**
     * Runs 2000 ms after the request if no result came. It unregisters the listener and drops any
     * queued transportRunnable, so init runs once, without the data.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            H5ProcessTransportManager.getInstance().removeCallback(transportCallback);
            mainHandler.removeCallbacks(transportRunnable);
            SimpleProgressDialog.dismiss();
            MyLog.info("BaseMultiProcessActivity", "timeoutRunnable");
            BaseMultiProcessActivity.this.init();
        }
    };

    private Runnable transportRunnable = new Runnable() {

        @Override
        public void run() {
            // Closes the timing span opened in acquireH5Process; the label must match exactly.
            TimeTracking.end("NewSpecialActivity获取H5进程数据完成");
            SimpleProgressDialog.dismiss();
            MyLog.info("BaseMultiProcessActivity", "transportRunnable");
            BaseMultiProcessActivity.this.init();
            H5ProcessTransportManager.getInstance().removeCallback(transportCallback);
        }
    };

    private void acquireH5Process(Bundle savedInstanceState) {
        //开始获取H5进程数据
        TimeTracking.start("NewSpecialActivity获取H5进程数据完成");
        // Paired with deleteRefCount in releaseH5Process. Both are guarded by
        // isUseMultiProcessMode, so the count stays balanced while that method returns the same
        // value.
        H5ProcessManager.getInstance().addRefCount();
    }

    private void releaseH5Process() {
        try {
            if (mainHandler != null) {
                // Pending runnables are removed so neither calls init on an activity that is being
                // destroyed.
                mainHandler.removeCallbacks(timeoutRunnable);
                mainHandler.removeCallbacks(transportRunnable);
            }
        } catch (Exception e) {
            MyLog.error(BaseMultiProcessActivity.class, "onDestroy error", e);
        }
        H5ProcessManager.getInstance().deleteRefCount();
        H5ProcessTransportManager.getInstance().removeCallback(transportCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.isUseMultiProcessMode()) {
            acquireH5Process(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.isUseMultiProcessMode()) {
            releaseH5Process();
        }
    }

    protected void requestMainProcessData() {
        SimpleProgressDialog.show(this);
        H5ProcessTransportManager.getInstance().getMainProcessData(transportCallback);
        mainHandler.postDelayed(timeoutRunnable, 2000L);
    }

    /**
     * Subclass setup, run after main-process data arrives or the request times out.
     */
    protected abstract void init();

    @Override
    public boolean isUseMultiProcessMode() {
        return true;
    }
}
