package app.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.HashMap;
import java.util.Map;

public final class StoreInfoSetup {
    /** The codec used by StoreInfoSender. */
    public static MessageCodec<Object> getCodec() {
        return StoreInfoPigeon.StoreInfoCodec.INSTANCE;
    }
    /** Sets up an instance of `StoreInfoSender` to handle messages through the `binaryMessenger`. */
    public static void setUp(BinaryMessenger binaryMessenger, StoreInfoPigeon.StoreInfoApi api) {
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.StoreInfoSender.getStoreInfo", getCodec());
            if (api != null) {
                // Returning from the handler sends nothing. The reply goes out only when the api
                // invokes the callback.
                channel.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        api.getStoreInfo(new StoreInfoPigeon.StoreInfoReply() {
                            @Override
                            public void success(StoreInfoPigeon.StoreInfo2 result) {
                                // The StoreInfo2 object is put in the map as is, and the codec then
                                // writes it with tag 128.
                                wrapped.put("result", result);
                                reply.reply(wrapped);
                            }
                        });
                    } catch (Error | RuntimeException exception) {
                        wrapped.put("error", StoreInfoPigeon.errorToMap(exception));
                        reply.reply(wrapped);
                    }
                });
            } else {
                channel.setMessageHandler( null);
            }
        }
    }
}
