/*
 * Carries named notifications with a string-to-string info map between native and Flutter code.
 * NotificationMessage maps to the keys "name" and "info". Native2FlutterCodec and
 * NotificationCenterCodec both write it as marker 128 followed by that map.
 * Native2FlutterNotificationCenter sends one message to the Dart side over a fixed channel name
 * and calls back with null when answered. NotificationCenterApi declares the receiving method an
 * implementer supplies.
 */
package com.galsanex.fluttermodule.vos_flutter_module.pigeons;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NotificationCenterPigeon {

  /**
   * Produces "message", "code" and "details" entries from a Throwable; a missing cause prints as
   * "null" in details.
   */
  @NonNull
  static Map<String, Object> wrapError(@NonNull Throwable exception) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", exception.toString());
    errorMap.put("code", exception.getClass().getSimpleName());
    errorMap.put("details", "Cause: " + exception.getCause() + ", Stacktrace: " + Log
        .getStackTraceString(exception));
    return errorMap;
  }

  public static class NotificationMessage {
    @Nullable
    private String name;

    public void setName(@Nullable String setterArg) {
      this.name = setterArg;
    }
  
    @Nullable
    private Map<String, String> info;

    public void setInfo(@Nullable Map<String, String> setterArg) {
      this.info = setterArg;
    }
    
    /**
     * Both casts are unchecked. A wrong type for name throws at once, but non-string entries
     * inside info surface only when read. Absent keys give null fields.
     */
    @NonNull
    static NotificationMessage fromMap(@NonNull Map<String, Object> map) {
      NotificationMessage fromMapResult = new NotificationMessage();
      Object name = map.get("name");
      fromMapResult.setName((String)name);
      Object info = map.get("info");
      fromMapResult.setInfo((Map<String, String>)info);
     return fromMapResult;
    }
    
    /**
     * The keys must match fromMap; the info map is placed as the same object, not copied.
     */
    @NonNull
    Map<String, Object> toMap() {
    Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("name", name);
      toMapResult.put("info", info);
      return toMapResult;
    }
  }

  /**
   * Private codec for outgoing native-to-Flutter messages; type byte 128 decodes a
   * NotificationMessage and other bytes use the standard path.
   */
  private static class Native2FlutterCodec extends StandardMessageCodec {
    public static final Native2FlutterCodec INSTANCE = new Native2FlutterCodec();

    private Native2FlutterCodec() {}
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
    protected void writeValue(ByteArrayOutputStream stream, Object value)     {
      if (value instanceof NotificationMessage) {
        // Writing the marker before the map lets the reading side choose
        // NotificationMessage.fromMap.
        stream.write(128);
        writeValue(stream, ((NotificationMessage) value).toMap());
      } else 
{
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * Only the messenger is held; a new channel object is created per send.
   */
  public static class Native2FlutterNotificationCenter {
    private final BinaryMessenger messenger;
    public Native2FlutterNotificationCenter(BinaryMessenger argBinaryMessenger){
      this.messenger = argBinaryMessenger;
    }
    public interface Reply<T> {
      void reply(T reply);
    }
    static MessageCodec<Object> getCodec() {
      return Native2FlutterCodec.INSTANCE;
    }

    /**
     * Sends msgArg wrapped in a one-element list. Whatever Flutter replies is ignored, and
     * callback receives null.
     */
    public void native2Flutter(@NonNull NotificationMessage msgArg, Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(messenger, "dev.flutter.pigeon.Native2FlutterNotificationCenter.native2Flutter", getCodec());
      channel.send(
          new ArrayList<Object>(Arrays.asList(msgArg)),
          channelReply -> callback.reply(null));
    }
  }
  /**
   * Package-visible codec with the same marker-128 encoding as Native2FlutterCodec.
   */
  static class NotificationCenterCodec extends StandardMessageCodec {
    public static final NotificationCenterCodec INSTANCE = new NotificationCenterCodec();

    private NotificationCenterCodec() {}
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
    protected void writeValue(ByteArrayOutputStream stream, Object value)     {
      if (value instanceof NotificationMessage) {
        stream.write(128);
        writeValue(stream, ((NotificationMessage) value).toMap());
      } else 
{
        super.writeValue(stream, value);
      }
    }
  }

  /** Flutter to Native */
  public interface NotificationCenterApi {
    /**
     * Receives a decoded notification; no value is returned to the sender.
     */
    void receiveNotification(@NonNull NotificationMessage notification);
  }
}
