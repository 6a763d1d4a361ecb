// Stand-in for the PLogger library's com.blackbox.plog.pLogs.PLog (not served here): the logger
// object and whether a logs configuration was set. Nothing in this app sets one.
package com.blackbox.plog.pLogs;

public final class PLog {
    public static final PLog INSTANCE = new PLog();

    private static final String TAG = "PLogger";

    private boolean logsConfigSet;

    private PLog() {
    }

    public boolean isLogsConfigSet() {
        return logsConfigSet;
    }

    /** The library's internal tag accessor, under its Kotlin-mangled name. */
    public String getTAG$plog_release() {
        return TAG;
    }
}
