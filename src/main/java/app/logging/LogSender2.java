/*
 * Forwards log objects to a pluggable queue and drives its sending, using static state installed
 * by setup. Until setup runs with a non-null queue, addLog drops objects, sendWithBackoff does
 * nothing and isQueueEmpty reports false.
 */
package app.logging;

import network.BaseApiManager;

import vcsp.util.LogUtils2;

public class LogSender2 {
    private static LogQueue logSink;
    private static BaseApiManager config;
    public interface LogQueue {
        void cache(Object e);
        boolean empty();
        boolean isMetContinuousErrors();
        void send();
    }

    public static void addLog(Object object) {
        if (null != logSink) {
            logSink.cache(object);
        }
    }

    public static void sendWithBackoff() {
        if (null != logSink) {
            // When the queue reports continuous errors, a one-time event is uploaded (uploadOnce
            // skips keys it has already seen) and the calling thread pauses 30 seconds before
            // sending again.
            if (logSink.isMetContinuousErrors()) {
                LogUploader.uploadOnce("active_te_netcontinuous_errors", config);
                try {
                    Thread.sleep(30 * 1000);
                } catch (InterruptedException e) {
                    LogUtils2.errorWithCaller(LogSender2.class, "failed to sleepa..", e);
                }
            }
            logSink.send();
        }
    }

    public static boolean isQueueEmpty() {
        return null != logSink && logSink.empty();
    }

    /**
     * Setup log sender
     *
     * @param logSink     The queue that actually store logs and send them out
     * @param apiManager  The api manager used for uploading
     */
    public static void setup(LogQueue logSink, BaseApiManager apiManager) {
        LogSender2.config = apiManager;
        LogSender2.logSink = logSink;
    }

}
