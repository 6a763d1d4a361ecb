/*
 * Binds two named message channels on a Flutter binary messenger to a logger API object. Messages
 * arriving under each channel name are decoded with the shared codec, unpacked from an argument
 * list and passed to the matching API call. Each handler answers with a map that holds either a
 * "result" key set to null or an "error" key built by LoggerPigeon.errorToMap. A null api clears
 * both handlers, so calling setUp again with null detaches the object.
 */
package app.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers one channel per LoggerApi method, both on the same messenger and codec.
 */
public final class CpSetup {
    /** The codec used by ScLoggerSender. */
    public static MessageCodec<Object> getCodec() {
        return LoggerPigeon.CpCodec.INSTANCE;
    }
    /** Sets up an instance of `ScLoggerSender` to handle messages through the `binaryMessenger`. */
    public static void setUp(BinaryMessenger binaryMessenger, LoggerPigeon.LoggerApi api) {
        {
            // The same codec decodes the incoming argument list and encodes the reply map, so both
            // ends must agree on it.
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.ScLoggerSender.sendCpEvent", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        // The message must be a list whose first element is the event: a null
                        // message, an empty list or a wrong element type throws a
                        // RuntimeException, which the catch below turns into an error reply.
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        LoggerPigeon.CpEvent2 cpEventParamArg = (LoggerPigeon.CpEvent2) args.get(0);
                        if (cpEventParamArg == null) {
                            throw new NullPointerException("cpEventParamArg unexpectedly null.");
                        }
                        api.sendCpEvent( cpEventParamArg);
                        // A void call still replies with "result" set to null, so the caller can
                        // tell success apart from the "error" key.
                        wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                        Map<String, Object> wrappedError = LoggerPigeon.errorToMap(exception);
                        wrapped.put("error", wrappedError);
                    }
                    // The reply is sent once per message, whichever branch ran.
                    reply.reply( wrapped);
                });
            } else {
                // A null api removes any handler set earlier on this channel name.
                channel.setMessageHandler( null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.ScLoggerSender.sendCpPage", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // Same unpacking rule as the event channel: the first list element must be
                        // a non-null CpPage2.
                        LoggerPigeon.CpPage2 cpPageParamArg = (LoggerPigeon.CpPage2) args.get(0);
                        if (cpPageParamArg == null) {
                            throw new NullPointerException("cpPageParamArg unexpectedly null.");
                        }
                        api.sendCpPage(cpPageParamArg);
                        wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                        Map<String, Object> wrappedError = LoggerPigeon.errorToMap(exception);
                        wrapped.put("error", wrappedError);
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler( null);
            }
        }
    }
}
