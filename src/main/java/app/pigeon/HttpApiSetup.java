/*
 * Registers the HttpClient doPostBody channel with Flutter and sends its messages to an
 * HttpClientApi. handleHttpRequest reads the first list element as a Request and passes it to
 * callAsync. It replies with a map holding either "result" or "error".
 */
package app.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the HttpClient messages received from Flutter.
 */
public final class HttpApiSetup {
    /** The codec used by HttpClientApi. */
    public static MessageCodec<Object> getCodec() {
        return HttpPigeon.HttpCodec.INSTANCE;
    }

    /** Sets up an instance of `HttpClientApi` to handle messages through the `binaryMessenger`. */
    public static void setUp(BinaryMessenger binaryMessenger, HttpPigeon.HttpClientApi api) {
        {
            BasicMessageChannel channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger,
                            "dev.flutter.pigeon.HttpClient.doPostBody",
                            getCodec());
            // Passing a null api removes the handler from this channel.
            if (api != null) {
                channel.setMessageHandler(
                        (message,reply) -> handleHttpRequest(api,message,reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
    }

    static void handleHttpRequest(HttpPigeon.HttpClientApi api,Object message, BasicMessageChannel.Reply reply) {
        Map<String,Object> wrapped = new HashMap<>();
        try {
            java.util.ArrayList<Object> args = (java.util.ArrayList<Object>) message;
            HttpPigeon.Request requestModel= (HttpPigeon.Request) args.get(0);
            // A null argument is turned into an error reply by the catch below, so callAsync is
            // never reached.
            if (requestModel == null) {
                throw new NullPointerException("httpRequestArg unexpectedly null.");
            }
            // A successful dispatch replies later, from this callback, not from this method. If
            // success is never called, Flutter gets no reply.
            api.callAsync(requestModel, new HttpPigeon.Callback() {
                @Override
                public void success(HttpPigeon.Response reply0) {
                    wrapped.put("result",reply0);
                    reply.reply(wrapped);
                }
            });
        } catch (Error | RuntimeException exception) {
            // Only failures thrown synchronously while unpacking or calling callAsync reach this
            // point.
            wrapped.put("error", HttpPigeon.wrapError(exception));
            reply.reply(wrapped);
        }
    }
}
