/*
 * Sends blocking GET requests through one shared OkHttpClient with 10-second connect and read
 * timeouts. It gives back the body text only for a 2xx answer.
 */
package com.synerel.vcsp.basesdk.http;

import com.synerel.vcsp.common.utils.VCSPMyLog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET requests of the VCSP SDK, such as reports.
 */
public class HttpRequestClient {

    private static final HttpRequestClient INSTANCE = new HttpRequestClient();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public static HttpRequestClient getInstance() {
        return INSTANCE;
    }

    /**
     * @return the body of the answer, null when the request failed
     */
    public String requestUrl(String url) {
        try {
            // execute() blocks until the answer arrives, so callers must stay off the Android main
            // thread.
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            String body = response.body() == null ? null : response.body().string();
            // The body is read before close, which frees the connection. A non-2xx answer, a bad
            // URL or an IO failure all end in null.
            response.close();
            return response.isSuccessful() ? body : null;
        } catch (Exception e) {
            VCSPMyLog.error(HttpRequestClient.class, "requestUrl " + url, e);
        }
        return null;
    }
}
