/*
 * Pipeline step that, when an auth provider exists, sets the request method from the provider's
 * auth value and adds its auth headers to the request params.
 */
package app.network.pipeline;

import java.util.Map;

import network.base.NetworkPluginBase;

/**
 * @description HeaderMergeTask
 */
public class HeaderMergeTask extends NetworkTask{

    @Override
    public boolean execute() {
        if (!isUrlValid()) {
            return false;
        }
        final NetworkPluginBase.AuthProvider authProvider = client.authProvider;
        if (authProvider != null) {
            String url = request.url;
            String method = authProvider.getAuthValue(request);
            request.method = method;
            // The headers are read through the client field again rather than through the local
            // copy.
            Map<String, String> authHeaders = client.authProvider.getAuthHeaders();
            if (authHeaders != null) {
                // They go into params, not headers, and they overwrite earlier entries with the
                // same key.
                request.params.putAll(authHeaders);
            }
        }
        return true;
    }
}
