/*
 * Pipeline step that hands the request to the client's result callback, if one is set; it returns
 * false when the URL is empty.
 */
package app.network.pipeline;

import network.base.NetworkPluginBase;

/**
 * @description ResponseCallbackTask回调
 */
public class ResponseCallbackTask extends NetworkTask {

    public ResponseCallbackTask() {
        super();
    }

    @Override
    public boolean execute() {
        if (!isUrlValid()) {
            return false;
        }
        NetworkPluginBase.ResultCallback callback = client.resultCallback;
        if (callback != null) {
            callback.onResult(request);
        }
        return true;
    }
}
