/*
 * Base holder for a network plugin: a Context, a NetworkRequest config, and a RequestHandler
 * implementation found by class name at construction. Nested single-purpose interfaces define
 * hooks for headers, signature headers, parameter filtering, auth, URL rewriting, response
 * handling and result delivery. Its public fields of those types are never assigned or read in
 * this class. Subclasses may override the empty onInit hook.
 */
package network.base;

import android.content.Context;

import app.network.NetworkRequest;
import network.callback.RequestHandler;
import vcsp.util.RequestSigner;

import java.util.Map;
import java.util.TreeMap;

public abstract class NetworkPluginBase
{
  public Context context;
  public NetworkRequest config;
  public RequestHandler pluginImpl;

  public NetworkPluginBase(Context context, NetworkRequest config)
  {
    // The context must be set first, because the lookup below reads it through getContext().
    setContext(context);
    setConfig(config);
    // The class named "NetworkPluginImplement" is resolved through RequestSigner and instantiated;
    // the cast throws ClassCastException if the instance is not a RequestHandler.
    setPluginImpl((RequestHandler)RequestSigner.newInstance(RequestSigner.findClass(getContext(), "NetworkPluginImplement")));
  }

  public Context getContext()
  {
    return this.context;
  }

  public RequestHandler getPlugin()
  {
    return this.pluginImpl;
  }

  public NetworkRequest getConfig()
  {
    return this.config;
  }

  public void setContext(Context context)
  {
    this.context = context;
  }

  public void setPluginImpl(RequestHandler pluginImpl)
  {
    this.pluginImpl = pluginImpl;
  }

  public void setConfig(NetworkRequest config)
  {
    this.config = config;
  }

  public void onInit()
  {
  }
  
  public AuthProvider authProvider;
  public ParamFilter paramFilter;
  public SignatureProvider signProvider;
  public ResponseHandler responseHandler;
  public ResultCallback resultCallback;
  public HeaderProvider headerProvider;
  public UrlProcessor urlProcessor;
  public static abstract interface HeaderProvider
  {
    public abstract Map<String, String> getHeaders();
  }

  public static abstract interface SignatureProvider
  {
    public abstract Map<String, String> getSignatureHeaders(NetworkRequest request);
  }

  public static abstract interface ParamFilter
  {
    public abstract Map<String, String> filterParams(TreeMap<String, String> params);
  }

  public static abstract interface AuthProvider
  {
    public abstract Map<String, String> getAuthHeaders();

    public abstract String getAuthValue(NetworkRequest request);
  }

  public static abstract interface UrlProcessor
  {
    public abstract String rewriteUrl(String url);
  }

  public static abstract interface ResponseHandler
  {
    public abstract void handleResponse(NetworkRequest request)
      throws Exception;
  }

  public static abstract interface ResultCallback
  {
    public abstract void onResult(NetworkRequest request);
  }
}
