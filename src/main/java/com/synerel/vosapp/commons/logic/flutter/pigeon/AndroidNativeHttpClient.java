package com.synerel.vosapp.commons.logic.flutter.pigeon;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.BaseParamsBuilder;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.api.refector.ApiStepProcessor;
import com.ralvevo.jalsalia.commons.api.middleware.api.refector.BaseAPIRefector;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import pigeon.ImageRequest;
import h.f;
import h.g;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Pigeon ImageRequest API implementation that sends Flutter requests through the native UrlFactory
 * and ApiStepProcessor, so base params and the URL prefix come from the app's own middleware.
 */
public class AndroidNativeHttpClient implements ImageRequest.Api {

    private Context context;

    public AndroidNativeHttpClient(Context context) {
        this.context = context;
    }

    private ImageRequest.Response executeRequest(ImageRequest.Request request) {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService(request.getService());
        String body = request.getBody();
        // "vst" services expect the base params merged into the JSON body
        if (!TextUtils.isEmpty(request.getService()) && request.getService().contains("vst")
                && !TextUtils.isEmpty(body)) {
            // When the parse gives null, an empty map is used, so the body then carries only the
            // base params.
            Map<String, Object> bodyMap = JsonUtils.parseJson2Obj(body, new TypeToken<Map<String, Object>>() {
            }.getType());
            Map<String, String> baseParams = BaseParamsBuilder.getBaseParams();
            if (bodyMap == null){
                bodyMap = new HashMap<>();
            }
            // putAll runs last, so a base param replaces any caller key of the same name.
            bodyMap.putAll(baseParams);
            body = JsonUtils.toJson(bodyMap);
            // Written back to the request because the later setBody and RequestBody read
            // request.getBody(), not the local variable.
            request.setBody(body);

        }
        // A null body becomes "" for UrlFactory; an empty body also leaves body2 null, so no
        // request body is attached.
        urlFactory.setBody((request.getBody() == null) ? "" : request.getBody());
        String url = urlFactory.getHttpsPrefix();
        // ts is read from the same factory that built the URL, so the processor gets the timestamp
        // of these base params.
        String baseParamsTs = urlFactory.getBaseParams().get("ts");
        RequestBody body2 = null;
        if (!TextUtils.isEmpty(request.getBody())) {
            final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
            body2 = RequestBody.create(request.getBody(), MEDIA_TYPE);
        }
        ApiStepProcessor apiStepProcessor = BaseAPIRefector.getApiStepProcessor(context, true,
                url, null, 1, null, body2, false, baseParamsTs);

        return runProcessor(apiStepProcessor);
    }


    /**
     * Status is -1 with the exception message when execute throws; a false execute sets only the
     * status and leaves response and errorMessage unset.
     */
    private ImageRequest.Response runProcessor(ApiStepProcessor apiStepProcessor) {
        ImageRequest.Response response = new ImageRequest.Response();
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
    public void callAsync(final ImageRequest.Request request, final ImageRequest.Callback callback) {
        // The request runs inside this Callable; callback.success is reached only when task.A() is
        // true.
        g.f(new Callable<ImageRequest.Response>() {
            @Override
            public ImageRequest.Response call() {
                return executeRequest(request);
            }
        }).m(new f<ImageRequest.Response, Object>() {
            @Override
            public Object then(g<ImageRequest.Response> task) {
                if (task.A()) {
                    callback.success(task.x());
                }
                return null;
            }
        }, g.b);

    }
}
