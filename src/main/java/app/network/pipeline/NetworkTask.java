/*
 * Base class for pipeline steps. init binds the client and request before each execute, and
 * execute returns true to let the next step run. isUrlValid rejects a null or empty URL.
 */
package app.network.pipeline;

import network.base.NetworkPluginBase;
import app.network.NetworkRequest;
import vcsp.util.LogUtils2;

public abstract class NetworkTask {

    protected NetworkPluginBase client;
    protected NetworkRequest request;

    NetworkTask() {
    }

    public boolean isUrlValid() {
        if (request.url == null || request.url.length() == 0) {
            LogUtils2.error(NetworkTask.class, "req param url error");
            return false;
        }
        return true;
    }

    /**
     * TaskChain calls this on every attempt, so one task object is rebound to each fresh request
     * copy.
     */
    public void init(NetworkPluginBase client, NetworkRequest request) {
        this.request = request;
        this.client = client;
    }

    public abstract boolean execute() throws Exception;
}
