/*
 * Fetches one image over HTTP with OkHttp, one instance per request. The constructor only builds
 * the request; the first getHttpRespondCode call runs it and caches the response, which
 * getContentLength and getHttpInputStream read until disconnect closes it. All instances share one
 * static client with a connect timeout, the SSL setup from ApiStepProcessor, and a hostname
 * verifier requiring both the default check and an allowed certificate subject.
 */
package com.ralvevo.jalsalia.commons.api.apiimage;

import com.ralvevo.jalsalia.commons.api.middleware.api.refector.ApiStepProcessor;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.http.AppNetworkTimeoutUtil;
import com.ralvevo.jalsalia.commons.utils.log.netevent.NetEventModel;

import java.io.InputStream;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiImageNetwork {
	private static OkHttpClient okHttpClient;

	private Request request = null;
	private Response response = null;
	public ApiImageNetwork(URL url, Map<String, String> header, NetEventModel eventModel) {
		Request.Builder builder = new Request.Builder();
		builder.headers(Headers.of(header));
		builder.url(url);
		if (eventModel != null) {
			// Tagged by type so that PicEventListenerFactory can read the model back from the
			// call's request.
			builder.tag(NetEventModel.class, eventModel);
		}
		request = builder.build();
	}

	private OkHttpClient getOkHttpClient(NetEventModel eventModel) {
		// Double-checked lazy init. Only the first caller's eventModel decides whether the shared
		// client itself carries the listener factory.
		if (okHttpClient == null) {
			synchronized (ApiImageNetwork.class) {
				if (okHttpClient == null) {
					okHttpClient = initOkHttpClient(eventModel);
				}
			}
		}
		if (eventModel != null) {
			// A derived client shares the connection pool and dispatcher of the shared client, but
			// it always installs the listener factory.
			return okHttpClient.newBuilder().eventListenerFactory(new PicEventListenerFactory()).build();
		}
		return okHttpClient;
	}

	private OkHttpClient initOkHttpClient(NetEventModel eventModel) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// The value is in milliseconds. Only the connect timeout is set, so read and write
		// timeouts keep OkHttp's defaults.
		int timeout = AppNetworkTimeoutUtil.getTimeoutTime(CommonsConfig.getInstance().getContext(), AppNetworkTimeoutUtil.TIMEOUT_TYPE_API);
		builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
		if (eventModel != null) {
			builder.eventListenerFactory(new PicEventListenerFactory());
		}
		ApiStepProcessor.configSsl(builder);
		try {
			builder.hostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String host, SSLSession session) {
					return verifyHost(host, session);
				}
			});
		} catch (Exception e) {
			MyLog.error(ApiImageNetwork.class, e);
		}

		return builder.build();
	}

	/**
	 * domain is one comma-separated piece of a subject name, such as CN=img.example.org. The test
	 * is a substring match, so with host img.example.org that piece passes through the last
	 * clause.
	 */
	private static boolean isRightDomain(String host, String domain) {
		if (domain == null) {
			return false;
		}

		return domain.contains("vipstatic.com")
				|| domain.contains("jalsalia.com")
				|| domain.contains("synerel.com")
				|| domain.contains("appvipshop.com")
				|| domain.contains("vpimg1.com")
				|| domain.contains("vpimg2.com")
				|| domain.contains("vpimg3.com")
				|| domain.contains("vpimg4.com")
				|| domain.contains("vimage1.com")
				|| domain.contains("appsimg.com")
				|| domain.contains("vpal.com")
				|| domain.contains("vpalstatic.com")
				|| domain.contains("myqcloud.com")
				|| domain.contains("e.189.cn") 
				|| domain.contains("cmpassport.com")
				|| domain.contains("megvii.com")
				|| domain.contains("webank.com")
				|| domain.contains("alipay.com")
				|| domain.contains("qlogo.cn")
				|| domain.contains("qpic.cn")
				|| (host != null && domain.contains(host));
	}

	/**
	 * Returns true only when the default verifier accepts the session and some subject piece of
	 * some certificate in the peer chain passes isRightDomain. certs starts empty, so if
	 * getPeerCertificates throws, the loop runs zero times and the result is false. Any other
	 * exception also gives false.
	 */
	private boolean verifyHost(String host, SSLSession session) {

		try {
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
				return false;
			}

			X509Certificate[] certs = new X509Certificate[] {};
			try {
				certs = (X509Certificate[]) session.getPeerCertificates();
			} catch (Exception e) {
				MyLog.error(ApiImageNetwork.class, e);
			}

			if (certs == null) {
				return false;
			}

			for (X509Certificate x509Certificate : certs) {
				if (x509Certificate == null) {
					continue;
				}

				X500Principal x500Principal = x509Certificate.getSubjectX500Principal();
				if (x500Principal == null) {
					continue;
				}

				String info = x500Principal.getName();
				if (info == null) {
					continue;
				}

				String[] domains = info.split(",");
				if (domains != null) {
					for (String domain : domains) {
						if (isRightDomain(host, domain)) {
							return true;
						}
					}
				} else if (isRightDomain(host, info)) {
					return true;
				}
			}

		} catch (Exception e) {
			MyLog.error(ApiImageNetwork.class, e);
		}

		return false;
	}

	/**
	 * Closing the response releases its body and connection. Call this after the stream from
	 * getHttpInputStream has been read.
	 */
	public void disconnect() {
		if (response != null) {
			response.close();
		}
		request = null;
		response = null;
	}

	public long getContentLength() {
		if (response != null && response.body() != null) {
			return response.body().contentLength();
		}
		// Returns -1 before any response exists. OkHttp's contentLength also returns -1 when the
		// length is unknown.
		return -1;
	}

	public InputStream getHttpInputStream() {
		if (response != null && response.body() != null) {
			return response.body().byteStream();
		}
		return null;
	}

	/**
	 * execute runs on the calling thread, so this blocks and throws on I/O failure. Later calls
	 * return the cached code without sending a new request and ignore the eventModel passed.
	 */
	public int getHttpRespondCode(NetEventModel eventModel) throws Exception {
		if (response != null) {
			return response.code();
		}
		response = getOkHttpClient(eventModel).newCall(request).execute();
		return response != null ? response.code() : -1;
	}

	/**
	 * With null, the shared client is used as it is. Any listener factory it carries still reads
	 * the request's tag.
	 */
	public int getHttpRespondCode() throws Exception {
		if (response != null) {
			return response.code();
		}
		response = getOkHttpClient(null).newCall(request).execute();
		return response != null ? response.code() : -1;
	}
}
