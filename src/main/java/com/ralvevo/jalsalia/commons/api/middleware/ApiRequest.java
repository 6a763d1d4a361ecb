/*
 * Performs API calls through BaseAPI and turns each text reply into a typed object. The typed
 * paths hand the raw reply to validateMessage first. It throws a fresh JalsaLiaException subclass
 * for empty replies or for short replies that match ERROR_TABLE. The RestResult path uses
 * validateJson and parse2RestResult instead. A parse failure becomes a JsonFormatException tagged
 * with request_url, and a null parse result is returned as null. For encrypted posts,
 * getNewEncodeBodyMap packs every parameter not named in ignoreMap into one edata field. Both
 * static tables are filled by static initializers, which run before any method here can be called.
 */
package com.ralvevo.jalsalia.commons.api.middleware;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.exception.CartNoGoodsException;
import com.ralvevo.jalsalia.commons.api.exception.ErrorLoginIDException;
import com.ralvevo.jalsalia.commons.api.exception.ErrorPasswordException;
import com.ralvevo.jalsalia.commons.api.exception.FavourableErrorException;
import com.ralvevo.jalsalia.commons.api.exception.JsonFormatException;
import com.ralvevo.jalsalia.commons.api.exception.LoginFaildException;
import com.ralvevo.jalsalia.commons.api.exception.NoDataException;
import com.ralvevo.jalsalia.commons.api.exception.NoGoodsException;
import com.ralvevo.jalsalia.commons.api.exception.NoSizeException;
import com.ralvevo.jalsalia.commons.api.exception.NoStockException;
import com.ralvevo.jalsalia.commons.api.exception.NotForSaleException;
import com.ralvevo.jalsalia.commons.api.exception.NotSellingException;
import com.ralvevo.jalsalia.commons.api.exception.OutOfBoundException;
import com.ralvevo.jalsalia.commons.api.exception.OverLimitException;
import com.ralvevo.jalsalia.commons.api.exception.RequireParameterMissException;
import com.ralvevo.jalsalia.commons.api.exception.ServerErrorlException;
import com.ralvevo.jalsalia.commons.api.exception.StatusParameterErrorException;
import com.ralvevo.jalsalia.commons.api.exception.UserExistsException;
import com.ralvevo.jalsalia.commons.api.exception.UserNotExistsException;
import com.ralvevo.jalsalia.commons.api.exception.UserNotFoundeException;
import com.ralvevo.jalsalia.commons.api.exception.JalsaLiaException;
import com.ralvevo.jalsalia.commons.api.middleware.api.BaseAPI;
import com.ralvevo.jalsalia.commons.api.middleware.api.refector.FileRequestBody;
import com.ralvevo.jalsalia.commons.api.middleware.service.BaseService;
import com.ralvevo.jalsalia.commons.api.middleware.service.UserTokenService;
import com.ralvevo.jalsalia.commons.api.rest.PlatformApi;
import com.ralvevo.jalsalia.commons.api.rest.RestResult;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.http.UrlUtils;
import com.google.gson.JsonDeserializer;
import com.synerel.vcsp.security.sign.VCSPSecurityConfig;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
    /**
     * Keys that getNewEncodeBodyMap copies in plain text instead of folding them into the
     * encrypted edata blob.
     */
    private static ArrayList<String> ignoreMap;
    
	private static final String CODE = "code";
	private static final String MSG = "msg";
	private static final String DATA = "data";
	private static final String BIZCODE = "bizcode";

	/**
	 * Maps an upper-cased, trimmed whole reply body to an exception. Each value is a template:
	 * validateMessage throws a new instance of the same class carrying request_url.
	 */
	public static final Map<String, JalsaLiaException> ERROR_TABLE = new HashMap<String, JalsaLiaException>(23);

	/**
	 * Passed to each BaseAPI call as its retry argument.
	 */
	public static final int REQUEST_RETRY = 1;

	// 15秒
	public static final int REQUEST_TIMEOUT = 15 * 1000;

	static {
		ERROR_TABLE.put("ERROR_LOGIN_ID", new ErrorLoginIDException());

		// Keys must match the trimmed, upper-cased reply exactly, spaces included: " password not
		// match " becomes "PASSWORD NOT MATCH" and selects ErrorPasswordException.
		ERROR_TABLE.put("PASSWORD NOT MATCH", new ErrorPasswordException());

		ERROR_TABLE.put("LOGIN_FAILED", new LoginFaildException());

		ERROR_TABLE.put("NO_GOODS", new NoGoodsException());

		ERROR_TABLE.put("NO_SIZE", new NoSizeException());

		ERROR_TABLE.put("NO_STOCK", new NoStockException());

		ERROR_TABLE.put("NOT_FOR_SALE", new NotForSaleException());

		ERROR_TABLE.put("CART_NO_GOODS", new CartNoGoodsException());

		ERROR_TABLE.put("FAVOURABLE_ERROR", new FavourableErrorException());

		ERROR_TABLE.put("OUT_OF_BOUND", new OutOfBoundException());

		// toUpperCase leaves this key unchanged, so it matches only this exact reply text.
		ERROR_TABLE.put("参数错误", new StatusParameterErrorException());

		ERROR_TABLE.put("REQUIRE_PARAMETER_MISS", new RequireParameterMissException());

		ERROR_TABLE.put("SERVER_ERROR", new ServerErrorlException());

		ERROR_TABLE.put("USER_EXISTS", new UserExistsException());

		ERROR_TABLE.put("USER NOT EXISTS", new UserNotExistsException());

		ERROR_TABLE.put("BRAND_NOT_SELLING", new NotSellingException());

		ERROR_TABLE.put("NO_DATA", new NoDataException());
		
		// Both timestamp replies surface to callers as NoDataException, the same as NO_DATA.
		ERROR_TABLE.put("TIMESTAMP_OUT_OF_RANGE", new NoDataException());
		
		ERROR_TABLE.put("TIMESTAMP_TIMEOUT", new NoDataException());

		ERROR_TABLE.put("USER_NOT_FOUND", new UserNotFoundeException());

		ERROR_TABLE.put("OVER_LIMIT", new OverLimitException());
		/*
		 * 这部分错误需要转到普通错误
		 */
		ERROR_TABLE.put("SERVICE ERROR", new JalsaLiaException("SERVICE_ERROR"));
	}

	/**
	 * Takes the HTTPS form of the factory's URL and follows the plain GET path.
	 */
	public static <T> T getHttpsResponseType(Context context, UrlFactory facotry, Type type) throws Exception {
		String request_url = facotry.getHttpsUrl();
		return getResponseType(context, request_url, type);
	}

	public static <T> T getHttpResponseType(Context context, UrlFactory facotry, Type type) throws Exception {
		String request_url = facotry.getHttpUrl();
		return getResponseType(context, request_url, type);
	}

	public static <T> T getHttpResponseType(Context context, String request_url, Type type) throws Exception {
		return getResponseType(context, request_url, type);
	}

	/**
	 * Variant that hands a custom Gson deserializer for classOfT through to JsonUtils.
	 */
	public static <T> T getHttpResponseType(Context context, UrlFactory facotry, Type type, Class classOfT, JsonDeserializer jsonDeserializer)
			throws Exception {
		String request_url = facotry.getHttpUrl();
		return getResponseType(context, request_url, type, classOfT, jsonDeserializer);
	}

	/**
	 * GET, then validate, then parse. Validation either returns true or throws, so parsing always
	 * runs after a successful fetch. A parse that yields null makes the method return null.
	 */
	public static <T> T getResponseType(Context context, String request_url, Type type) throws Exception {
		String message = BaseAPI.doGet(context, request_url, REQUEST_RETRY);
		if (validateMessage(message, request_url)) {
			try {
				T result = JsonUtils.parseJson2Obj(message, type);
				if (result != null) {
					return result;
				}
			} catch (Exception e) {
				JalsaLiaException exception = new JsonFormatException();
				exception.request_url = request_url;
				throw exception;
			}
		}
		return null;
	}

	public static <T> T getResponseType(Context context, String request_url, Type type, Class classOfT, JsonDeserializer jsonDeserializer)
			throws Exception {
		String message = BaseAPI.doGet(context, request_url, REQUEST_RETRY);
		if (validateMessage(message, request_url)) {
			try {
				T result = (T) JsonUtils.parseJson2Obj(message, type, classOfT, jsonDeserializer);
				if (result != null) {
					return result;
				}
			} catch (Exception e) {
				JalsaLiaException exception = new JsonFormatException();
				exception.request_url = request_url;
				throw exception;
			}
		}
		return null;
	}

	/**
	 * Encrypted post with no extra plain parameters.
	 */
	public static <T> T postEncrypt(Context context, UrlFactory urlFactory, Type type) throws JalsaLiaException, UnsupportedEncodingException {
		return postEncrypt(context, urlFactory, type, null);
	}

	/**
	 * Joins entries in the TreeMap's sorted key order. Example: {b=2, a="x y"} gives "a=x+y&b=2",
	 * because URLEncoder turns a space into "+".
	 */
	public static String getMapContent(TreeMap<String, String> params) {
		StringBuilder sb = new StringBuilder();

		Set<Map.Entry<String, String>> set = params.entrySet();
		for (Map.Entry<String, String> entry : set) {
			if (entry != null) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(URLEncoder.encode(entry.getValue()));
			}
		}
		return sb.toString();
	}

	/**
	 * Splits inMap in two. Keys in ignoreMap are copied unchanged; all others are joined as k=v in
	 * sorted order and encrypted into edata, with eversion "0". Example: {api_key=K, page=1,
	 * size=20} yields api_key=K plus edata built from the page and size pair string.
	 */
	public static TreeMap<String, String> getNewEncodeBodyMap(Context context, TreeMap<String, String> inMap) {
		TreeMap<String, String> map = new TreeMap<>();
		StringBuilder sb = new StringBuilder();

		Set<Map.Entry<String, String>> set = inMap.entrySet();
		for (Map.Entry<String, String> entry : set) {
			if (entry != null) {
				// ignoreMap is set by the static block at the end of the class, which has already
				// run by the time any call arrives.
				if (!ignoreMap.contains(entry.getKey())) {
					if (sb.length() > 0) {
						sb.append("&");
					}
					sb.append(entry.getKey());
					sb.append("=");
					sb.append(UrlUtils.urlEncode(entry.getValue()));
				} else {
					map.put(entry.getKey(), entry.getValue());
				}
			}
		}
		// When every key is in ignoreMap, no edata or eversion is added. A plain edata from inMap
		// is kept, but it is overwritten here whenever something else was encrypted.
		if (sb.length() > 0) {
			map.put("edata", VCSPSecurityConfig.encodeStr(context, sb.toString(), 0));
			map.put("eversion", "0");
		}
		return map;
	}

	/**
	 * 加密参数post请求
	 * 
	 * @param context
	 * @param urlFactory
	 * @param type
	 * @param headParams
	 *            加入到加密后请求参数中的额外参数
	 * @return
	 * @throws JalsaLiaException
	 * @throws UnsupportedEncodingException
	 */
	public static <T> T postEncrypt(Context context, UrlFactory urlFactory, Type type, TreeMap<String, String> headParams)
			throws JalsaLiaException, UnsupportedEncodingException {
		try {
			String request_url = urlFactory.getHttpsPrefix();
			TreeMap<String, String> map = getNewEncodeBodyMap(context, urlFactory.getParams());
			String message = null;
			if (map != null) {
				// headParams are added after encryption, so they travel in plain text. putAll
				// replaces any key of the same name, edata included.
				if (headParams != null && !headParams.isEmpty()) {
					map.putAll(headParams);
				}
				message = BaseAPI.doPostTextPlainContent(context, urlFactory.getHttpsPrefix(), map, null, null, REQUEST_RETRY);
			}
			// A null message reaches validateMessage, which throws NoDataException.
			if (validateMessage(message, request_url)) {
				try {
					T result = JsonUtils.parseJson2Obj(message, type);
					if (result != null) {
						return result;
					}
				} catch (Exception e) {
					JalsaLiaException exception = new JsonFormatException();
					exception.request_url = request_url;
					throw exception;
				}
			}
			return null;
		} catch (JalsaLiaException e) {
			throw e;
		} catch (Exception e) {
			throw new JalsaLiaException(e);
		}
	}

	/**
	 * Unlike the UrlFactory overload, this uses the API's signed parameters and returns a
	 * RestResult. The reply never meets ERROR_TABLE, and a null reply gives null rather than
	 * NoDataException.
	 */
	public static <T> RestResult<T> postEncrypt(Context context, PlatformApi api, Class<T> valueClass)
			throws JalsaLiaException, UnsupportedEncodingException {
		String request_url = api.getHttpsHost();
		try {
			TreeMap<String, String> map = getNewEncodeBodyMap(context, api.getSignedParams());
			String message = null;
			if (map != null) {
				message = BaseAPI.doPostTextPlainContent(context, request_url, map, null, null, REQUEST_RETRY);
			}
			if (message != null) {
				return parse2RestResult(validateJson(message), valueClass);
			}
			return null;
		} catch (JalsaLiaException e) {
			throw e;
		} catch (Exception e) {
			throw new JalsaLiaException(e);
		}
	}

	/**
	 * A non-empty raw body is posted together with the "ts" base parameter as its timestamp, which
	 * is null if the parameter is absent. Otherwise the factory's params are posted as a map.
	 */
	public static <T> T postHttpResponseType(Context context, UrlFactory urlfactory, Type type) throws Exception {
		String body = urlfactory.getBody();
		if (!TextUtils.isEmpty(body)) {
			Map<String, String> params = urlfactory.getBaseParams();
			String timestamp = params.get("ts");
			return postResponseType(context, urlfactory.getHttpsPrefix(), urlfactory.getBody(), timestamp, type);
		} else {
			return postResponseType(context, urlfactory.getHttpsPrefix(), urlfactory.getParams(), type);
		}
	}

	public static <T> T postResponseType(Context context, String request_url, String body, String timestamp, Type type) throws Exception {
		String message = BaseAPI.doPost(context, request_url, body, timestamp, REQUEST_RETRY);
		if (validateMessage(message, request_url)) {
			try {
				T result = JsonUtils.parseJson2Obj(message, type);
				if (result != null) {
					return result;
				}
			} catch (Exception e) {
				JalsaLiaException exception = new JsonFormatException();
				exception.request_url = request_url;
				throw exception;
			}
		}
		return null;
	}

	public static <T> T postResponseType(Context context, String request_url, TreeMap<String, String> params, Type type) throws Exception {
		String message = BaseAPI.doPost(context, request_url, params, REQUEST_RETRY);
		if (validateMessage(message, request_url)) {
			try {
				T result = JsonUtils.parseJson2Obj(message, type);
				if (result != null) {
					return result;
				}
			} catch (Exception e) {
				JalsaLiaException exception = new JsonFormatException();
				exception.request_url = request_url;
				throw exception;
			}
		}
		return null;
	}

	/**
	 * Uploads with gzip turned on.
	 */
	public static <T> T uploadResponseType(Context context, String request_url, TreeMap<String, Object> params, Type type) throws Exception {
		return uploadResponseType(context, request_url, params, type, true);
	}

	public static <T> T uploadResponseType(Context context, String request_url, TreeMap<String, Object> params, Type type, boolean needGzip)
			throws Exception {
		String message = BaseAPI.doUpload(context, request_url, params, needGzip);
		if (validateMessage(message, request_url)) {
			try {
				T result = JsonUtils.parseJson2Obj(message, type);
				if (result != null) {
					return result;
				}
			} catch (Exception e) {
				JalsaLiaException exception = new JsonFormatException();
				exception.request_url = request_url;
				throw exception;
			}
		}
		return null;
	}

	/**
	 * Same flow as the other uploads, but BaseAPI reports upload progress to the listener.
	 */
	public static <T> T uploadResponseType(Context context, String request_url, TreeMap<String, Object> params, Type type,
			FileRequestBody.UploadProgressListener progressListener) throws Exception {
		String message = BaseAPI.doUpload(context, request_url, params, progressListener);
		if (validateMessage(message, request_url)) {
			try {
				T result = JsonUtils.parseJson2Obj(message, type);
				if (result != null) {
					return result;
				}
			} catch (Exception e) {
				JalsaLiaException exception = new JsonFormatException();
				exception.request_url = request_url;
				throw exception;
			}
		}
		return null;
	}

	/**
	 * Returns null when BaseService rejects the message or when it is empty or just "{}". Text
	 * that org.json cannot parse is logged and turned into ServerErrorlException.
	 */
	public static JSONObject validateJson(String message) throws JalsaLiaException {
		if (BaseService.validateMessage(message)) {
			try {
				if (TextUtils.isEmpty(message) || "{}".equals(message.trim())) {
					return null;
				}
				return new JSONObject(message);
			} catch (JSONException e) {
				MyLog.error(ApiRequest.class, "parse json error", e);
				throw new ServerErrorlException();
			}
		}
		return null;
	}

	/**
	 * Reads code, msg and bizcode each on its own, so one missing field does not stop the others.
	 * A null json yields null.
	 */
	public static <T> RestResult<T> parse2RestResult(JSONObject json, Class<T> valueClass) throws JalsaLiaException {
		RestResult<T> restResult = null;
		if (json != null) {
			restResult = new RestResult<T>();
			try {
				restResult.code = json.getInt(CODE);
			} catch (Exception e) {
				MyLog.error(ApiRequest.class, e.getMessage());
			}
			try {
				restResult.msg = json.getString(MSG);
			} catch (JSONException e) {
			}
			try {
				restResult.bizcode = json.getString(BIZCODE);
			} catch (Exception e) {
				MyLog.error(ApiRequest.class, e.getMessage());
			}
			if (valueClass != null) {
				// 返回值为对象
				JSONObject jObj;
				try {
					jObj = json.getJSONObject(DATA);
				} catch (JSONException e) {
					jObj = null;
				}
				if (jObj != null) {
					String jsonValue = jObj.toString();
					if (!TextUtils.isEmpty(jsonValue)) {
						T data = JsonUtils.parseJson2Obj(jsonValue, valueClass);
						if (data != null) {
							restResult.data = data;
						}
					}
				} else {
					// 返回值为基本类型
					try {
						Object object = json.get(DATA);
						// Only an exact runtime class match is assigned. For example, a small
						// number org.json holds as Integer is stored for Integer.class but left
						// unset for Long.class.
						if (object.getClass() == valueClass) {
							@SuppressWarnings("unchecked")
							T t = (T) object;
							restResult.data = t;
						}
					} catch (JSONException ignore) {
					}
				}
			}
		}
		return restResult;
	}

	/**
	 * Returns true or throws, never false. Empty-looking replies throw NoDataException first. Then
	 * the token check runs, and then the short-reply lookup in ERROR_TABLE.
	 */
	public static boolean validateMessage(String message, String request_url) throws JalsaLiaException {
		if (message == null || "".equals(message) || "{}".equals(message.trim()) || "[]".equals(message.trim())
				|| "找不到相关数据".equals(message.trim()) || "NO_DATA".equals(message.trim())) {
			JalsaLiaException exception = new NoDataException();
			exception.request_url = request_url;
			throw exception;
		}

		// 退出登录请求不检查token有效性
		if (TextUtils.isEmpty(request_url) || !request_url.contains("login/loginOut")) {
			UserTokenService.isInvalid(message);
		}

		String login_message = message.trim();
		// Only replies shorter than 100 characters after trimming are looked up; longer bodies
		// pass as valid.
		if (login_message.length() < 100) {
			JalsaLiaException exception = newError(ERROR_TABLE.get(login_message.toUpperCase()));
			if (exception != null) {
				exception.request_url = request_url;
				throw exception;
			}
		}
		return true;
	}

	/**
	 * Builds a fresh exception from the shared template, so request_url and the stack trace are
	 * not written onto the table's single instance. Subclasses are built through their no-arg
	 * constructor. If reflection fails, the template itself is returned.
	 */
	private static JalsaLiaException newError(JalsaLiaException shared) {
		if (shared == null) {
			return null;
		}
		try {
			if (shared.getClass() == JalsaLiaException.class) {
				return new JalsaLiaException(shared.getMessage());
			}
			return shared.getClass().newInstance();
		} catch (Exception e) {
			MyLog.error(ApiRequest.class, e.getMessage());
			return shared;
		}
	}

	static {
		// edata and eversion are listed so that values already present in the input are not
		// encrypted a second time.
		ignoreMap = new ArrayList<String>(7);
		ignoreMap.add("api_key");
		ignoreMap.add("skey");
		ignoreMap.add("did");
		ignoreMap.add("edata");
		ignoreMap.add("timestamp");
		ignoreMap.add("eversion");
	}
}
