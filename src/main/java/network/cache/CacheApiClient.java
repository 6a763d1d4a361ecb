/*
 * Singleton API client that builds a NetworkRequest from a URL and parameters, runs it on the
 * RequestExecutor taken from AppEnv, and returns the response converted to the requested type.
 */
package network.cache;

import java.lang.reflect.Type;
import java.util.TreeMap;

import app.network.NetworkRequest;
import app.network.RequestExecutor;
import client.BaseApiClient;
import vcsp.env.AppEnv;

public class CacheApiClient extends BaseApiClient
{
    private static CacheApiClient instance = null;
    private static RequestExecutor client;

    private CacheApiClient()
    {
        super();
    }

    public static CacheApiClient getInstance()
    {
        if (instance == null)
        {
            // The executor is fetched once, together with the first instance, and every later call
            // shares it.
            client = AppEnv.getRequestExecutor();
            instance = new CacheApiClient();
        }
        return instance;
    }

    /**
     * Builds the request and parses the response into the given type
     */
    @Override
    public <T> T fetch(String url, boolean isGet, boolean isFullUrl, TreeMap<String, String> params, Type type)
    {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setUrl(url);

        // With isFullUrl the parameters are also set as URL parameters.
        if (isFullUrl)
        {
            builder.setUrlParams(params);
        }

        // A GET sends the parameters as headers and returns fetchParsed's result; any other call
        // sends them as extra parameters and uses fetchObject.
        if (isGet)
        {
            builder.setHeaders(params);
            builder.setParse(true);
        }
        else
        {
            builder.setExtraParams(params);
            builder.setParse(false);
        }

        try
        {
            if (isGet) {
                return client.fetchParsed(builder.build(), type);
            } else {
                return client.fetchObject(builder.build(), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
