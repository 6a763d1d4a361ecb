/*
 * Abstract base that holds the application context and a Requester for plain and signed calls;
 * constructing it starts the log sender thread and runs an Initializer.
 */
package network;

import android.content.Context;

import app.logging.LogSenderThread;
import app.startup.Initializer;

import java.util.Map;
import java.util.TreeMap;

public abstract class BaseApiManager {

    public interface Requester {
        String sendPlainRequest(String url, Map<String, String> params, int cacheMode) throws Exception;

        String sendSignedRequest(String url, TreeMap<String, String> header, Map<String, String> params, int cacheMode)
                throws Exception;
    }

    public BaseApiManager(Context context) {
        // Only the application context is kept, not the context that was passed in.
        this.context = context.getApplicationContext();
        LogSenderThread.getInstance().start2();
        Initializer initializer = new Initializer(this.context);
        initializer.start();
    }

    /**
     * Public and never assigned here, so it must be set from outside before any request goes
     * through it.
     */
    public Requester requester;

    public Context context;

}
