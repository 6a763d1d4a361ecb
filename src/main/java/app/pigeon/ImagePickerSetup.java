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
        return ImageMessages.ImagePickerSenderCodec.INSTANCE;
    }

    /** Sets up an instance of `ImagePickerApi` to handle messages through the `binaryMessenger`. */
    public static void setUp(BinaryMessenger binaryMessenger, ImageMessages.ImagePickerApi api) {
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
     * The message is not read. The reply is sent only after onPickRequest returns, with a null
     * result or the wrapped error.
     */
    static void handlePickRequest(ImageMessages.ImagePickerApi api,Object message, BasicMessageChannel.Reply reply) {
        Map<String,Object> wrapped = new HashMap<>();
        try {
            api.onPickRequest();
            wrapped.put("result",null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", ImageMessages.wrapError(exception));
        }
        reply.reply(wrapped);
    }
}
