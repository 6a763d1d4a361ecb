/*
 * Carries a list of image file strings between native and Flutter code. PickedImages converts to
 * and from a map under "imageFiles". ImageUploadCodec, ImagePickerCodec and
 * ImagePickerReceiverCodec encode it identically, as marker 128 followed by that map, while
 * ImagePickerPlainCodec adds nothing to the standard codec. ImageUploadReceiver and
 * ImagePickerReceiver each open a BasicMessageChannel on a fixed name and send one PickedImages
 * inside a one-element list. They call back with null once any reply arrives. ImagePickerApi and
 * ImagePickerCancelable declare the image-delivery and cancel callbacks an implementer supplies.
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
import java.util.List;
import java.util.Map;

public class ImagePickerPigeon {

  /**
   * Converts a Throwable into "message" (toString), "code" (simple class name) and "details"
   * (cause plus Log stack trace), all values the standard codec can send.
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

  public static class PickedImages {
    @Nullable
    private List<String> imageFiles;
    @Nullable
    public List<String> getImageFiles() {
      return imageFiles;
    }

    public void setImageFiles(@Nullable List<String> setterArg) {
      this.imageFiles = setterArg;
    }
    
    /**
     * The list cast is unchecked, so non-string elements are not detected here; they fail only
     * when read as String. A missing key yields a null list.
     */
    @NonNull
    static PickedImages fromMap(@NonNull Map<String, Object> map) {
      PickedImages fromMapResult = new PickedImages();
      Object imageFiles = map.get("imageFiles");
      fromMapResult.setImageFiles((List<String>)imageFiles);
     return fromMapResult;
    }
    
    @NonNull
    Map<String, Object> toMap() {
    Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("imageFiles", imageFiles);
      return toMapResult;
    }
  }

  /**
   * This is the codec used by ImageUploadReceiver. Marker 128 identifies a PickedImages, and other
   * type bytes use the standard decoding.
   */
  private static class ImageUploadCodec extends StandardMessageCodec {
    public static final ImageUploadCodec INSTANCE = new ImageUploadCodec();

    private ImageUploadCodec() {}
    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte)128: 
          return PickedImages.fromMap((Map<String, Object>) readValue(buffer));
        
        default:      
          return super.readValueOfType(type, buffer);
        
      }
    }
    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value)     {
      if (value instanceof PickedImages) {
        // The marker comes first so that readValueOfType knows to rebuild a PickedImages from the
        // map that follows.
        stream.write(128);
        writeValue(stream, ((PickedImages) value).toMap());
      } else 
{
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * Keeps only the messenger; each send builds a fresh channel object on the same name.
   */
  public static class ImageUploadReceiver {
    private final BinaryMessenger messenger;
    public ImageUploadReceiver(BinaryMessenger argBinaryMessenger){
      this.messenger = argBinaryMessenger;
    }
    public interface Reply<T> {
      void reply(T reply);
    }
    static MessageCodec<Object> getCodec() {
      return ImageUploadCodec.INSTANCE;
    }

    /**
     * Sends msgArg as a one-element list encoded with ImageUploadCodec. The reply's content is
     * ignored and callback always receives null once Flutter answers.
     */
    public void sendUploadRequest(@NonNull PickedImages msgArg, Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(messenger, "dev.flutter.pigeon.ImageUploadReceiver.sendUploadRequest", getCodec());
      channel.send(
          new ArrayList<Object>(Arrays.asList(msgArg)),
          channelReply -> callback.reply(null));
    }
  }
  /**
   * Same encoding as ImageUploadCodec, with marker 128 for PickedImages. It is package-visible
   * rather than private.
   */
  static class ImagePickerCodec extends StandardMessageCodec {
    public static final ImagePickerCodec INSTANCE = new ImagePickerCodec();

    private ImagePickerCodec() {}
    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte)128: 
          return PickedImages.fromMap((Map<String, Object>) readValue(buffer));
        
        default:      
          return super.readValueOfType(type, buffer);
        
      }
    }
    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value)     {
      if (value instanceof PickedImages) {
        stream.write(128);
        writeValue(stream, ((PickedImages) value).toMap());
      } else 
{
        super.writeValue(stream, value);
      }
    }
  }

  /** Flutter to Native ImagePicker */
  public interface ImagePickerApi {
    /**
     * Receives a decoded PickedImages; there is no result to return.
     */
    void pickImages(@NonNull PickedImages picked);
  }
  /**
   * Overrides nothing, so it encodes only standard types; a PickedImages is not handled by any
   * override here.
   */
  static class ImagePickerPlainCodec extends StandardMessageCodec {
    public static final ImagePickerPlainCodec INSTANCE = new ImagePickerPlainCodec();

    private ImagePickerPlainCodec() {}
  }

  public static class ImagePickerReceiver {
    private final BinaryMessenger messenger;
    public ImagePickerReceiver(BinaryMessenger argBinaryMessenger){
      this.messenger = argBinaryMessenger;
    }
    public interface Reply<T> {
      void reply(T reply);
    }
    static MessageCodec<Object> getCodec() {
      return ImagePickerReceiverCodec.INSTANCE;
    }

    /**
     * Uses ImagePickerReceiverCodec and the channel name for receiveImages. The reply content is
     * discarded and callback gets null.
     */
    public void receiveImages(@NonNull PickedImages msgArg, Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(messenger, "dev.flutter.pigeon.ImagePickerReceiver.receiveImages", getCodec());
      channel.send(
          new ArrayList<Object>(Arrays.asList(msgArg)),
          channelReply -> callback.reply(null));
    }
  }
  private static class ImagePickerReceiverCodec extends StandardMessageCodec {
    public static final ImagePickerReceiverCodec INSTANCE = new ImagePickerReceiverCodec();

    private ImagePickerReceiverCodec() {}
    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte)128: 
          return PickedImages.fromMap((Map<String, Object>) readValue(buffer));
        
        default:      
          return super.readValueOfType(type, buffer);
        
      }
    }
    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value)     {
      if (value instanceof PickedImages) {
        // Marker 128 must stay consistent with the case in readValueOfType above.
        stream.write(128);
        writeValue(stream, ((PickedImages) value).toMap());
      } else 
{
        super.writeValue(stream, value);
      }
    }
  }

  public interface ImagePickerCancelable {
    /**
     * Declares a single no-argument cancellation hook with no return value.
     */
    void cancel();
  }
}
