package app.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the ImagePickerSender messages received from Flutter.
 */
public final class ImagePickerSetup {
    /** The codec used by ImagePickerApi. */
    public static MessageCodec<Object> getCodec() {
        return ImagePigeon.ImagePickerSenderCodec.INSTANCE;
    }

    /** Sets up an instance of `ImagePickerApi` to handle messages through the `binaryMessenger`. */
    public static void setUp(BinaryMessenger binaryMessenger, ImagePigeon.ImagePickerApi api) {
        {
            // The channel name must match the Dart sender. A null api clears the handler.
            BasicMessageChannel channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger,
                            "dev.flutter.pigeon.ImagePickerSender.sendPickRequest",
                            getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message,reply) -> handlePickRequest(api,message,reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
    }

    /**
     * The message is not read. The reply is sent only after pickImages returns, with a null
     * result or the wrapped error.
     */
    static void handlePickRequest(ImagePigeon.ImagePickerApi api,Object message, BasicMessageChannel.Reply reply) {
        Map<String,Object> wrapped = new HashMap<>();
        try {
            api.pickImages();
            wrapped.put("result",null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", ImagePigeon.wrapError(exception));
        }
        reply.reply(wrapped);
    }
}
