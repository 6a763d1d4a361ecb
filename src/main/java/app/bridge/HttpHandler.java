package app.bridge;

import android.content.Context;
import android.text.TextUtils;

import b.f_2;
import b.g_2;

import app.pigeon.HttpMessages;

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

/**
 * Implements the Flutter HttpApi by sending each request through the app's request pipeline and
 * returning the outcome as an HttpResponse.
 */
public class HttpHandler implements HttpMessages.HttpApi {

    private Context context;

    public HttpHandler(Context context) {
        this.context = context;
    }

    private HttpMessages.HttpResponse executeRequest(HttpMessages.HttpRequest requestModel) {
        UrlFactory urlFactory = new UrlFactory(true);

        urlFactory.setService(requestModel.getUrl());

        String body = requestModel.getJsonBody();

        // Base params are merged only when the URL is non-empty, contains "vst" and has a
        // non-empty body. putAll lets a base param replace a body key of the same name, so body
        // {"ts":"1"} ends up with the base "ts".
        if (!TextUtils.isEmpty(requestModel.getUrl()) && requestModel.getUrl().contains("vst")) { // 为了给vst接口加上基础参数
            if (!TextUtils.isEmpty(body)) {
                Map<String, Object> bodyMap = (Map<String, Object>) JsonUtils.parseJson2Obj(body, new TypeToken<Map<String, Object>>(){}.getType());
                Map<String, String> baseParamsMap = BaseParamsBuilder.getBaseParams();
                // A body that parses to null still gets sent as the base params alone.
                if (bodyMap == null) {
                    bodyMap = new HashMap<>();
                }
                bodyMap.putAll(baseParamsMap);
                requestModel.setJsonBody(JsonUtils.toJson(bodyMap));
            }
        }

        // The factory is given "" instead of null when there is no body.
        urlFactory.setBody(requestModel.getJsonBody() == null ? "" : requestModel.getJsonBody());

        String url = urlFactory.getHttpsPrefix();
        // The "ts" base param doubles as the request id passed to the processor.
        String reqId = urlFactory.getBaseParams().get("ts");

        RequestBody requestBody = null;
        // A null or empty body produces no RequestBody, so null is passed on.
        if (!TextUtils.isEmpty(requestModel.getJsonBody())) {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String jsonBody = requestModel.getJsonBody();
            requestBody = RequestBody.create(jsonBody, JSON);
        }

        return toResponse(BaseAPIRefector.getApiStepProcessor(context, true, url, null, 1, null, requestBody, false, reqId));
    }

    @NotNull
    private HttpMessages.HttpResponse toResponse(ApiStepProcessor apiStepProcessor) {
        HttpMessages.HttpResponse httpResponse = new HttpMessages.HttpResponse();

        try {
            if (apiStepProcessor.execute()) {
                httpResponse.setStatus(Long.valueOf(apiStepProcessor.getProccessModel().status));
                httpResponse.setResponse(apiStepProcessor.getProccessModel().response);
                httpResponse.setException("");
            } else {
                httpResponse.setStatus(Long.valueOf(apiStepProcessor.getProccessModel().status));
            }
        } catch (Exception e) {
            httpResponse.setStatus(-1L);
            httpResponse.setException(e.getMessage());
        }
        return httpResponse;
    }

    @Override
    public void request(HttpMessages.HttpRequest request, HttpMessages.HttpCallback<HttpMessages.HttpResponse> callback) {
        g_2.f(new Callable<HttpMessages.HttpResponse>() {
            @Override
            public HttpMessages.HttpResponse call() throws Exception {
                return executeRequest(request);
            }
        }).k(new f_2<HttpMessages.HttpResponse, Object>() {
            @Override
            public Object then(g_2<HttpMessages.HttpResponse> task) throws Exception {
                // The callback is invoked only when task.y() is true; otherwise this call sends no
                // reply.
                if (task.y()) {
                    callback.reply(task.v());
                }
                return null;
            }
        }, g_2.b_4);
    }
}
