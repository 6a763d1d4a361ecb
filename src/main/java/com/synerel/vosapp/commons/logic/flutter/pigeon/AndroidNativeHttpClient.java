/*
 * Carries Flutter HTTP calls over Pigeon into the app's own request pipeline. callAsync runs
 * executeRequest on a Bolts background thread. executeRequest builds the URL and body with
 * UrlFactory, merges base params into the JSON body when the service name contains "vst", and
 * hands an ApiStepProcessor to runProcessor. runProcessor turns the processor's outcome or
 * exception into a Pigeon Response. That Response, or a status -1 Response when the background
 * task faulted, goes to the Flutter callback on the UI thread.
 */
package com.synerel.vosapp.commons.logic.flutter.pigeon;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.BaseParamsBuilder;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.api.refector.ApiStepProcessor;
import com.ralvevo.jalsalia.commons.api.middleware.api.refector.BaseAPIRefector;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import app.pigeon.HttpPigeon;
import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Pigeon HttpClientApi implementation that sends Flutter requests through the native UrlFactory
 * and ApiStepProcessor, so base params and the URL prefix come from the app's own middleware.
 */
public class AndroidNativeHttpClient implements HttpPigeon.HttpClientApi {

    private Context context;

    public AndroidNativeHttpClient(Context context) {
        this.context = context;
    }

    /**
     * Runs on whatever thread calls it. An exception thrown here, outside runProcessor's own try
     * block, leaves the method and faults the background task in callAsync.
     */
    private HttpPigeon.Response executeRequest(HttpPigeon.Request request) {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService(request.getService());
        String body = request.getBody();
        // "vst" services expect the base params merged into the JSON body
        if (!TextUtils.isEmpty(request.getService()) && request.getService().contains("vst")
                && !TextUtils.isEmpty(body)) {
            // Base params are put in after the parsed body, so on a shared key the base value
            // wins: body {"ts":"1","id":"7"} with base {"ts":"9"} gives {"ts":"9","id":"7"}. The
            // merged JSON is also written back into request, and the later getBody() reads depend
            // on that.
            Map<String, Object> bodyMap = JsonUtils.parseJson2Obj(body, new TypeToken<Map<String, Object>>() {
            }.getType());
            Map<String, String> baseParams = BaseParamsBuilder.getBaseParams();
            // If parsing yields null, a new map is sent holding only the base params.
            if (bodyMap == null){
                bodyMap = new HashMap<>();
            }
            bodyMap.putAll(baseParams);
            body = JsonUtils.toJson(bodyMap);
            request.setBody(body);

        }
        // A null body becomes "" for UrlFactory; an empty body also leaves requestBody null, so no
        // request body is attached.
        urlFactory.setBody((request.getBody() == null) ? "" : request.getBody());
        String url = urlFactory.getHttpsPrefix();
        // The ts base param comes from the same UrlFactory that built the URL and is passed to the
        // processor with it.
        String baseParamsTs = urlFactory.getBaseParams().get("ts");
        RequestBody requestBody = null;
        if (!TextUtils.isEmpty(request.getBody())) {
            final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
            requestBody = RequestBody.create(MEDIA_TYPE, request.getBody());
        }
        ApiStepProcessor apiStepProcessor = BaseAPIRefector.getApiStepProcessor(context, true,
                url, null, 1, null, requestBody, false, baseParamsTs);

        return runProcessor(apiStepProcessor);
    }


    /**
     * A true result copies the status and response and sets an empty error message. A false result
     * copies only the status. Any exception gives status -1 with the exception's message.
     */
    private HttpPigeon.Response runProcessor(ApiStepProcessor apiStepProcessor) {
        HttpPigeon.Response response = new HttpPigeon.Response();
        try {
            if (apiStepProcessor.execute()) {
                response.setStatus((long) apiStepProcessor.getProccessModel().status);
                response.setResponse(apiStepProcessor.getProccessModel().response);
                response.setErrorMessage("");
            } else {
                response.setStatus((long) apiStepProcessor.getProccessModel().status);
            }
        } catch (Exception e) {
            response.setStatus(-1L);
            response.setErrorMessage(e.getMessage());
        }

        return response;
    }


    @Override
    public void callAsync(final HttpPigeon.Request request, final HttpPigeon.Callback callback) {
        // The request runs inside this Callable; callback.success is reached once the task has
        // completed.
        Task.callInBackground(new Callable<HttpPigeon.Response>() {
            @Override
            public HttpPigeon.Response call() {
                return executeRequest(request);
            }
        }).continueWith(new Continuation<HttpPigeon.Response, Object>() {
            @Override
            public Object then(Task<HttpPigeon.Response> task) {
                // Status -1 is used both here and in runProcessor's exception case, so Flutter
                // sees the two failures the same way. Either way the result is delivered through
                // callback.success.
                if (task.isFaulted()) {
                    HttpPigeon.Response response = new HttpPigeon.Response();
                    response.setStatus(-1L);
                    response.setErrorMessage(task.getError().getMessage());
                    callback.success(response);
                } else if (task.isCompleted()) {
                    callback.success(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }
}
