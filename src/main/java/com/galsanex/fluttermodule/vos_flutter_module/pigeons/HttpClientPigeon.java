/*
 * Defines the message types and codec for an HTTP exchange between Flutter and native code over a
 * platform channel. HttpRequest and HttpResponse convert to and from string-keyed maps, and
 * HttpClientCodec writes each one as a marker byte followed by that map, rebuilding the object
 * from the map when reading. An HttpClientApi implementation receives a decoded request and
 * answers through Result with either a response or a Throwable. wrapError turns a Throwable into a
 * map of plain codec values.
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

public class HttpClientPigeon {

  /**
   * Builds three entries so a Throwable can travel as standard codec values. "message" is
   * toString(), which is the class name plus the message. "code" is the simple class name, such as
   * "IOException". "details" joins the cause with the stack trace from Log; string concatenation
   * prints a missing cause as "null".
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

  public static class HttpRequest {
    @Nullable
    private String url;
    @Nullable
    public String getUrl() {
      return url;
    }

    public void setUrl(@Nullable String setterArg) {
      this.url = setterArg;
    }
  
    @Nullable
    private String jsonBody;
    @Nullable
    public String getJsonBody() {
      return jsonBody;
    }

    public void setJsonBody(@Nullable String setterArg) {
      this.jsonBody = setterArg;
    }
    
    /**
     * A missing key leaves its field null. A value of another type makes the String cast throw
     * ClassCastException.
     */
    @NonNull
    static HttpRequest fromMap(@NonNull Map<String, Object> map) {
      HttpRequest fromMapResult = new HttpRequest();
      Object url = map.get("url");
      fromMapResult.setUrl((String)url);
      Object jsonBody = map.get("jsonBody");
      fromMapResult.setJsonBody((String)jsonBody);
     return fromMapResult;
    }
    
    /**
     * Keys must match those read in fromMap so that a round trip keeps both fields; null fields
     * are stored as null entries.
     */
    @NonNull
    Map<String, Object> toMap() {
    Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("url", url);
      toMapResult.put("jsonBody", jsonBody);
      return toMapResult;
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
    static HttpResponse fromMap(@NonNull Map<String, Object> map) {
      HttpResponse fromMapResult = new HttpResponse();
      Object status = map.get("status");
      // The standard codec decodes integers that fit in 32 bits as Integer and larger ones as
      // Long, so both are widened to Long; for example, 200 arrives as an Integer and is stored as
      // 200L.
      fromMapResult.setStatus(status == null ? null : status instanceof Integer ? ((Integer)status).longValue() : (Long)status);
      Object response = map.get("response");
      fromMapResult.setResponse((String)response);
      Object exception = map.get("exception");
      fromMapResult.setException((String)exception);
     return fromMapResult;
    }
    
    @NonNull
    Map<String, Object> toMap() {
    Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("status", status);
      toMapResult.put("response", response);
      toMapResult.put("exception", exception);
      return toMapResult;
    }
  }

  /**
   * Type byte 128 marks HttpRequest and 129 marks HttpResponse; every other type byte falls
   * through to the standard decoding.
   */
  static class HttpClientCodec extends StandardMessageCodec {
    public static final HttpClientCodec INSTANCE = new HttpClientCodec();

    private HttpClientCodec() {}
    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte)128: 
          // Reads the nested map that writeValue emitted after the marker, then converts it; the
          // cast is unchecked.
          return HttpRequest.fromMap((Map<String, Object>) readValue(buffer));
        
        case (byte)129: 
          return HttpResponse.fromMap((Map<String, Object>) readValue(buffer));
        
        default:      
          return super.readValueOfType(type, buffer);
        
      }
    }
    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value)     {
      if (value instanceof HttpRequest) {
        // The marker must be written before the map and must agree with readValueOfType, otherwise
        // the reader would build the wrong type or reject the byte.
        stream.write(128);
        writeValue(stream, ((HttpRequest) value).toMap());
      } else 
      if (value instanceof HttpResponse) {
        stream.write(129);
        writeValue(stream, ((HttpResponse) value).toMap());
      } else 
{
        // Strings, numbers, lists, maps and the other standard types are encoded by the parent
        // codec, including the maps produced by toMap.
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

  /** HttpClient */
  public interface HttpClientApi {
    /**
     * The implementation must eventually call exactly one of result.success or result.error, or
     * the caller is never answered.
     */
    void request(@NonNull HttpRequest request, Result<HttpResponse> result);
  }
}
