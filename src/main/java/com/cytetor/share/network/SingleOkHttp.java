/*
 * Caches one OkHttpClient per timeout value so requests with the same timeout share a client, and
 * builds an SSL socket factory from the platform's default trust manager. getClient uses
 * double-checked creation under a lock on the map. sslSocketFactory returns null if the SSL
 * context cannot be set up.
 */
package com.cytetor.share.network;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 单例模式，同一超时时间读取同一client，防止耗性能***************重量级对象不适合频繁创建销毁
 */
public class SingleOkHttp {
	private static final Map<Integer,OkHttpClient> clientMap = new ConcurrentHashMap<>();

	/**
	 * Null if the platform offers no X509 trust manager or the lookup throws.
	 */
	static final X509TrustManager trustManager = defaultTrustManager();

	static final TrustManager[] trustAllCerts = new TrustManager[]{trustManager};

	/**
	 * 系统默认的证书校验
	 */
	private static X509TrustManager defaultTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static OkHttpClient getClient(int timeout){
		// The second check inside the lock stops two threads from both building a client for the
		// same timeout, so calling getClient(15) twice returns the same instance.
		if(clientMap.get(timeout) == null){
			synchronized (clientMap){
				if(clientMap.get(timeout) == null) {
					OkHttpClient client = new OkHttpClient.Builder()
							.connectTimeout(timeout, TimeUnit.SECONDS)
							.readTimeout(timeout, TimeUnit.SECONDS)
							.writeTimeout(timeout, TimeUnit.SECONDS)
							.build();
					clientMap.put(timeout,client);
				}
			}
		}
		return clientMap.get(timeout);
	}

	public static SSLSocketFactory sslSocketFactory() {
		SSLSocketFactory ssfFactory = null;
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustAllCerts, new SecureRandom());
			ssfFactory = sc.getSocketFactory();
		} catch (Exception e) {
		}
		return ssfFactory;
	}
}
