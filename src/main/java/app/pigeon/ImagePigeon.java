/*
 * Carries string lists of image files between Android and Flutter in both directions. An ImageList
 * travels as a map holding the list under the key imageFiles, and each codec that overrides the
 * read and write hooks marks it with type byte 128, so the receiving side rebuilds an ImageList
 * rather than a bare map. Handlers for pick and upload requests are registered through setUp,
 * which hands off to ImagePickerSetup or ImageUploadSetup. Outgoing lists go through
 * PickedImagesFlutterApi or UploadedImagesFlutterApi, which build a channel on each send.
 * wrapError turns a throwable into a message, code and details map.
 */
package app.pigeon;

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

/**
 * Generated class from Pigeon.
 */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class ImagePigeon {

    /**
     * 图片文件列表信息
     * <p>
     *   用于图片选取结果和上传请求的传递
     */
    public static class ImageList {
        /**
         * Null until set; a missing or null imageFiles entry in fromMap leaves it null, and toMap
         * then writes a null entry.
         */
        @Nullable
        private List<String> images;

        /**
         * Keeps the caller's list reference as given, so later changes to that list show up in the
         * next toMap.
         */
        public void setImages(@Nullable List<String> setterArg) {
            this.images = setterArg;
        }

        @Nullable
        public List<String> getImages() {
            return images;
        }

        @NonNull
        Map<String, Object> toMap() {
            // The wire key is imageFiles, not the field name, and fromMap reads the same key; if
            // only one side changes it, the list decodes as null.
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("imageFiles", images);
            return toMapResult;
        }

        @NonNull
        static ImageList fromMap(@NonNull Map<String, Object> map) {
            ImageList fromMapResult = new ImageList();
            Object imageFiles = map.get("imageFiles");
            // The cast checks only that the value is a List, so a non-list value throws
            // ClassCastException here. Element types are not checked until the strings are used.
            fromMapResult.setImages((List<String>) imageFiles);
            return fromMapResult;
        }
    }

    /**
     * 选取图片等请求
     */
    public interface ImagePickerApi {

        /** 发出图片选取请求 */
        void pickImages();

        /** Sets up an instance of `ImagePickerApi` to handle messages through the `binaryMessenger`. */
        static void setUp(BinaryMessenger binaryMessenger, ImagePickerApi api) {
            ImagePickerSetup.setUp(binaryMessenger, api);
        }
    }

    /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
    public interface ImageHostApi {

        /** 媒体文件列表上传 */
        void uploadImages(@NonNull ImageList message);

        /** Sets up an instance of `ImageHostApi` to handle messages through the `binaryMessenger`. */
        static void setUp(BinaryMessenger binaryMessenger, ImageHostApi api) {
            ImageUploadSetup.setUp(binaryMessenger, api);
        }
    }

    /** Generated class from Pigeon that represents Native calling Flutter. */
    public static class PickedImagesFlutterApi {
        private final BinaryMessenger binaryMessenger;

        public PickedImagesFlutterApi(@NonNull BinaryMessenger argBinaryMessenger){
            this.binaryMessenger = argBinaryMessenger;
        }
        /**
         * The codec used by PickedImagesFlutterApi.
         */
        static MessageCodec<Object> getCodec() {
            // Sends use ImagePickerReceiverCodec, so an ImageList argument is written as tag 128
            // followed by its map.
            return ImagePickerReceiverCodec.INSTANCE;
        }

        /** 将选取的图片发送给 Flutter */
        public void sendImages(@NonNull ImageList msgArg, Reply<Void> callback) {
            // A new channel object is built on every send, and its name must match the one the
            // Flutter side listens on.
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger,
                            "dev.flutter.pigeon.ImagePickerReceiver.receiveImages",
                            getCodec());
            // The message is a one-element list holding msgArg, so the receiver finds the argument
            // at index 0.
            channel.send(
                    new ArrayList<Object>(Arrays.asList(msgArg)),
                    channelReply -> {
                        invokeCallback(callback,channelReply);
                    }
            );
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        /**
         * Ignores reply and always passes null, so the callback tells the caller only that the
         * send has completed, not what came back. A null callback throws NullPointerException when
         * the reply arrives.
         */
        private static void invokeCallback(Reply callback,Object reply) {
            callback.reply(null);
        }

    }

    // Shares tag 128 for ImageList with the other image codecs. Changing it on one side
    // breaks decoding on the other.
    private static class ImageUploadReceiverCodec extends StandardMessageCodec {
        /**
         * One shared instance; the codec keeps no state between messages.
         */
        public static final ImageUploadReceiverCodec INSTANCE = new ImageUploadReceiverCodec();

        private ImageUploadReceiverCodec() {}

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            switch (type) {
                // The byte after tag 128 starts a map, which readValue decodes with the standard
                // rules before fromMap builds the ImageList. Every other type byte is left to
                // StandardMessageCodec.
                case (byte) 128:
                    return ImageList.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof ImageList) {
                // The tag must precede the map so that readValueOfType sees 128 first. The
                // recursive writeValue then encodes the map through the base codec because a map
                // is not an ImageList.
                stream.write(128);
                writeValue(stream, ((ImageList) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    /** The codec used by ImagePickerApi. */
    static class ImagePickerSenderCodec extends StandardMessageCodec {
        /**
         * Overrides neither hook, so it writes and reads only the types StandardMessageCodec knows
         * and gives ImageList no tag of its own.
         */
        public static final ImagePickerSenderCodec INSTANCE = new ImagePickerSenderCodec();

        private ImagePickerSenderCodec() {}

    }

    public static class UploadedImagesFlutterApi {
        private final BinaryMessenger binaryMessenger;

        public UploadedImagesFlutterApi(@NonNull BinaryMessenger argBinaryMessenger){
            this.binaryMessenger = argBinaryMessenger;
        }
        /**
         * The codec used by UploadedImagesFlutterApi.
         */
        static MessageCodec<Object> getCodec() {
            // Uses ImageUploadReceiverCodec, which encodes an ImageList exactly as the picker
            // codec does, so both senders produce the same bytes for the same list.
            return ImageUploadReceiverCodec.INSTANCE;
        }

        /** 发出图片上传请求 */
        public void sendImages(@NonNull ImageList msgArg, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger,
                            "dev.flutter.pigeon.ImageUploadReceiver.sendUploadRequest",
                            getCodec()
                    );
            // Wraps the argument in a one-element list, as the picker sender does.
            channel.send(
                    new ArrayList<Object>(Arrays.asList(msgArg)),
                    channelReply -> {
                        invokeCallback(callback,channelReply);
                    }
            );
        }

        /**
         * Discards channelReply and passes null, as PickedImagesFlutterApi does.
         */
        private static void invokeCallback(Reply callback,Object reply) {
            callback.reply(null);
        }

        public interface Reply<T> {
            void reply(T reply);
        }
    }

    // Decodes tag 128 into ImageList for messages sent to the picker receiver channel.
    private static class ImagePickerReceiverCodec extends StandardMessageCodec {
        public static final ImagePickerReceiverCodec INSTANCE = new ImagePickerReceiverCodec();

        private ImagePickerReceiverCodec() {}

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            // Same tag rule as ImageUploadReceiverCodec: 128 is followed by a map that becomes an
            // ImageList.
            switch (type) {
                case (byte) 128:
                    return ImageList.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof ImageList) {
                stream.write(128);
                writeValue(stream, ((ImageList) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    /** The codec used by ImageHostApi. */
    static class ImageUploadSenderCodec extends StandardMessageCodec {
        /**
         * Applies the same tag-128 rule as the two receiver codecs.
         */
        public static final ImageUploadSenderCodec INSTANCE = new ImageUploadSenderCodec();

        private ImageUploadSenderCodec() {}

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            switch (type) {
                case (byte) 128:
                    return ImageList.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof ImageList) {
                stream.write(128);
                writeValue(stream, ((ImageList) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    /** 将异常包装为错误信息 Map */
    static @NonNull Map<String, Object> wrapError(@NonNull Throwable exception) {
        // The map has three string entries: message from toString, code as the simple class name
        // (for example IllegalStateException), and details, which joins the cause (printed as null
        // when absent) with the stack trace from Log.
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", exception.toString());
        errorMap.put("code", exception.getClass().getSimpleName());
        errorMap.put(
                "details",
                "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorMap;
    }
}
