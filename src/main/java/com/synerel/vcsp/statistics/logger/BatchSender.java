/*
 * Queues each log event on one shared worker thread, which posts it alone to the batch address.
 * The executor, HTTP client and Gson are static and shared by every call, so posts go out in the
 * order send was called.
 */
package com.synerel.vcsp.statistics.logger;

import com.google.gson.Gson;

import vcsp.log.LogObjectProvider;
import vcsp.util.LogUtils2;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the records of white-listed pages at once, as a JSON list, to the batch address
 * (LogUrls.batchLogUrl), one after the other off the caller's thread. A record that fails is
 * dropped.
 */
public class BatchSender {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A single worker runs the queued posts one at a time, in submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private static final Gson GSON = new Gson();

    public static void send(final LogObjectProvider event) {
        // A null event returns before anything is queued.
        if (event == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The one event is wrapped in a list, so the body is a one-element JSON array,
                    // such as [{...}].
                    String body = GSON.toJson(Collections.singletonList(event));
                    Response response = CLIENT.newCall(new Request.Builder().url(LogUrls.batchLogUrl)
                            .post(RequestBody.create(JSON, body)).build()).execute();
                    // A non-2xx answer is only logged, with its status code; the event is not
                    // retried.
                    if (!response.isSuccessful()) {
                        LogUtils2.error(BatchSender.class, "batch log http " + response.code());
                    }
                    response.close();
                } catch (Exception e) {
                    // Network and serialization errors end up here and are logged; the event is
                    // then lost.
                    LogUtils2.errorThrowable(BatchSender.class, e);
                }
            }
        });
    }
}
