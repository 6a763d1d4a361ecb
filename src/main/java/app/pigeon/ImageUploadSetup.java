package app.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the ImageUploadSender messages received from Flutter.
 */
public final class ImageUploadSetup {
    /** The codec used by ImageHostApi. */
    public static MessageCodec<Object> getCodec() {
        return ImagePigeon.ImageUploadSenderCodec.INSTANCE;
    }

    /** Sets up an instance of `ImageHostApi` to handle messages through the `binaryMessenger`. */
    public static void setUp(BinaryMessenger binaryMessenger, ImagePigeon.ImageHostApi api) {
        {
            BasicMessageChannel channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger,
                            "dev.flutter.pigeon.ImageUploadSender.sendUploadRequest",
                            getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message,reply) -> handleUploadRequest(api,message,reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
    }

    /**
     * Expects a list whose first element is a non-null ImageList, decoded by
     * ImageUploadSenderCodec.
     */
    static void handleUploadRequest(ImagePigeon.ImageHostApi api,Object message, BasicMessageChannel.Reply reply) {
        Map<String,Object> wrapped = new HashMap<>();
        try {
            java.util.ArrayList<Object> args = (java.util.ArrayList<Object>) message;
            ImagePigeon.ImageList requestModel = (ImagePigeon.ImageList) args.get(0);
            // A null argument becomes an error reply through the catch below, instead of reaching
            // api.uploadImages.
            if (requestModel == null) {
                throw new NullPointerException("listArg unexpectedly null.");
            }
            api.uploadImages(requestModel);
            // The reply follows upload's return, so any work upload starts but does not finish is
            // not reflected.
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", ImagePigeon.wrapError(exception));
        }
        reply.reply(wrapped);
    }
}
