/*
 * Network plugin that registers itself in all seven handler slots of its base class. Its response
 * check accepts 2xx statuses and throws otherwise, while the other hooks return null or do
 * nothing.
 */
package app.network;

import android.content.Context;

import com.synerel.vcsp.network.exception.VcspNetworkErrorException;
import com.synerel.vcsp.network.plugin.VCSPNetworkResponse;

import java.util.Map;
import java.util.TreeMap;

import network.base.NetworkPluginBase;

public class VcspHttpCallback extends NetworkPluginBase implements NetworkPluginBase.AuthProvider,
        NetworkPluginBase.ParamFilter, NetworkPluginBase.SignatureProvider, NetworkPluginBase.ResponseHandler,
        NetworkPluginBase.HeaderProvider, NetworkPluginBase.ResultCallback, NetworkPluginBase.UrlProcessor {

    public VcspHttpCallback(Context context,NetworkRequest request) {
        super(context,request);

        // Every role field points at this instance, so the pipeline calls back into the methods
        // below.
        authProvider = this;
        paramFilter = this;
        signProvider = this;
        responseHandler = this;
        resultCallback = this;
        headerProvider = this;
        urlProcessor = this;
    }

    @Override
    public Map<String, String> getAuthHeaders() {
        return null;
    }

    @Override
    public String getAuthValue(NetworkRequest request) {
        return null;
    }

    @Override
    public Map<String, String> getSignatureHeaders(NetworkRequest request) {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }


    @Override
    public Map<String, String> filterParams(TreeMap<String, String> request) {
        return null;
    }

    @Override
    public void handleResponse(NetworkRequest request) throws Exception{

        // The response must already be attached to the request, because the status is read from it
        // directly.
        VCSPNetworkResponse response = request.response;
        // The accepted range is 200 through 299: 204 sets success, while 304 or 500 throws an
        // exception carrying the status and url.
        if(response.status >= 200 && response.status < 300){
            response.success = true;
        }else {
            throw new VcspNetworkErrorException("http status = " + response.status + " url = " + request.url);
        }
    }

    @Override
    public void onResult(NetworkRequest request) {

    }
    @Override
    public String rewriteUrl(String originUrl) {
        return null;
    }
}
