package app.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the NativePageRouterManager messages received from Flutter.
 */
public final class NativeRouterSetup {
    /** The codec used by NativeRouter. */
    public static MessageCodec<Object> getCodec() {
        // Uses UrlMessages.UrlCodec, which must decode the UrlMessage argument read in
        // handleRouteTo.
        return UrlMessages.UrlCodec.instance;
    }

    /** Sets up an instance of `NativeRouter` to handle messages through the `binaryMessenger`. */
    public static void setUp(BinaryMessenger binaryMessenger, UrlMessages.UrlCallback callback) {
        {
            BasicMessageChannel channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger,
                            "dev.flutter.pigeon.NativePageRouterManager.routeTo",
                            getCodec());
            // A null callback clears the handler and unregisters the routing channel.
            if (callback != null) {
                channel.setMessageHandler(
                        (message,reply) -> handleRouteTo(callback,message,reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
    }

    /**
     * Replies once, with a null result after onUrl returns, or with an error for a bad or null
     * argument or a failure thrown by onUrl.
     */
    static void handleRouteTo(UrlMessages.UrlCallback callback,Object msg,BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            java.util.ArrayList<Object> args = (java.util.ArrayList<Object>) msg;
            UrlMessages.UrlMessage msgArg = (UrlMessages.UrlMessage)args.get(0);
            if (msgArg == null) {
                throw new NullPointerException("routeUrlArg unexpectedly null.");
            }
            callback.onUrl(msgArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", UrlMessages.errorToMap(exception));
        }
        reply.reply(wrapped);
    }
}
