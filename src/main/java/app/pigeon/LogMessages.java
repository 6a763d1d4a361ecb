package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/** Generated class from Pigeon. */
@SuppressWarnings("ALL")

public class LogMessages {

  /**
   * msg may be null, and fromMap accepts a missing "msg" key.
   */
  public static class LogMessage {
    private @Nullable String msg;
    public @Nullable String getMsg() {
      return msg;
    }

    public void setMsg(@Nullable String setterArg) {
      this.msg = setterArg;
    }

    @NonNull
    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("msg", msg);
      return toMapResult;
    }
    @NonNull
    static LogMessage fromMap(@NonNull Map<String, Object> map) {
      LogMessage pigeonResult = new LogMessage();
      Object msg = map.get("msg");
      pigeonResult.setMsg((String)msg);
      return pigeonResult;
    }
  }

  /**
   * logMessage and logEvent take a LogMessage. The other four take no arguments and return
   * nothing.
   */
  public interface LogApi {

    void logMessage(@NonNull LogMessage msg);

    void logEvent(@NonNull LogMessage msg);

    void start();

    void pause();

    void flush();

    void stop();
  }

  static class LogCodec extends io.flutter.plugin.common.StandardMessageCodec {
    public static final LogCodec INSTANCE = new LogCodec();

    private LogCodec() {}

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        // Tag 128 marks a LogMessage. Any other type byte goes to StandardMessageCodec.
        case (byte)128:
          return LogMessage.fromMap((Map<String, Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof LogMessage) {
        stream.write(128);
        // The field map is written through writeValue again, so msg uses the standard String or
        // null encoding.
        writeValue(stream, ((LogMessage) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * "code" is the simple class name, and "details" holds the cause plus the stack trace.
   */
  static Map<String, Object> errorToMap(Throwable error) {
    Map<String, Object> result = new HashMap<>();
    result.put("message", error.toString());
    result.put("code", error.getClass().getSimpleName());
    result.put("details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    return result;
  }
}
