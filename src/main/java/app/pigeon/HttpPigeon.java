/*
 * Carries HTTP calls between Flutter and the platform side. A Request holds a service and a body,
 * and a Response holds a status, the response text and an error message. HttpCodec frames each of
 * them as a tag byte followed by its map, which toMap and fromMap build with wire keys that differ
 * from the field names. HttpClientApi.setUp hands an implementation to HttpApiSetup, and the
 * implementation's callAsync answers through Callback.success.
 */
package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Generated class from Pigeon.
 */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class HttpPigeon {

    // Tags 128 and 129 sit above the type bytes that StandardMessageCodec uses. The Dart codec
    // must map them to the same classes.
    static class HttpCodec extends StandardMessageCodec {
        /**
         * One shared instance, and the private constructor keeps it the only one.
         */
        public static final HttpCodec INSTANCE = new HttpCodec();

        private HttpCodec() {}

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            switch (type) {
                case (byte) 128:
                    // readValue decodes the map that follows the tag. If the payload is not a Map,
                    // the cast throws ClassCastException.
                    return Request.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 129:
                    return Response.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    // Every other type byte is decoded by StandardMessageCodec unchanged.
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof Request) {
                stream.write(128);
                // The tag is followed by the object's map, written through the standard encoding.
                writeValue(stream, ((Request) value).toMap());
            } else if (value instanceof Response) {
                stream.write(129);
                writeValue(stream, ((Response) value).toMap());
            } else {
                // StandardMessageCodec writes map entries by calling writeValue again, so this
                // override runs for nested values too. A Request stored inside a map is therefore
                // still tagged 128.
                super.writeValue(stream, value);
            }
        }
    }

    public static class Request {
        @Nullable
        private String service;

        public void setService(@Nullable String setterArg) {
            this.service = setterArg;
        }

        @Nullable
        public String getService() {
            return service;
        }

        @Nullable
        private String body;

        public void setBody(@Nullable String setterArg) {
            this.body = setterArg;
        }

        @Nullable
        public String getBody() {
            return body;
        }

        @NonNull
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            // The service field travels under the key "url", so the Dart side must use "url", not
            // "service".
            toMapResult.put("url", service);
            // The body field travels under "jsonBody".
            toMapResult.put("jsonBody", body);
            return toMapResult;
        }

        @NonNull
        static Request fromMap(@NonNull Map<String, Object> map) {
            Request fromMapResult = new Request();
            // A missing key leaves the field null. A non-String value throws ClassCastException at
            // the cast.
            Object url = map.get("url");
            fromMapResult.setService((String) url);
            Object jsonBody = map.get("jsonBody");
            fromMapResult.setBody((String) jsonBody);
            return fromMapResult;
        }
    }

    public static class Response {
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
        private String errorMessage;

        public void setErrorMessage(@Nullable String setterArg) {
            this.errorMessage = setterArg;
        }

        @NonNull
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("status", status);
            toMapResult.put("response", response);
            // errorMessage travels under "exception", and fromMap reads that same key back, so a
            // round trip keeps the value.
            toMapResult.put("exception", errorMessage);
            return toMapResult;
        }

        @NonNull
        static Response fromMap(@NonNull Map<String, Object> map) {
            Response fromMapResult = new Response();
            Object status = map.get("status");
            Long statusConverted;
            // StandardMessageCodec decodes small integers as Integer. Numeric promotion widens
            // either case to long, so 200 arrives as 200L.
            statusConverted =
                    status == null
                            ? null
                            : (status instanceof Integer) ? (Integer) status : (Long) status;
            // For example, an Integer 404 from the codec is stored as Long 404L, and a missing
            // status stays null.
            fromMapResult.setStatus(statusConverted);
            Object response = map.get("response");
            fromMapResult.setResponse((String) response);
            // Read under "exception", the same key that toMap writes for errorMessage.
            Object exception = map.get("exception");
            fromMapResult.setErrorMessage((String) exception);
            return fromMapResult;
        }
    }

    // callAsync must eventually call callback. The handler only replies to Flutter from that
    // callback.
    public interface HttpClientApi {

        /** 发送网络请求 */
        void callAsync(@NonNull Request request, Callback callback);

        /** Sets up an instance of `HttpClientApi` to handle messages through the `binaryMessenger`. */
        static void setUp(BinaryMessenger binaryMessenger, HttpClientApi api) {
            HttpApiSetup.setUp(binaryMessenger, api);
        }
    }

    // Callback has only success, so a failed call must be reported inside the Response, for
    // example through errorMessage.
    public interface Callback {
        void success(Response response);
    }

    /** 将异常包装为错误信息 Map */
    static @NonNull Map<String, Object> wrapError(@NonNull Throwable exception) {
        // message is toString(), code is the simple class name, and details holds the cause plus
        // the full stack trace.
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", exception.toString());
        errorMap.put("code", exception.getClass().getSimpleName());
        // For new IOException("x") with no cause, message is "java.io.IOException: x", code is
        // "IOException", and details begins with "Cause: null, Stacktrace: ", because a null cause
        // concatenates as "null".
        errorMap.put(
                "details",
                "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorMap;
    }
}
