/*
 * Passes a NotificationMessage, which holds a name and a string-to-string info map, between
 * Flutter and Android. Handlers for incoming calls are registered through
 * NotificationHostApi.setUp, which hands off to NotificationChannelSetup. NotificationFlutterApi
 * pushes a message to Flutter on its own channel. Both codecs write the message as tag 128
 * followed by its map, so either direction decodes it to the same class.
 */
package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Generated class from Pigeon. */
@SuppressWarnings("ALL")

public class ObjectUtils {

  public static class NotificationMessage {
    /**
     * No getters; the fields leave this class only through toMap.
     */
    private @Nullable String name;

    public void setName(@Nullable String setterArg) {
      this.name = setterArg;
    }

    private @Nullable Map<String, String> info;

    public void setInfo(@Nullable Map<String, String> setterArg) {
      this.info = setterArg;
    }

    @NonNull
    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("name", name);
      toMapResult.put("info", info);
      return toMapResult;
    }
    @NonNull
    static NotificationMessage fromMap(@NonNull Map<String, Object> map) {
      NotificationMessage pigeonResult = new NotificationMessage();
      Object name = map.get("name");
      pigeonResult.setName((String)name);
      Object info = map.get("info");
      // Unchecked cast: any map is accepted as info, and a non-string value surfaces only when it
      // is read as a String.
      pigeonResult.setInfo((Map<String, String>)info);
      return pigeonResult;
    }
  }

  public interface NotificationHostApi {

    void handleNotification(@NonNull NotificationMessage notification);

    /** Sets up an instance of `NotificationHostApi` to handle messages through the `binaryMessenger`. */
    static void setUp(BinaryMessenger binaryMessenger, NotificationHostApi api) {
      NotificationChannelSetup.setUp(binaryMessenger, api);
    }
  }

  /**
   * Decodes messages arriving from Flutter. Tag 128 must stay paired with NotificationMessage in both
   * readValueOfType and writeValue.
   */
  static class Flutter2NativeCodec extends io.flutter.plugin.common.StandardMessageCodec {
    public static final Flutter2NativeCodec INSTANCE = new Flutter2NativeCodec();

    private Flutter2NativeCodec() {}

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte)128:
          // Reads the map that follows the tag and rebuilds the message; other tags go to
          // StandardMessageCodec.
          return NotificationMessage.fromMap((Map<String, Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof NotificationMessage) {
        stream.write(128);
        writeValue(stream, ((NotificationMessage) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  public static class NotificationFlutterApi {
    private final BinaryMessenger messenger;

    public NotificationFlutterApi(BinaryMessenger argBinaryMessenger) {
      this.messenger = argBinaryMessenger;
    }

    static MessageCodec<Object> getCodec() {
      // Outgoing messages use Native2FlutterCodec, not Flutter2NativeCodec; both encode
      // NotificationMessage the same way.
      return Native2FlutterCodec.INSTANCE;
    }

    public interface Reply<T> {
      void reply(T reply);
    }
    /**
     * Ignores message and always replies null, so the callback signals only that the send has
     * completed.
     */
    static private void callReply(Reply<Void> callback, Object message) {
      @SuppressWarnings("ConstantConditions") Void output = null;
      callback.reply(output);
    }

    public void sendNotification(@NonNull NotificationMessage notificationArg, Reply<Void> callback) {
      // A new channel object is built on every send, and the argument is wrapped as a one-element
      // list.
      BasicMessageChannel<Object> channel =
              new BasicMessageChannel<>(
                      messenger, "dev.flutter.pigeon.Native2FlutterNotificationCenter.native2Flutter", getCodec());
      channel.send(
              new ArrayList<>(
                      Arrays.asList(
                              notificationArg
                              )),
              channelReply -> callReply(callback, channelReply));
    }
  }

  /**
   * Uses the same tag 128 for NotificationMessage as Flutter2NativeCodec, so both directions encode it
   * the same way.
   */
  private static class Native2FlutterCodec extends io.flutter.plugin.common.StandardMessageCodec {
    public static final Native2FlutterCodec INSTANCE = new Native2FlutterCodec();

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte)128:
          return NotificationMessage.fromMap((Map<String, Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof NotificationMessage) {
        // Tag first, then the map encoded through the base codec, the exact inverse of
        // readValueOfType.
        stream.write(128);
        writeValue(stream, ((NotificationMessage) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  static Map<String, Object> errorToMap(Throwable error) {
    // Same three-entry shape as the other error maps: message from toString, code from the simple
    // class name, details from the cause and the Log stack trace.
    Map<String, Object> result = new HashMap<>();
    result.put("message", error.toString());
    result.put("code", error.getClass().getSimpleName());
    result.put("details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    return result;
  }
}
