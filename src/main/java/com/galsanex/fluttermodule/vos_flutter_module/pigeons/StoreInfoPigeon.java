/*
 * Describes a store record with id, name and type strings and how it crosses a Flutter platform
 * channel. StoreInfo converts to and from a three-key map. StoreInfoCodec writes it as marker byte
 * 128 followed by that map and rebuilds it on read. StoreInfoApi takes no arguments and answers
 * asynchronously through Result with a StoreInfo or a Throwable.
 */
package com.galsanex.fluttermodule.vos_flutter_module.pigeons;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class StoreInfoPigeon {

  /**
   * Converts a Throwable into "message" (toString), "code" (simple class name) and "details"
   * (cause plus stack trace) for sending as plain values.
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

  public static class StoreInfo {
    @Nullable
    private String id;

    public void setId(@Nullable String setterArg) {
      this.id = setterArg;
    }
  
    @Nullable
    private String name;

    public void setName(@Nullable String setterArg) {
      this.name = setterArg;
    }
  
    @Nullable
    private String type;

    public void setType(@Nullable String setterArg) {
      this.type = setterArg;
    }
    
    @NonNull
    static StoreInfo fromMap(@NonNull Map<String, Object> map) {
      StoreInfo fromMapResult = new StoreInfo();
      Object id = map.get("id");
      fromMapResult.setId((String)id);
      Object name = map.get("name");
      fromMapResult.setName((String)name);
      Object type = map.get("type");
      fromMapResult.setType((String)type);
     return fromMapResult;
    }
    
    @NonNull
    Map<String, Object> toMap() {
    Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("id", id);
      toMapResult.put("name", name);
      toMapResult.put("type", type);
      return toMapResult;
    }
  }

  /**
   * Type byte 128 decodes a StoreInfo map; all other bytes use the standard decoding.
   */
  static class StoreInfoCodec extends StandardMessageCodec {
    public static final StoreInfoCodec INSTANCE = new StoreInfoCodec();

    private StoreInfoCodec() {}
    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte)128: 
          return StoreInfo.fromMap((Map<String, Object>) readValue(buffer));
        
        default:      
          return super.readValueOfType(type, buffer);
        
      }
    }
    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value)     {
      if (value instanceof StoreInfo) {
        // The marker must precede the map so that readValueOfType reads it back as a StoreInfo.
        stream.write(128);
        writeValue(stream, ((StoreInfo) value).toMap());
      } else 
{
        super.writeValue(stream, value);
      }
    }
  }

  /** Asynchronous error handling return type for non-nullable API method returns. */
  public interface Result<T> {
    /** Success case callback method for handling returns. */
    void success(@NonNull T result);
    /** Failure case callback method for handling errors. */
    void error(@NonNull Throwable error);
  }

  /** StoreInfo */
  public interface StoreInfoApi {
    /**
     * The implementation answers by calling exactly one of result.success or result.error.
     */
    void fetchStoreInfo(Result<StoreInfo> result);
  }
}
