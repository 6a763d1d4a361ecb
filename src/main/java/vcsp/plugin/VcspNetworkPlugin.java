/*
 * Prepares and checks API requests for the parent HTTP callback. onInit merges common parameters
 * into the config's extra headers, and filterParams keeps a fixed key set in the clear and
 * encrypts the rest into edata. getSignatureHeaders signs a parameter map into an Authorization
 * header, getHeaders adds the stored token, and rewriteUrl upgrades http to https. handleResponse
 * decides success from the body's code or result field, and three special codes refresh the token
 * or log the user out.
 */
package vcsp.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.vcsp.basesdk.base.token.VcspToken;
import com.synerel.vcsp.basesdk.config.network.timeout.AppNetworkTimeoutUtil;
import com.synerel.vcsp.network.exception.VcspTokenException;
import com.synerel.vcsp.network.exception.VcspUserTokenInvalidException;
import com.synerel.vcsp.network.plugin.VCSPNetworkBaseResponse;
import com.synerel.vcsp.network.plugin.VCSPNetworkResponse;

import vcsp.env.AppEnv;
import app.event.UserLogoutEvent;
import app.eventbus.EventBusHelper;
import app.network.NetworkRequest;
import app.network.VcspHttpCallback;
import app.params.CommonParams;
import com.synerel.vcsp.security.api.VCSPSecurityBasicService;
import network.base.DefaultRequestConfig;
import vcsp.util.AppInfo;
import vcsp.util.JsonUtils2;
import vcsp.util.LogUtils2;
import vcsp.util.RequestSigner;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class VcspNetworkPlugin extends VcspHttpCallback {
	public VcspNetworkPlugin(Context context) {
		super(context, new DefaultRequestConfig());
		// Replaces the default config's 10000 timeout with the API timeout type; the retry count
		// stays at one.
		config.timeout = AppNetworkTimeoutUtil.getTimeoutTime(context, AppNetworkTimeoutUtil.TIMEOUT_TYPE_API);
		config.retryCount = 1;
	}
	
	// Keys sent as they are; all other parameters are packed into "edata"
	private static ArrayList<String> signedKeys = new ArrayList(7);
	
	/**
	 * Seven keys, matching the list's initial capacity. Incoming eversion and edata pass through
	 * here but are overwritten in filterParams.
	 */
	static
	{
		signedKeys.add("api_key");
		signedKeys.add("skey");
		signedKeys.add("user_token");
		signedKeys.add("did");
		signedKeys.add("eversion");
		signedKeys.add("edata");
		signedKeys.add("timestamp");
	}
	
	private TreeMap<String, String> getCommonParams() {
		CommonParams params = new CommonParams();
		return params.getParams();
	}
	
	/**
	 * Returns null when parsing throws, and the error is only logged.
	 */
	private VCSPNetworkResponse parseResponse(VCSPNetworkResponse param) {
		VCSPNetworkResponse response = null;
		
		try
		{
			response = (VCSPNetworkResponse)JsonUtils2.fromJson2(param.body, VCSPNetworkResponse.class);
		}
		catch (Exception ex)
		{
			LogUtils2.errorThrowable(VcspNetworkPlugin.class, ex);
		}
		
		return response;
	}
	
	@Override
	public String rewriteUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				URI uri = new URI(url);
				String scheme = uri.getScheme();
				if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("http")) {
					url = url.replaceFirst(scheme, "https");
				}
			} catch (Exception e) {
				LogUtils2.errorThrowable(VcspNetworkPlugin.class, e);
			}
		}
		return url;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap(1);	
		headers.put("vcspToken", VcspToken.getToken(getContext()));
		String vcspToken = VcspToken.getToken(getContext());
		// The log line records only whether the token is empty, never its value.
		LogUtils2.debug(VcspNetworkPlugin.class, "vcspToken:" + (TextUtils.isEmpty(vcspToken) ? "empty" : "present"));
		return headers;
	}
	
	@Override
	public void handleResponse(NetworkRequest req) throws Exception {
		// The parent's handling runs first, so its success value stays when no branch below sets
		// one.
		super.handleResponse(req);
		
		VCSPNetworkResponse response = req.response;
	    if (response != null)
	    {
	      try
	      {
	        VCSPNetworkBaseResponse out = parseResponse(response);
	        if (out == null)
	        {
	          // A body that fails to parse counts as success.
	          req.response.success = true;
	        }
	        else
	        {
	          response.code = out.code;
	          response.msg = out.msg;
	          if (1 == out.code)
	          {
	            response.success = true;
	          }
	          else if (11006 != response.code && 11007 != response.code && 11000 != response.code
	              && response.body.contains("result") && new JSONObject(response.body).has("result"))
	          {
	            String result = new JSONObject(response.body).optString("result");
	            // "ok" and "1" mean success; "0" gives false, and "abc" fails parseInt and also
	            // gives false.
	            if ("ok".equals(result))
	            {
	              response.success = true;
	            }
	            else
	            {
	              try
	              {
	                response.success = (1 == Integer.parseInt(result));
	              }
	              catch (NumberFormatException e)
	              {
	                response.success = false;
	              }
	            }
	          }
	          else if (11006 == response.code)
	          {
	            response.success = false;
	            // Sets the stored token to an empty string before updating. A failed update
	            // throws, while a successful one returns with success still false.
	            VcspToken.setToken(getContext(), "");
	            if (!VcspToken.updateToken(getContext(), false)) {
	              throw new VcspTokenException(req.url, response.code + " update token failed");
	            }
	          }
	          else if (11007 == response.code)
	          {
	            response.success = false;
	            VcspToken.updateToken(getContext(), true);
	            throw new VcspTokenException(req.url, String.valueOf(response.code));
	          }
	          else if (11000 == response.code)
	          {
	            // clearUserInfo runs and a logout event is posted before the exception leaves this
	            // method.
	            AppInfo.clearUserInfo("", "");
	            EventBusHelper.getInstance().post(new UserLogoutEvent());
	            
	            throw new VcspUserTokenInvalidException(req.url, String.valueOf(response.code));
	          }
	        }
	      }
	      catch (Exception ex)
	      {
	        throw ex;
	      }
	    }
	}
	
	@Override
	public Map<String, String> filterParams(TreeMap<String, String> params)
	{
	    // Null or empty input yields null, not an empty map.
	    if ((params == null) || (params.isEmpty())) {
	      return null;
	    }
	    // Example: {api_key=k, page=2, did=d} gives {api_key=k, did=d, edata=<encrypted {page=2}>,
	    // eversion=0}. Both maps are TreeMaps, so the keys stay sorted.
	    TreeMap<String, String> plainParams = new TreeMap();
	    TreeMap<String, String> retParams = new TreeMap();
	    for (Map.Entry<String, String> entry : params.entrySet()) {
	      if (entry != null) {
	        if (signedKeys.contains(entry.getKey())) {
	          retParams.put(entry.getKey(), entry.getValue());
	        } else {
	          plainParams.put(entry.getKey(), entry.getValue());
	        }
	      }
	    }
	    retParams.put("eversion", "0");
	    try
	    {
	      AppEnv.init();
	      String encodeStr = VCSPSecurityBasicService.encryptedParams(plainParams, 0);
	      // If encryption throws, edata is not set here, so only a caller-supplied edata, if any,
	      // remains.
	      retParams.put("edata", encodeStr);
	    }
	    catch (Exception e)
	    {
	      LogUtils2.errorThrowable(VcspNetworkPlugin.class, e);
	    }
	    return retParams;
	}
	
	@Override
	public Map<String, String> getSignatureHeaders(NetworkRequest req) {
		Map<String, String> headers = new HashMap(1);
		TreeMap<String, String> params = new TreeMap();
		// With parse set, the request's headers are signed; otherwise the signed parameters are
		// built from the URL.
		if (req.parse)
		{
			if ((req.headers != null) && (!req.headers.isEmpty())) {
				params.putAll(req.headers);
			}
		}
		else {
			params.putAll(RequestSigner.getSignedParams(getContext(), req.url));
		}
		String api_sign = null;
		try
		{
			AppEnv.init();
			api_sign = VCSPSecurityBasicService.apiSign(getContext(), params, AppInfo.getInfo().getUserTokenSecret());
			api_sign = "OAuth api_sign=" + api_sign;
			// On any failure the returned map is empty and holds no Authorization entry.
			headers.put("Authorization", api_sign);
		}
		catch (Exception e)
		{
			LogUtils2.errorThrowable(VcspNetworkPlugin.class, e);
		}

		return headers;
	}
	
	@Override
	public void onInit() {
		TreeMap<String, String> commonParams = getCommonParams();
	    // An existing non-empty map keeps its entries, but common parameters overwrite any keys
	    // they share; otherwise the common map itself becomes extraHeaders.
	    if ((config.extraHeaders != null) && (!config.extraHeaders.isEmpty())) {
	      config.extraHeaders.putAll(commonParams);
	    } else {
	      config.extraHeaders = commonParams;
	    }
	}
}
