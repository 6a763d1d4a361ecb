/*
 * Runs one background loop that pushes stored log data through DataStrategy.Upload while the
 * device is connected. The singleton from getLogSender starts the thread once. Each pass sleeps 10
 * seconds when there is no network. Otherwise it uploads and pauses 200 ms, then sleeps a further
 * 3 seconds when storage is empty or an exception was thrown. setCanBreak asks the loop to stop.
 */
package com.ralvevo.jalsalia.commons.logger.mechanism;

import com.ralvevo.jalsalia.commons.logger.Function;
import com.ralvevo.jalsalia.commons.utils.MyLog;

public class LogSender {

    private Thread mThread;

    private static final int INTERVAL_BASE = 200;
    private static final int INTERVAL_FOR_PER = 10000;
    private static final int INTERVAL_NO_LOG = 3000;
    private static final int INTERVAL_NO_NET = 10000;

    public static boolean mIsFirstRun = true;
    /**
     * Volatile so that the loop thread sees a value written by setCanBreak from another thread.
     */
    private static volatile boolean mCanBreak = false;
    private static LogSender mLogSender = null;

    private static boolean canBreak() {
        return mCanBreak;
    }

    private LogSender() {
    }

    public static synchronized LogSender getLogSender() {
        if (mLogSender == null) {
            mLogSender = new LogSender();
        }
        return mLogSender;
    }

    private static class StrategyRunner implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    // 无网络则休眠
                    if (!Function.isConnected()) {
                        Thread.sleep(INTERVAL_NO_NET);
                        continue;
                    }

                    // 执行发送处理
                    DataStrategy.Upload();

                    // 上传完成后休眠
                    Thread.sleep(INTERVAL_BASE);

                    // 存储空则进入休眠
                    if (DataStrategy.empty()) {
                        Thread.sleep(INTERVAL_NO_LOG);
                        continue;
                    }
                } catch (Exception e) {
                    try {
                        Thread.sleep(INTERVAL_NO_LOG);
                    } catch (InterruptedException e1) {
                        MyLog.error(LogSender.class, e1);
                    }
                }

                // The continue paths above skip this check, so a stop request takes effect only
                // after a pass that uploaded with data still stored, or one that caught an
                // exception.
                if (LogSender.canBreak()) {
                    break;
                }
            }
        }
    }

    public static void setCanBreak(boolean canbreak) {
        LogSender.mCanBreak = canbreak;
    }

    public void start() {
        MyLog.info(LogSender.class, "LogSender LogTest start");
        // The thread is created only on the first start. Once the loop ends, mThread stays set, so
        // later calls start no new thread.
        if (mThread == null) {
            mThread = new Thread(new StrategyRunner());
            mThread.start();
        }
        mIsFirstRun = true;
    }
}
