/*
 * Downloads images for the image loader through OkHttp, one request at a time per instance. init
 * stores the Request, getHttpRespondCode runs it synchronously on its first call and keeps the
 * Response, getHttpInputStream and getContentLength read that Response, and disconnect closes it
 * and clears both fields so the instance can be reused. All instances share one static
 * OkHttpClient built once under a class lock, whose hostname check runs the platform verifier and
 * then matches certificate subject names against a domain whitelist.
 */
package com.synerel.vcsp.plugin.network;

import vcsp.util.AppInfo;
import vcsp.util.LogUtils2;

import image.loader.HttpClient;

import java.io.InputStream;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *<p>
 *image框架的网络下载请求插件
 *</p>
 **/
public class VCSPDefaultImageNetworkPluginImp implements HttpClient {

    private Request request = null;
    private Response response = null;
    private static OkHttpClient okHttpClient;
    /**
     * Null means no subject-name restriction beyond the platform hostname check.
     */
    private Set<String> whiteListDomain;

    private OkHttpClient getOkHttpClient() {
        // The outer test skips locking once built; the inner one stops two threads that both saw
        // null from building twice.
        if (okHttpClient == null) {
            synchronized (VCSPDefaultImageNetworkPluginImp.class) {
                if (okHttpClient == null) {
                    okHttpClient = initOkHttpClient();
                }
            }
        }
        return okHttpClient;
    }

    private OkHttpClient initOkHttpClient() {
        OkHttpClient httpClient = null;
        try {
            // The connect timeout is read once, for timeout type 2 and the network type current at
            // build time; the shared client keeps it after the network changes.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            //超时时间
            builder.connectTimeout(VCSPAppNetworkTimeoutUtil.getTimeoutMillis(
                    AppInfo.getContext(), 2)
                    , TimeUnit.MILLISECONDS);

            //域名验证
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // This calls back into the instance that first built the shared client, so
                    // that instance's whiteListDomain applies to connections made by every
                    // instance.
                    return verifyHost(hostname, session);
                }
            };
            builder.hostnameVerifier(hostnameVerifier);

            httpClient = builder.build();
        } catch (Exception ex) {
            LogUtils2.errorThrowable(VCSPDefaultImageNetworkPluginImp.class, ex);
        }

        //设置https证书验证
        if (httpClient != null) {
            // Runs only if the first build succeeded, otherwise null is returned; if this SSL
            // setup throws, the client built above is kept without the custom socket factory.
            OkHttpClient.Builder newBuilder = httpClient.newBuilder();
            try {
                X509TrustManager[] trustManagers = CompatSslSocketFactory.getTrustManagers();
                CompatSslSocketFactory sslSocketFactory = new CompatSslSocketFactory(trustManagers);
                // trustManagers[0] is passed with the factory, so the array must be non-empty; an
                // empty one throws and is caught below.
                newBuilder.sslSocketFactory(sslSocketFactory, trustManagers[0]);
                httpClient = newBuilder.build();
            } catch (Exception e) {
                LogUtils2.errorThrowable(VCSPDefaultImageNetworkPluginImp.class, e);
            }
        }

        return httpClient;
    }

    private boolean isRightDomain(String hostname, String domain) {
        if (whiteListDomain == null) {
            return true;
        }

        if (domain != null) {

            // An entry passes if it contains any listed domain or the hostname as a substring,
            // e.g. "CN=a.b.c" passes for listed "b.c"; an empty set leaves only the hostname test,
            // and a null entry fails.
            for (String rightDomain : whiteListDomain) {
                if (domain.contains(rightDomain)) {
                    return true;
                }
            }
            if (hostname != null && domain.contains(hostname)) {
                return true;
            }
        }
        return false;
    }

    private boolean verifyHost(String hostname, SSLSession session) {
        try {
            // The platform hostname check must pass first; the subject-name scan below can only
            // narrow it.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                return false;
            }
            X509Certificate[] peerCertificate = new X509Certificate[0];
            try {
                // If the session has no verified peer or the returned array is not an
                // X509Certificate[], the exception is logged and the empty array makes the method
                // return false.
                peerCertificate = (X509Certificate[]) session.getPeerCertificates();
            } catch (Exception e) {
                LogUtils2.errorThrowable(VCSPDefaultImageNetworkPluginImp.class, e);
            }
            if (peerCertificate != null) {
                // Every certificate in the peer chain is scanned, not only the first, and one
                // matching subject entry anywhere accepts the host.
                for (X509Certificate x509Certificate : peerCertificate) {
                    if (x509Certificate != null) {
                        X500Principal x500Principal = x509Certificate.getSubjectX500Principal();
                        if (x500Principal != null) {
                            String userName = x500Principal.getName();
                            if (userName != null) {
                                // getName gives the RFC 2253 form, so splitting on commas yields
                                // entries like "CN=x" or "O=y".
                                String[] tempNames = userName.split(",");
                                if (tempNames != null) {
                                    for (String tempName : tempNames) {
                                        if (isRightDomain(hostname, tempName)) {
                                            return true;
                                        }
                                    }

                                } else {
                                    if (isRightDomain(hostname, userName)) {
                                        return true;
                                    }

                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception ex) {
            LogUtils2.errorThrowable(VCSPDefaultImageNetworkPluginImp.class, ex);
        }
        return false;
    }


    @Override
    public void disconnect() {
        // Closing the response releases its connection; clearing the fields lets a later init
        // start fresh.
        if (response != null) {
            response.close();
        }
        request = null;
        response = null;
    }

    public long getContentLength() {
        // Stays -1 when nothing has been fetched yet or the server sent no length.
        long result = -1;
        if (response != null) {
            if (response.body() != null) {
                result = response.body().contentLength();
            }
        }
        return result;
    }

    @Override
    public InputStream getHttpInputStream() {
        // Returns null until getHttpRespondCode has executed the request.
        if (response != null) {
            if (response.body() != null) {
                return response.body().byteStream();
            }
        }
        return null;
    }

    @Override
    public int getHttpRespondCode() throws Exception {
        // The request is executed only on the first call, so init must have run; later calls reuse
        // the stored response.
        if (response != null) {
            return response.code();
        }
        response = getOkHttpClient().newCall(request).execute();
        if (response != null) {
            return response.code();
        }
        return -1;
    }

    @Override
    public void init(URL url, Map<String, String> headerMap) {
        final Request.Builder builder = new Request.Builder();
        // Headers.of throws on a null map or on null names and values.
        builder.headers(Headers.of(headerMap));
        builder.url(url);
        request = builder.build();
    }


    @Override
    public void setWhiteListDomain(Set<String> whiteListDomain) {
        this.whiteListDomain = whiteListDomain;
    }
}
