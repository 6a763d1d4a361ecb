/*
 * Runs one NetworkRequest synchronously through OkHttp and stores the status and body text back in
 * vipRequest.response. request maps the fields onto OkHttp: url, the params map as headers, and,
 * when parse is set, either the body map as a multipart file upload or the headers map as form
 * fields. getOkHttpClient keeps one static client and rebuilds it through initOkHttpClient when
 * the timeout or tag list changes. The tag list is captured by that client's hostname verifier,
 * where verifyHost and isRightDomain treat it as accepted domain fragments.
 */
package com.synerel.vcsp.plugin.network;

import com.synerel.vcsp.network.plugin.VCSPNetworkResponse;

import app.network.NetworkRequest;
import network.callback.RequestHandler;

import vcsp.util.LogUtils2;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Description: okhttp网络框架默认实现
 */
public class VCSPDefaultNetworkPluginImp implements RequestHandler {


    /**
     * 执行网络请求
     */
    @Override
    public void request(NetworkRequest vipRequest) throws Exception {
        OkHttpClient okHttpClient = getOkHttpClient(vipRequest.timeout, vipRequest.tags);
        Request.Builder builder = new Request.Builder();

        //地址
        builder.url(vipRequest.url);

        //请求头
        Map<String, String> hashMap = vipRequest.params;
        // The params map, not the headers field, supplies the HTTP headers.
        if (hashMap != null) {
            builder.headers(Headers.of(hashMap));
        }

        //请求体
        if (vipRequest.parse) {
            // A non-empty body map wins over form fields; when no body is built, OkHttp sends the
            // request as GET, otherwise as POST.
            RequestBody requestBody = null;
            //文件请求
            if (vipRequest.body != null && !vipRequest.body.isEmpty()) {
                requestBody = getFileBody(vipRequest.body);
            }
            //表单请求
            else if (vipRequest.headers != null && !vipRequest.headers.isEmpty()) {
                requestBody = getFormBody(vipRequest.headers, vipRequest.useCache);
            }

            if (requestBody != null) {
                builder.post(requestBody);
            }
        }

        //执行请求
        Response response = okHttpClient.newCall(builder.build()).execute();
        if (response != null) {
            // The whole body is read into a String before the response is closed, and
            // response.code() is kept as the status.
            ResponseBody responseBody = response.body();
            String responseString = responseBody.string();
            vipRequest.response = new VCSPNetworkResponse(response.code(), responseString);
            response.close();
        }
    }

