/*
 * Binds one named message channel on a Flutter binary messenger to a notification host API. It
 * decodes each incoming message with the ObjectUtils codec and forwards the message's first
 * argument to handleNotification. The handler replies with a map that holds "result" set to null
 * on success, or an "error" map from ObjectUtils.errorToMap when unpacking or the call throws. A
 * null api clears the handler instead.
 */
package app.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class NotificationChannelSetup {
    /** The codec used by Flutter2NativeNotificationCenter. */
    public static MessageCodec<Object> getCodec() {
        return ObjectUtils.Flutter2NativeCodec.INSTANCE;
    }
    /** Sets up an instance of `NotificationHostApi` to handle messages through the `binaryMessenger`. */
    public static void setUp(BinaryMessenger binaryMessenger, ObjectUtils.NotificationHostApi api) {
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.Flutter2NativeNotificationCenter.flutter2Native", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    Map<String, Object> wrappedError;
                    try {
                        // A null or empty argument list, or a first element of another type,
                        // throws a RuntimeException that lands in the catch and is returned as an
                        // error.
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        ObjectUtils.NotificationMessage notificationArg = (ObjectUtils.NotificationMessage) args.get(0);
                        if (notificationArg == null) {
                            throw new NullPointerException("notificationArg unexpectedly null.");
                        }
                        api.handleNotification( notificationArg);
                        wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                        wrappedError = ObjectUtils.errorToMap(exception);
                        wrapped.put("error", wrappedError);
                    }
                    reply.reply( wrapped);
                });
            } else {
                channel.setMessageHandler( null);
            }
        }
    }
}
