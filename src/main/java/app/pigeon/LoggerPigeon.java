/*
 * Moves three value objects, CpEvent2, CpPage2 and CpOption2, between Flutter and Android as plain
 * maps. Each class's toMap and fromMap use the same keys, and an option block inside an event or
 * page is nested as an untagged map. CpCodec puts a leading type byte on each object so that a
 * decoded top-level value comes back as the right class. LoggerApi.setUp hands registration of the
 * handler to CpSetup. errorToMap builds the message, code and details map for a throwable.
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

public class LoggerPigeon {

  public static class CpEvent2 {
    private @Nullable String active;
    public @Nullable String getActive() {
      return active;
    }

    public void setActive(@Nullable String setterArg) {
      this.active = setterArg;
    }

    /**
     * Holds whatever map was set or decoded; the reference is kept, not copied.
     */
    private @Nullable Map<String, Object> property;
    public @Nullable Map<String, Object> getProperty() {
      return property;
    }

    public void setProperty(@Nullable Map<String, Object> setterArg) {
      this.property = setterArg;
    }

    private @Nullable Boolean status;
    public @Nullable Boolean getStatus() {
      return status;
    }

    public void setStatus(@Nullable Boolean setterArg) {
      this.status = setterArg;
    }

    /**
     * Has a setter but no getter, so in this class its value is read only by toMap.
     */
    private @Nullable Boolean clickEvent;

    public void setClickEvent(@Nullable Boolean setterArg) {
      this.clickEvent = setterArg;
    }

    private @Nullable CpOption2 cpOption;
    public @Nullable CpOption2 getCpOption() {
      return cpOption;
    }

    public void setCpOption(@Nullable CpOption2 setterArg) {
      this.cpOption = setterArg;
    }

    @NonNull
    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("active", active);
      toMapResult.put("property", property);
      toMapResult.put("status", status);
      toMapResult.put("clickEvent", clickEvent);
      // A null option is written as a null entry, not an empty map, and fromMap turns that null
      // back into a null option.
      toMapResult.put("cpOption", (cpOption == null) ? null : cpOption.toMap());
      return toMapResult;
    }
    @NonNull
    static CpEvent2 fromMap(@NonNull Map<String, Object> map) {
      CpEvent2 pigeonResult = new CpEvent2();
      Object active = map.get("active");
      pigeonResult.setActive((String)active);
      Object property = map.get("property");
      // The cast only checks that the value is a Map; key and value types are not checked, and a
      // non-map value throws ClassCastException.
      pigeonResult.setProperty((Map<String, Object>)property);
      Object status = map.get("status");
      pigeonResult.setStatus((Boolean)status);
      Object clickEvent = map.get("clickEvent");
      pigeonResult.setClickEvent((Boolean)clickEvent);
      Object cpOption = map.get("cpOption");
      // Rebuilds the nested option from its plain map through CpOption2.fromMap; a non-map value
      // fails the raw Map cast.
      pigeonResult.setCpOption(cpOption == null ? null : CpOption2.fromMap((Map)cpOption));
      return pigeonResult;
    }
  }

  public static class CpOption2 {
    private @Nullable Long httpMethod;
    /**
     * getOptionValue returns httpMethod, isOptionA returns realTime, isOptionB returns isBatch and
     * isOptionC returns isNewDomain; the getter names do not match the fields.
     */
    public @Nullable Long getOptionValue() {
      return httpMethod;
    }

    public void setHttpMethod(@Nullable Long setterArg) {
      this.httpMethod = setterArg;
    }

    private @Nullable Boolean realTime;
    public @Nullable Boolean isOptionA() {
      return realTime;
    }

    public void setRealTime(@Nullable Boolean setterArg) {
      this.realTime = setterArg;
    }

    private @Nullable Boolean isBatch;
    public @Nullable Boolean isOptionB() {
      return isBatch;
    }

    public void setIsBatch(@Nullable Boolean setterArg) {
      this.isBatch = setterArg;
    }

    private @Nullable Boolean isNewDomain;
    public @Nullable Boolean isOptionC() {
      return isNewDomain;
    }

    public void setIsNewDomain(@Nullable Boolean setterArg) {
      this.isNewDomain = setterArg;
    }

    @NonNull
    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("httpMethod", httpMethod);
      toMapResult.put("realTime", realTime);
      toMapResult.put("isBatch", isBatch);
      toMapResult.put("isNewDomain", isNewDomain);
      return toMapResult;
    }
    @NonNull
    static CpOption2 fromMap(@NonNull Map<String, Object> map) {
      CpOption2 pigeonResult = new CpOption2();
      // For an Integer, the inner ternary unboxes the value and widens it to long, and the outer
      // ternary boxes it as a Long; for example Integer 3 becomes 3L. A non-null value that is
      // neither Integer nor Long fails the Long cast.
      Object httpMethod = map.get("httpMethod");
      // Integral values may arrive as either Integer or Long.
      pigeonResult.setHttpMethod(httpMethod == null ? null : ((httpMethod instanceof Integer) ? (Integer)httpMethod : (Long)httpMethod) );
      Object realTime = map.get("realTime");
      // Each flag stays null when its key is absent.
      pigeonResult.setRealTime((Boolean)realTime);
      Object isBatch = map.get("isBatch");
      pigeonResult.setIsBatch((Boolean)isBatch);
      Object isNewDomain = map.get("isNewDomain");
      pigeonResult.setIsNewDomain((Boolean)isNewDomain);
      return pigeonResult;
    }
  }

  /**
   * Follows the same nesting rule for cpOption as CpEvent2.
   */
  public static class CpPage2 {
    private @Nullable String page;
    public @Nullable String getPage() {
      return page;
    }

    public void setPage(@Nullable String setterArg) {
      this.page = setterArg;
    }

    private @Nullable Map<String, Object> property;
    public @Nullable Map<String, Object> getProperty() {
      return property;
    }

    public void setProperty(@Nullable Map<String, Object> setterArg) {
      this.property = setterArg;
    }

    private @Nullable CpOption2 cpOption;
    public @Nullable CpOption2 getCpOption() {
      return cpOption;
    }

    public void setCpOption(@Nullable CpOption2 setterArg) {
      this.cpOption = setterArg;
    }

    @NonNull
    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("page", page);
      toMapResult.put("property", property);
      toMapResult.put("cpOption", (cpOption == null) ? null : cpOption.toMap());
      return toMapResult;
    }
    @NonNull
    static CpPage2 fromMap(@NonNull Map<String, Object> map) {
      CpPage2 pigeonResult = new CpPage2();
      Object page = map.get("page");
      pigeonResult.setPage((String)page);
      Object property = map.get("property");
      pigeonResult.setProperty((Map<String, Object>)property);
      Object cpOption = map.get("cpOption");
      pigeonResult.setCpOption(cpOption == null ? null : CpOption2.fromMap((Map)cpOption));
      return pigeonResult;
    }
  }

  public interface LoggerApi {

    void sendCpEvent(@NonNull CpEvent2 cpEvent);

    void sendCpPage(@NonNull CpPage2 cpPage);

    /** Sets up an instance of `LoggerApi` to handle messages through the `binaryMessenger`. */
    static void setUp(io.flutter.plugin.common.BinaryMessenger binaryMessenger, LoggerApi api) {
      CpSetup.setUp(binaryMessenger, api);
    }
  }

  /**
   * Tags are 128 for CpEvent2, 129 for CpOption2 and 130 for CpPage2. The peer codec must
   * use the same numbers, or values decode as the wrong class.
   */
  static class CpCodec extends io.flutter.plugin.common.StandardMessageCodec {
    public static final CpCodec INSTANCE = new CpCodec();

    private CpCodec() {}

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte)128:
          // The value after each tag is decoded by the base rules into a map, and the matching
          // fromMap builds the object. Any other tag is left to StandardMessageCodec.
          return CpEvent2.fromMap((Map<String, Object>) readValue(buffer));
        case (byte)129:
          return CpOption2.fromMap((Map<String, Object>) readValue(buffer));
        case (byte)130:
          return CpPage2.fromMap((Map<String, Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      // The three classes are unrelated, so the order of the instanceof checks does not affect the
      // result. Any other value, including the maps written by toMap, falls back to the standard
      // encoding.
      if (value instanceof CpEvent2) {
        stream.write(128);
        writeValue(stream, ((CpEvent2) value).toMap());
      } else 
      if (value instanceof CpOption2) {
        stream.write(129);
        writeValue(stream, ((CpOption2) value).toMap());
      } else 
      if (value instanceof CpPage2) {
        stream.write(130);
        writeValue(stream, ((CpPage2) value).toMap());
      } else 
      {
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * Builds the same three-entry map as ImagePigeon.wrapError: message from toString, code from the
   * simple class name, details from the cause and the Log stack trace.
   */
  static Map<String, Object> errorToMap(Throwable error) {
    Map<String, Object> result = new HashMap<>();
    result.put("message", error.toString());
    result.put("code", error.getClass().getSimpleName());
    result.put("details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    return result;
  }
}
