/*
 * Logs an error under PLog's tag when the PLog singleton reports that no logs config is set; it
 * neither throws nor stops the caller.
 */
package app.logging;

import android.util.Log;

import com.blackbox.plog.pLogs.PLog;

public abstract class DataLoggerGuard {
    public static final void checkPLogInitialized() {
        PLog pLog = PLog.INSTANCE;
        if (!pLog.isLogsConfigSet()) {
            Log.e(
                    pLog.getTAG$plog_release(),
                    "PLog Not Initialized! Plogger must be initialized with config file before calling DataLogger!"
            );
        }
    }
}
