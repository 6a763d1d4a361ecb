/*
 * Bridges HTTP requests from Flutter onto the app's API stack. callAsync runs executeRequest on a
 * background thread. executeRequest builds the URL from the request's service, merges base params
 * into the JSON body for "vst" services, wraps the body as a JSON RequestBody and builds an
 * ApiStepProcessor. toResponse runs that processor and turns its model, or any exception, into a
 * Response. The result is then handed to the callback on the UI thread.
 */
package app.bridge;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import app.pigeon.HttpPigeon;

import com.ralvevo.jalsalia.commons.api.middleware.BaseParamsBuilder;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.api.refector.ApiStepProcessor;
import com.ralvevo.jalsalia.commons.api.middleware.api.refector.BaseAPIRefector;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

public class HttpHandler implements HttpPigeon.HttpClientApi {

    private Context context;

    public HttpHandler(Context context) {
        this.context = context;
    }

    private HttpPigeon.Response executeRequest(HttpPigeon.Request requestModel) {
        UrlFactory urlFactory = new UrlFactory(true);

        urlFactory.setService(requestModel.getService());

        String body = requestModel.getBody();

        // For services containing "vst", base params are merged into a non-empty body, and putAll
        // lets them win on key clashes: body {"a":1,"k":"x"} with base {"k":"v"} becomes
        // {"a":1,"k":"v"}. An empty body is left empty.
        if (!TextUtils.isEmpty(requestModel.getService()) && requestModel.getService().contains("vst")) { // 为了给vst接口加上基础参数
            if (!TextUtils.isEmpty(body)) {
                Map<String, Object> bodyMap = (Map<String, Object>) JsonUtils.parseJson2Obj(body, new TypeToken<Map<String, Object>>(){}.getType());
                Map<String, String> baseParamsMap = BaseParamsBuilder.getBaseParams();
                // If the body parses to null, the base params alone become the new body.
                if (bodyMap == null) {
                    bodyMap = new HashMap<>();
                }
                bodyMap.putAll(baseParamsMap);
                requestModel.setBody(JsonUtils.toJson(bodyMap));
            }
        }

        // This runs after the merge, so the factory sees the rewritten body, and "" stands in for
        // null.
        urlFactory.setBody(requestModel.getBody() == null ? "" : requestModel.getBody());

        String url = urlFactory.getHttpsPrefix();
        // The request id passed on below is the factory's base-params "ts" entry.
        String reqId = urlFactory.getBaseParams().get("ts");

        RequestBody requestBody = null;
        // With a null or empty body, requestBody stays null.
        if (!TextUtils.isEmpty(requestModel.getBody())) {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String jsonBody = requestModel.getBody();
            requestBody = RequestBody.create(JSON, jsonBody);
        }

        // The processor is only built here; toResponse is what runs it.
        return toResponse(BaseAPIRefector.getApiStepProcessor(context, true, url, null, 1, null, requestBody, false, reqId));
    }

    @NotNull
    private HttpPigeon.Response toResponse(ApiStepProcessor apiStepProcessor) {
        HttpPigeon.Response httpResponse = new HttpPigeon.Response();

        try {
            // On success, status and response are copied and the error message is cleared. On
            // false, only the status is set. A thrown exception gives status -1 with its message.
            if (apiStepProcessor.execute()) {
                httpResponse.setStatus(Long.valueOf(apiStepProcessor.getProccessModel().status));
                httpResponse.setResponse(apiStepProcessor.getProccessModel().response);
                httpResponse.setErrorMessage("");
            } else {
                httpResponse.setStatus(Long.valueOf(apiStepProcessor.getProccessModel().status));
            }
        } catch (Exception e) {
            httpResponse.setStatus(-1L);
            httpResponse.setErrorMessage(e.getMessage());
        }
        return httpResponse;
    }

    @Override
    public void callAsync(HttpPigeon.Request request, HttpPigeon.Callback callback) {
        // The request runs on the Bolts background executor, so network work stays off the
        // caller's thread.
        Task.callInBackground(new Callable<HttpPigeon.Response>() {
            @Override
            public HttpPigeon.Response call() throws Exception {
                return executeRequest(request);
            }
        }).continueWith(new Continuation<HttpPigeon.Response, Object>() {
            @Override
            public Object then(Task<HttpPigeon.Response> task) throws Exception {
                // The callback is invoked only when task.isCompleted() is true; otherwise this call
                // sends no reply.
                if (task.isFaulted()) {
                    // A faulted task is still reported through callback.success, as status -1 with
                    // the error's message, not as a channel error.
                    HttpPigeon.Response errorResponse = new HttpPigeon.Response();
                    errorResponse.setStatus(-1L);
                    errorResponse.setErrorMessage(task.getError().getMessage());
                    callback.success(errorResponse);
                } else if (task.isCompleted()) {
                    callback.success(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
