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
public class ImageMessages {

    /**
     * 图片文件列表信息
     * <p>
     *   用于图片选取结果和上传请求的传递
     */
    public static class ImageFilesMessage {
        @Nullable
        private List<String> imageFiles;

        public void setImageFiles(@Nullable List<String> setterArg) {
            this.imageFiles = setterArg;
        }

        @Nullable
        public List<String> getImageFiles() {
            return imageFiles;
        }

        @NonNull
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("imageFiles", imageFiles);
            return toMapResult;
        }

        @NonNull
        static ImageFilesMessage fromMap(@NonNull Map<String, Object> map) {
            ImageFilesMessage fromMapResult = new ImageFilesMessage();
            Object imageFiles = map.get("imageFiles");
            // Unchecked cast, so the list elements are not verified to be strings.
            fromMapResult.setImageFiles((List<String>) imageFiles);
            return fromMapResult;
        }
    }

    /**
     * 选取图片等请求
     */
    public interface ImagePickerApi {

        /** 发出图片选取请求 */
        void onPickRequest();
    }

    /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
    public interface ImageUploadApi {

        /** 媒体文件列表上传 */
        void upload(@NonNull ImageFilesMessage message);
    }

    /** Generated class from Pigeon that represents Native calling Flutter. */
    public static class ImagePickerReceiver {
        private final BinaryMessenger binaryMessenger;

        public ImagePickerReceiver(@NonNull BinaryMessenger argBinaryMessenger){
            this.binaryMessenger = argBinaryMessenger;
        }
        /**
         * The codec used by ImagePickerReceiver.
         */
        static MessageCodec<Object> getCodec() {
            return ImagePickerReceiverCodec.INSTANCE;
        }

        /** 将选取的图片发送给 Flutter */
        public void receiveImages(@NonNull ImageFilesMessage msgArg, ImagePickerCallback<Void> callback) {
            // Each call opens the channel by name, and the name must match the Dart receiver.
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger,
                            "dev.flutter.pigeon.ImagePickerReceiver.receiveImages",
                            getCodec());
            // Arguments are sent as a one-element list, which is the shape the Dart side unpacks.
            channel.send(
                    new ArrayList<Object>(Arrays.asList(msgArg)),
                    channelReply -> {
                        invokeCallback(callback,channelReply);
                    }
            );
        }

        public interface ImagePickerCallback<T> {
            void reply(T reply);
        }

        /**
         * The channel reply is ignored. The callback always receives null, even when Flutter
         * answered with an error.
         */
        private static void invokeCallback(ImagePickerCallback callback,Object reply) {
            callback.reply(null);
        }

    }

    // Shares tag 128 for ImageFilesMessage with the other image codecs. Changing it on one side
    // breaks decoding on the other.
    private static class ImageUploadReceiverCodec extends StandardMessageCodec {
        public static final ImageUploadReceiverCodec INSTANCE = new ImageUploadReceiverCodec();

        private ImageUploadReceiverCodec() {}

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            switch (type) {
                case (byte) 128:
                    return ImageFilesMessage.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof ImageFilesMessage) {
                stream.write(128);
                writeValue(stream, ((ImageFilesMessage) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    /** The codec used by ImagePickerApi. */
    static class ImagePickerSenderCodec extends StandardMessageCodec {
        /**
         * Adds no custom types, so the pick request can carry only standard codec values.
         */
        public static final ImagePickerSenderCodec INSTANCE = new ImagePickerSenderCodec();

        private ImagePickerSenderCodec() {}

    }

    public static class ImageUploadReceiver {
        private final BinaryMessenger binaryMessenger;

        public ImageUploadReceiver(@NonNull BinaryMessenger argBinaryMessenger){
            this.binaryMessenger = argBinaryMessenger;
        }
        /**
         * The codec used by ImageUploadReceiver.
         */
        static MessageCodec<Object> getCodec() {
            return ImageUploadReceiverCodec.INSTANCE;
        }

        /** 发出图片上传请求 */
        public void sendUploadRequest(@NonNull ImageFilesMessage msgArg, ImageUploadCallback<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger,
                            "dev.flutter.pigeon.ImageUploadReceiver.sendUploadRequest",
                            getCodec()
                    );
            channel.send(
                    new ArrayList<Object>(Arrays.asList(msgArg)),
                    channelReply -> {
                        invokeCallback(callback,channelReply);
                    }
            );
        }

        /**
         * Like the picker receiver, this always reports null regardless of what Flutter replied.
         */
        private static void invokeCallback(ImageUploadCallback callback,Object reply) {
            callback.reply(null);
        }

        public interface ImageUploadCallback<T> {
            void reply(T reply);
        }
    }

    // Decodes tag 128 into ImageFilesMessage for messages sent to the picker receiver channel.
    private static class ImagePickerReceiverCodec extends StandardMessageCodec {
        public static final ImagePickerReceiverCodec INSTANCE = new ImagePickerReceiverCodec();

        private ImagePickerReceiverCodec() {}

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            switch (type) {
                case (byte) 128:
                    return ImageFilesMessage.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof ImageFilesMessage) {
                stream.write(128);
                writeValue(stream, ((ImageFilesMessage) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    /** The codec used by ImageUploadApi. */
    static class ImageUploadSenderCodec extends StandardMessageCodec {
        /**
         * Used by ImageUploadSetup to decode the upload request argument sent from Flutter.
         */
        public static final ImageUploadSenderCodec INSTANCE = new ImageUploadSenderCodec();

        private ImageUploadSenderCodec() {}

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            switch (type) {
                case (byte) 128:
                    return ImageFilesMessage.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof ImageFilesMessage) {
                stream.write(128);
                writeValue(stream, ((ImageFilesMessage) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    /** 将异常包装为错误信息 Map */
    static @NonNull Map<String, Object> wrapError(@NonNull Throwable exception) {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", exception.toString());
        errorMap.put("code", exception.getClass().getSimpleName());
        errorMap.put(
                "details",
                "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorMap;
    }
}
