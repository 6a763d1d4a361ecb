/*
 * Hands out shared OkHttp clients, one per timeout value. Each client uses that timeout for
 * connect, read and write, and an SSL socket factory built over the platform's default X509 trust
 * manager. getClient lazily builds clients and caches them in a static map. The trust manager and
 * its one-element array are static fields set when the class loads, and sslSocketFactory wraps
 * that array in a fresh SSLContext on every call.
 */
package com.cytetor.common;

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

public class SingleOkHttp {

    /**
     * Keyed by timeout in seconds. For example, getClient(30) and getClient(60) create two
     * clients, and later calls with 30 reuse the first.
     */
    private static final Map<Integer, OkHttpClient> clientMap = new ConcurrentHashMap<>();

    public static OkHttpClient getClient(int timeout) {
        if (clientMap.get(timeout) == null) {
            // Locking the map and checking again stops two threads that ask for the same new
            // timeout from each building a client.
            synchronized (clientMap) {
                if (clientMap.get(timeout) == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            //设置连接超时时间，单位s
                            .connectTimeout(timeout, TimeUnit.SECONDS)
                            //设置读取超时时间，单位s
                            .readTimeout(timeout, TimeUnit.SECONDS)
                            //设置写的超时时间
                            .writeTimeout(timeout, TimeUnit.SECONDS)
                            .sslSocketFactory(sslSocketFactory(), trustManager)
                            .build();
                    clientMap.put(timeout, client);
                }
            }
        }
        return clientMap.get(timeout);
    }

    // 使用系统默认的证书信任管理器
    static final X509TrustManager trustManager = platformTrustManager();

    // 创建管理器
    static final TrustManager[] trustAllCerts = new TrustManager[]{
            trustManager
    };

    /**
     * Initializes the default TrustManagerFactory with a null KeyStore, which selects the system
     * certificate store, and returns the first X509TrustManager it offers. Any exception falls
     * through to the IllegalStateException, and since this runs from a static initializer, that
     * failure surfaces when the class first loads. trustAllCerts must stay declared after
     * trustManager, because static fields initialize in source order.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {}
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * 创建SSLSocketFactory
     */
    public static SSLSocketFactory sslSocketFactory() {
        // Stays null and is returned as null if the SSLContext cannot be created or initialized,
        // since the exception is swallowed.
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            sSLSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {}

        return sSLSocketFactory;
    }


}
