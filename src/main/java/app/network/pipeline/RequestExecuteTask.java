/*
 * Pipeline step that sends the request through the client's plugin, lets an optional response
 * handler inspect it, and reports the response's success flag.
 */
package app.network.pipeline;

import com.synerel.vcsp.network.exception.VcspNoNetworkPluginException;

import network.base.NetworkPluginBase;
import vcsp.util.LogUtils2;

/**
 * @description 通过网络插件执行请求
 */
public class RequestExecuteTask extends NetworkTask {

    public RequestExecuteTask() {
        super();
    }

    @Override
    public boolean execute() throws Exception {
        try {
            // A missing plugin throws an exception type that TaskChain rethrows at once instead of
            // retrying.
            if (client.getPlugin() == null) {
                throw new VcspNoNetworkPluginException("VCSPINetworkPlugin Not Found");
            }
            client.getPlugin().request(request);

            NetworkPluginBase.ResponseHandler handler = client.responseHandler;
            if (handler != null) {
                handler.handleResponse(request);
            }
            // Relies on the plugin having set request.response; an unsuccessful response returns
            // false and ends this pass.
            return request.response.success;

        } catch (Exception e) {
            String url = request.url;
            // Logs the URL, then rethrows the same exception so TaskChain can decide whether to
            // retry.
            LogUtils2.error(RequestExecuteTask.class, "url = " + url);
            e.printStackTrace();
            throw e;
        }
    }
}