    /**
     * 文件上传参数封装
     */
    private RequestBody getFileBody(TreeMap<String, Object> hashMap) {
        MultipartBody.Builder mb = new MultipartBody.Builder();
        // FORM sets multipart/form-data; parts are added in the TreeMap's key order.
        mb.setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            Object value = entry.getValue();
            //仅处理文件请求参数
            if (value instanceof File) {
                File file = (File) value;
                String key = entry.getKey();
                MediaType mediaType = MediaType.parse("application/octet-stream");
                RequestBody requestBody = RequestBody.create(mediaType, file);
                mb.addFormDataPart(key, file.getName(), requestBody);
            }
        }
        return mb.build();
    }

    /**
     * 表单请求参数封装
     */
    private RequestBody getFormBody(TreeMap<String, String> formMap, boolean useCache) {
        FormBody.Builder FormBody = new FormBody.Builder();
        for (Map.Entry<String, String> entry : formMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null) {
                // Null values are sent as empty strings so every non-null key still appears in the
                // form.
                if (value == null) {
                    value = "";
                }
                FormBody.add(key, value);
            }
        }
        FormBody formBody = FormBody.build();
        // When useCache is true the encoded form goes out gzip-compressed through
        // GzipRequestBodyUtil, with unknown length.
        if (useCache) {
            return GzipRequestBodyUtil.gzipRequestBody(formBody);
        }
        return formBody;
    }

    /**
     * 获取网络框架
     */
    private static OkHttpClient okHttpClient = null;
    /**
     * The timeout and tag list the current client was built with, compared on each call.
     */
    private static int clientTimeout;
    private static ArrayList<String> clientTags;

    /**
     * Built again when a request's timeout or tags differ from those the client was built with.
     */
    private static synchronized OkHttpClient getOkHttpClient(final int timeout, final ArrayList<String> tags) {
        // Objects.equals compares the lists element by element, so an equal new list reuses the
        // client; the stored reference is the caller's list, so changing it later changes both
        // this comparison and the live verifier's tags. Alternating timeouts rebuild the client on
        // every call.
        if (okHttpClient == null || timeout != clientTimeout || !Objects.equals(tags, clientTags)) {
            okHttpClient = initOkHttpClient(timeout, tags);
            clientTimeout = timeout;
            clientTags = tags;
        }
        return okHttpClient;
    }


    private static OkHttpClient initOkHttpClient(final int timeout, final ArrayList<String> tags) {
        OkHttpClient httpClient = null;
        try {
            // timeout is applied as milliseconds and only to connecting.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            //超时时间
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);

            //域名验证
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Each rebuilt client gets a verifier bound to its own tag list.
                    return verifyHost(hostname, session, tags);
                }
            };
            builder.hostnameVerifier(hostnameVerifier);

            httpClient = builder.build();
        } catch (Exception ex) {
            LogUtils2.error(VCSPDefaultNetworkPluginImp.class, ex.toString());
        }

        //设置https证书验证
        if (httpClient != null) {
            // Skipped if the first build failed, leaving null as the result; a Throwable during
            // SSL setup keeps the client without the custom factory.
            try {
                OkHttpClient.Builder newBuilder = httpClient.newBuilder();
                X509TrustManager[] trustManagers = CompatSslSocketFactory.getTrustManagers();
                CompatSslSocketFactory sslSocketFactory = new CompatSslSocketFactory(trustManagers);
                newBuilder.sslSocketFactory(sslSocketFactory, trustManagers[0]);
                httpClient = newBuilder.build();
            } catch (Throwable e) {
                LogUtils2.error(VCSPDefaultNetworkPluginImp.class, e.toString());
            }
        }


        return httpClient;
    }

    private static boolean isRightDomain(String hostname, String domain, ArrayList<String> tags) {
        if (domain != null) {
            // No tags means any non-null subject entry passes, so only the platform check limits
            // hosts; otherwise an entry passes if it contains the hostname or any tag, e.g. tag
            // "b.c" accepts "CN=a.b.c".
            if (tags == null || tags.size() == 0) {
                return true;
            }
            if (hostname != null && domain.contains(hostname)) {
                return true;
            }
            for (String rightDomain : tags) {
                if (domain.contains(rightDomain)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean verifyHost(String hostname, SSLSession session,
                                      ArrayList<String> tags) {
        try {
            // Platform verification must succeed first; an exception anywhere below also yields
            // false.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                return false;
            }
            X509Certificate[] peerCertificate = new X509Certificate[0];
            try {
                // An unverified peer or a non-X509 array is logged and leaves the empty array,
                // which ends in false.
                peerCertificate = (X509Certificate[]) session.getPeerCertificates();
            } catch (Exception e) {
                LogUtils2.error(VCSPDefaultNetworkPluginImp.class, e.toString());
            }
            if (peerCertificate != null) {
                // Every certificate in the chain is scanned, and the first matching entry accepts
                // the host.
                for (X509Certificate x509Certificate : peerCertificate) {
                    if (x509Certificate != null) {
                        X500Principal x500Principal = x509Certificate.getSubjectX500Principal();
                        if (x500Principal != null) {
                            String userName = x500Principal.getName();
                            if (userName != null) {
                                String[] tempNames = userName.split(",");
                                if (tempNames != null) {
                                    for (String tempName : tempNames) {
                                        if (isRightDomain(hostname, tempName, tags)) {
                                            return true;
                                        }

                                    }
                                }
                                // The full subject string is tested after its comma-split entries,
                                // so a tag containing a comma can still match.
                                if (isRightDomain(hostname, userName, tags)) {
                                    return true;
                                }

                            }
                        }

                    }
                }
            }
        } catch (Exception ex) {
            LogUtils2.error(VCSPDefaultNetworkPluginImp.class, ex.toString());
        }

        return false;
    }

}
