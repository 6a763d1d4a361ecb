/*
 * Runs one background loop that keeps asking LogSender2 to send queued logs while the transport is
 * online. getInstance returns one shared object, and its start2 creates the thread only on the
 * first call, so later calls start no second loop.
 */
package app.logging;

import com.synerel.vcsp.statistics.logger.LogTransport;

import vcsp.util.LogUtils2;

public class LogSenderThread {
    public static boolean enabled = true;

    private Thread thread;
    private static LogSenderThread instance;

    private LogSenderThread() {

    }

    public synchronized static LogSenderThread getInstance() {
        if (instance == null) {
            instance = new LogSenderThread();
        }
        return instance;
    }

    public void start2() {
        LogUtils2.info(LogSenderThread.class, "VCSPLogSender LogTest start");
        if (thread == null) {
            thread = new Thread(new SenderRunner());
            thread.start();
        }
        enabled = true;
    }

    /**
     * Sending loop
     */
    private static class SenderRunner implements Runnable {
        @Override
        public void run() {
            LogUtils2.info(LogSenderThread.class, "VCSPLogSender LogTest StrategyRunner startImproveUserInfoToMyCenterProcess");
            // Pacing is 200 ms after each send, 3 s more when the queue is empty, 10 s while
            // offline and 3 s after any exception; the loop never exits, and an interrupt during
            // that last sleep is ignored.
            while (true) {
                try {
                    if (LogTransport.isOnline()) {
                        LogSender2.sendWithBackoff();
                        Thread.sleep(200);
                        if (LogSender2.isQueueEmpty()) {
                            // Waiting for a new log
                            Thread.sleep(3000);
                        }
                    } else {
                        Thread.sleep(10000);
                    }
                } catch (Exception e) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e1) {
                    }
                }
            }
        }
    }
}
