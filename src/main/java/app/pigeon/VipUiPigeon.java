/*
 * Lets the Dart side drive native UI (toasts, a progress dialog, leaving or closing pages) over a
 * Flutter binary messenger. A ToastMessage crosses the channel as a one-key map behind type tag
 * 128 in VipUiCodec, which passes every other value to StandardMessageCodec. VipUiApi.setUp
 * registers an implementation through VipUiManagerSetup, and errorToMap turns a thrown error into
 * a message/code/details map.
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

public class VipUiPigeon {

  public static class ToastMessage {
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
    static ToastMessage fromMap(@NonNull Map<String, Object> map) {
      ToastMessage pigeonResult = new ToastMessage();
      // A missing "msg" key leaves msg null, while a value that is not a String throws
      // ClassCastException at the cast.
      Object msg = map.get("msg");
      pigeonResult.setMsg((String)msg);
      return pigeonResult;
    }
  }

  /**
   * showSuccessToast and showToast take a ToastMessage. The other four take no arguments and return
   * nothing.
   */
  public interface VipUiApi {

    void showSuccessToast(@NonNull ToastMessage msg);

    void showToast(@NonNull ToastMessage msg);

    void finishCurrentPage();

    void backPage();

    void dismissProcessDialog();

    void showProcessDialog();

    /** Sets up an instance of `VipUiApi` to handle messages through the `binaryMessenger`. */
    static void setUp(io.flutter.plugin.common.BinaryMessenger binaryMessenger, VipUiApi api) {
      VipUiManagerSetup.setUp(binaryMessenger, api);
    }
  }

  static class VipUiCodec extends io.flutter.plugin.common.StandardMessageCodec {
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final VipUiCodec INSTANCE = new VipUiCodec();

    private VipUiCodec() {}

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        // Tag 128 marks a ToastMessage. Any other type byte goes to StandardMessageCodec.
        case (byte)128:
          return ToastMessage.fromMap((Map<String, Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof ToastMessage) {
        // The tag must come before the map so that readValueOfType sees 128 and rebuilds the
        // ToastMessage from the map it reads next. For example, {"msg":"hi"} goes out as byte 128
        // followed by the standard encoding of that map.
        stream.write(128);
        writeValue(stream, ((ToastMessage) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  static Map<String, Object> errorToMap(Throwable error) {
    Map<String, Object> result = new HashMap<>();
    result.put("message", error.toString());
    // The code is the simple class name, e.g. "IllegalStateException".
    result.put("code", error.getClass().getSimpleName());
    // When there is no cause, this reads "Cause: null".
    result.put("details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    return result;
  }
}
