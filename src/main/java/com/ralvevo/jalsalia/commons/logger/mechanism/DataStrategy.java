/*
 * Static front for whichever DataStrategyImpl setStrategy installs. Every call forwards to it and
 * does nothing while none is set; in that case empty and isAvailable both return false. When the
 * implementation reports continuous errors, Upload waits ERRORS_INTERVAL_TIME on the caller's
 * thread before sending.
 */
package com.ralvevo.jalsalia.commons.logger.mechanism;

import com.ralvevo.jalsalia.commons.utils.MyLog;

public class DataStrategy {

    /**
     * Each setStrategy call replaces this whole, and null turns every forwarding call back into a
     * no-op.
     */
    private static DataStrategyImpl IMPL;

    public static void Record(Object object) {
        if (IMPL != null) {
            IMPL.cache(object);
        }
    }

    public static void RecordImmediately() {
        if (IMPL != null) {
            IMPL.save();
        }
    }

    public static void Upload() {
        if (IMPL != null) {
            if (IMPL.isMetContinuousErrors()) {
                try {
                    Thread.sleep(ERRORS_INTERVAL_TIME);
                } catch (InterruptedException  e) {
                    // An interrupted wait is logged and the send still goes ahead.
                    MyLog.error(DataStrategy.class, "failed to sleepa..", e);
                }
            }
            IMPL.send();
        }
    }

    public static boolean empty() {
        return IMPL != null ? IMPL.empty() : false;
    }

    public static void RecordOnly(Object object) {
        if (IMPL != null) {
            IMPL.cacheOnlyDatabase(object);
        }
    }

    public static boolean isAvailable() {
        return IMPL != null;
    }

    public static final long ERRORS_INTERVAL_TIME = 30000; /* 30 seconds */

    public static void setStrategy(DataStrategyImpl impl) {
        IMPL = impl;
    }

    public interface DataStrategyImpl {
        public void cache(Object object);

        public void cacheOnlyDatabase(Object object);

        public void save();

        public void send();

        public boolean isMetContinuousErrors();

        public boolean empty();
    }
}
