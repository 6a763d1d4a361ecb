package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the UrlMessage data class, its channel codec and the error-map helper. Nothing in this
 * class opens a channel.
 */
public class UrlMessages {

    public static class UrlMessage {
        @Nullable
        private String url;

        public @Nullable String getUrl() {
            return url;
        }

        public void setUrl(@Nullable String setterArg) {
            this.url = setterArg;
        }

        @NonNull
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("url", url);
            return toMapResult;
        }

        @NonNull
        static UrlMessage fromMap(@NonNull Map<String, Object> map) {
            UrlMessage pigeonResult = new UrlMessage();
            Object url = map.get("url");
            pigeonResult.setUrl((String) url);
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
                // Tag 128 marks a UrlMessage. Other type bytes fall through to the base codec, and
                // the peer must write the same tag.
                case (byte) 128:
                    return UrlMessage.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof UrlMessage) {
                stream.write(128);
                // The field map is written through writeValue again, so its String and null
                // entries use the standard encoding.
                writeValue(stream, ((UrlMessage) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    public interface UrlCallback {
        void onUrl(@NonNull UrlMessage url);
    }

    /**
     * "code" is the simple class name, e.g. "IllegalStateException". "details" prints the cause as
     * "null" when there is none.
     */
    static Map<String, Object> errorToMap(Throwable error) {
        Map<String, Object> result = new HashMap<>();
        result.put("message", error.toString());
        result.put("code", error.getClass().getSimpleName());
        result.put("details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
        return result;
    }
}
