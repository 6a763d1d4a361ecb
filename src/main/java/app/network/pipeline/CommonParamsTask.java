/*
 * Pipeline step that adds the client's configured params, then any signature values, to the
 * request's params map.
 */
package app.network.pipeline;

import java.util.Map;

import network.base.NetworkPluginBase;

/**
 * @description CommonParamsTask
 */
public class CommonParamsTask extends NetworkTask {

    public CommonParamsTask() {
        super();
    }

    @Override
    public boolean execute() {
        // Returning false ends the current pass of the task chain.
        if (!isUrlValid()) {
            return false;
        }

        Map<String, String> globalParams = client.getConfig().params;
        if (globalParams != null) {
            // putAll overwrites on duplicate keys, so signature values win over configured params
            // with the same name.
            request.params.putAll(globalParams);
        }
        NetworkPluginBase.SignatureProvider signatureProvider = client.signProvider;
        if (signatureProvider != null) {
            Map<String, String> signature = signatureProvider.getSignatureHeaders(request);
            if (signature != null) {
                request.params.putAll(signature);
            }
        }
        return true;
    }
}
