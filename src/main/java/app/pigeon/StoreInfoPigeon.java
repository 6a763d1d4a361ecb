/*
 * Sends a store record of id, name and type strings back over the channel through a callback.
 * StoreInfoApi.getStoreInfo receives a StoreInfoReply and answers by calling success; registration
 * of the handler is left to StoreInfoSetup. StoreInfoCodec writes a StoreInfo2 as tag 128 followed
 * by its three-key map and reads it back the same way.
 */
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

public class StoreInfoPigeon {

  public static class StoreInfo2 {
    /**
     * Setters only; the fields leave this class only through toMap.
     */
    private @Nullable String id;

    public void setId(@Nullable String setterArg) {
      this.id = setterArg;
    }

    private @Nullable String name;

    public void setName(@Nullable String setterArg) {
      this.name = setterArg;
    }

    private @Nullable String type;

    public void setType(@Nullable String setterArg) {
      this.type = setterArg;
    }

    @NonNull
    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("id", id);
      toMapResult.put("name", name);
      toMapResult.put("type", type);
      return toMapResult;
    }
    @NonNull
    static StoreInfo2 fromMap(@NonNull Map<String, Object> map) {
      StoreInfo2 pigeonResult = new StoreInfo2();
      // A key absent from the map leaves its field null; a non-string value throws
      // ClassCastException.
      Object id = map.get("id");
      pigeonResult.setId((String)id);
      Object name = map.get("name");
      pigeonResult.setName((String)name);
      Object type = map.get("type");
      pigeonResult.setType((String)type);
      return pigeonResult;
    }
  }

  public interface StoreInfoApi {

    void getStoreInfo(StoreInfoReply callback);

    /** Sets up an instance of `StoreInfoApi` to handle messages through the `binaryMessenger`. */
    static void setUp(io.flutter.plugin.common.BinaryMessenger binaryMessenger, StoreInfoApi api) {
      StoreInfoSetup.setUp(binaryMessenger, api);
    }
  }

  static class StoreInfoCodec extends io.flutter.plugin.common.StandardMessageCodec {
    public static final StoreInfoCodec INSTANCE = new StoreInfoCodec();

    private StoreInfoCodec() {}

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte)128:
          // The map after tag 128 is rebuilt into a StoreInfo2; other tags take the standard
          // decoding.
          return StoreInfo2.fromMap((Map<String, Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      // Only StoreInfo2 gets the tag; other values, including the map written next, take the
      // standard encoding.
      if (value instanceof StoreInfo2) {
        stream.write(128);
        writeValue(stream, ((StoreInfo2) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * The value passed to success is placed unchanged in the reply map, and null is allowed.
   */
  public interface StoreInfoReply {
    void success(StoreInfo2 reply);
  }

  /**
   * message comes from toString, code from the simple class name, and details from the cause and
   * the Log stack trace.
   */
  static Map<String, Object> errorToMap(Throwable error) {
    Map<String, Object> result = new HashMap<>();
    result.put("message", error.toString());
    result.put("code", error.getClass().getSimpleName());
    result.put("details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    return result;
  }
}
