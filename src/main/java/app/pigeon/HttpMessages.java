package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Generated class from Pigeon.
 */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class HttpMessages {

    // Tags 128 and 129 sit above the type bytes that StandardMessageCodec uses. The Dart codec
    // must map them to the same classes.
    static class HttpCodec extends StandardMessageCodec {
        public static final HttpCodec INSTANCE = new HttpCodec();

        private HttpCodec() {}

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            switch (type) {
                case (byte) 128:
                    return HttpRequest.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 129:
                    return HttpResponse.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof HttpRequest) {
                stream.write(128);
                // The tag is followed by the object's map, written through the standard encoding.
                writeValue(stream, ((HttpRequest) value).toMap());
            } else if (value instanceof HttpResponse) {
                stream.write(129);
                writeValue(stream, ((HttpResponse) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    public static class HttpRequest {
        @Nullable
        private String url;

        public void setUrl(@Nullable String setterArg) {
            this.url = setterArg;
        }

        @Nullable
        public String getUrl() {
            return url;
        }

        @Nullable
        private String jsonBody;

        public void setJsonBody(@Nullable String setterArg) {
            this.jsonBody = setterArg;
        }

        @Nullable
        public String getJsonBody() {
            return jsonBody;
        }

        @NonNull
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("url", url);
            toMapResult.put("jsonBody", jsonBody);
            return toMapResult;
        }

        @NonNull
        static HttpRequest fromMap(@NonNull Map<String, Object> map) {
            HttpRequest fromMapResult = new HttpRequest();
            Object url = map.get("url");
            fromMapResult.setUrl((String) url);
            Object jsonBody = map.get("jsonBody");
            fromMapResult.setJsonBody((String) jsonBody);
            return fromMapResult;
        }
    }

    public static class HttpResponse {
        @Nullable
        private Long status;

        public void setStatus(@Nullable Long setterArg) {
            this.status = setterArg;
        }

        @Nullable
        private String response;

        public void setResponse(@Nullable String setterArg) {
            this.response = setterArg;
        }

        @Nullable
        private String exception;

        public void setException(@Nullable String setterArg) {
            this.exception = setterArg;
        }

        @NonNull
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("status", status);
            toMapResult.put("response", response);
            toMapResult.put("exception", exception);
            return toMapResult;
        }

        @NonNull
        static HttpResponse fromMap(@NonNull Map<String, Object> map) {
            HttpResponse fromMapResult = new HttpResponse();
            Object status = map.get("status");
            Long statusConverted;
            // StandardMessageCodec decodes small integers as Integer. Numeric promotion widens
            // either case to long, so 200 arrives as 200L.
            statusConverted =
                    status == null
                            ? null
                            : (status instanceof Integer) ? (Integer) status : (Long) status;
            fromMapResult.setStatus(statusConverted);
            Object response = map.get("response");
            fromMapResult.setResponse((String) response);
            Object exception = map.get("exception");
            fromMapResult.setException((String) exception);
            return fromMapResult;
        }
    }

    // request must eventually call resultCallback. The handler only replies to Flutter from that
    // callback.
    public interface HttpApi {

        /** 发送网络请求 */
        void request(@NonNull HttpRequest request, HttpCallback<HttpResponse> resultCallback);
    }

    public interface HttpCallback<T> {
        void reply(T reply);
    }

    /** 将异常包装为错误信息 Map */
    static @NonNull Map<String, Object> wrapError(@NonNull Throwable exception) {
        // message is toString(), code is the simple class name, and details holds the cause plus
        // the full stack trace.
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", exception.toString());
        errorMap.put("code", exception.getClass().getSimpleName());
        errorMap.put(
                "details",
                "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorMap;
    }
}
