/*
 * Carries a single route string from Flutter to an Android RouteApi handler. UrlCodec writes a
 * Request as tag 128 followed by its one-key map and rebuilds it on the way back.
 */
package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the Request data class, its channel codec, the route handler and the error-map helper.
 * NativeRouterSetup opens the channel.
 */
public class RouterPigeon {

    public static class Request {
        /**
         * Travels under the key url, not route, so toMap and fromMap must keep that key in step.
         */
        @Nullable
        private String route;

        public @Nullable String getRoute() {
            return route;
        }

        public void setRoute(@Nullable String setterArg) {
            this.route = setterArg;
        }

        @NonNull
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("url", route);
            return toMapResult;
        }

        @NonNull
        static Request fromMap(@NonNull Map<String, Object> map) {
            Request pigeonResult = new Request();
            Object url = map.get("url");
            // A missing url entry yields a null route; a non-string value throws
            // ClassCastException.
            pigeonResult.setRoute((String) url);
            return pigeonResult;
        }
    }

    static class UrlCodec extends io.flutter.plugin.common.StandardMessageCodec {
        public static final UrlCodec INSTANCE = new UrlCodec();

        private UrlCodec() {
        }

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            switch (type) {
                // Tag 128 marks a Request. Other type bytes fall through to the base codec, and
                // the peer must write the same tag.
                case (byte) 128:
                    return Request.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof Request) {
                // Writes the tag before the map so that readValueOfType sees 128 first. The map
                // itself then takes the standard encoding.
                stream.write(128);
                writeValue(stream, ((Request) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    public interface RouteApi {
        void handleRoute(@NonNull Request request);

        /** Sets up an instance of `RouteApi` to handle messages through the `binaryMessenger`. */
        static void setUp(io.flutter.plugin.common.BinaryMessenger binaryMessenger, RouteApi api) {
            NativeRouterSetup.setUp(binaryMessenger, api);
        }
    }

    /**
     * message comes from toString, code from the simple class name, and details joins the cause,
     * printed as null when absent, with the Log stack trace.
     */
    static Map<String, Object> errorToMap(Throwable error) {
        Map<String, Object> result = new HashMap<>();
        result.put("message", error.toString());
        result.put("code", error.getClass().getSimpleName());
        result.put("details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
        return result;
    }
}
