package app.startup;

import android.app.Application;
import android.content.Context;

import com.synerel.vcsp.statistics.logger.LogTransport;

import vcsp.util.AppInfo;

/**
 * Readies log sending for a statistics API manager: the sender thread checks the network before
 * each send, through the app context that AppInfo holds.
 */
public class Initializer {
    private final Context context;

    public Initializer(Context context) {
        this.context = context;
    }

    /**
     * The app context is handed to AppInfo only when it has none yet.
     */
    public void start() {
        if (AppInfo.getContext() == null && context instanceof Application) {
            AppInfo.setApplication((Application) context);
        }
        LogTransport.setConnectivity(new LogTransport.DefaultConnectivity());
    }
}
