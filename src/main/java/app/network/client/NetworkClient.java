/*
 * Process-wide client that sends requests through the executor obtained from AppEnv, overriding
 * the two send methods of StatisticsConfig. Signed requests carry headers and return the raw
 * string from fetchStringRaw; plain requests carry only params and use fetchString.
 */
package app.network.client;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

import vcsp.env.AppEnv;
import app.network.NetworkRequest;
import app.network.RequestExecutor;
import app.statistics.StatisticsConfig;

/**
 * @description NetworkClient
 */
public class NetworkClient extends StatisticsConfig {

    /**
     * volatile so that a thread seeing a non-null value also sees a fully built client under
     * double-checked locking.
     */
    private static volatile NetworkClient instance;

    private RequestExecutor client;

    public NetworkClient(Context context) {
        super(context);

        // The executor is fetched once at construction and reused for every request.
        client = AppEnv.getRequestExecutor();
    }

    public static NetworkClient getInstance(Context context) {
        // Only the first call's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient(context);
                }
            }
        }
        return instance;
    }

    @Override
    public String sendSignedRequest(String url, TreeMap<String, String> header, Map<String, String> props, int maxRetry) throws Exception {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Each call sets up a fresh request that carries the retry count the caller supplied.
        builder.setUrl(url).setHeaders(header).setParams(props).setRetryCount(maxRetry);
        return client.fetchStringRaw(builder.build());
    }

    @Override
    public String sendPlainRequest(String url, Map<String, String> props, int maxRetry) throws Exception {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setUrl(url).setParams(props).setRetryCount(maxRetry);
        return client.fetchString(builder.build());
    }

}
