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
        // Uses RouterPigeon.UrlCodec, which must decode the Request argument read in
        // handleRouteTo.
        return RouterPigeon.UrlCodec.INSTANCE;
    }

    /** Sets up an instance of `NativeRouter` to handle messages through the `binaryMessenger`. */
    public static void setUp(BinaryMessenger binaryMessenger, RouterPigeon.RouteApi callback) {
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
     * Replies once, with a null result after handleRoute returns, or with an error for a bad or null
     * argument or a failure thrown by handleRoute.
     */
    static void handleRouteTo(RouterPigeon.RouteApi callback,Object msg,BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            java.util.ArrayList<Object> args = (java.util.ArrayList<Object>) msg;
            RouterPigeon.Request msgArg = (RouterPigeon.Request)args.get(0);
            if (msgArg == null) {
                throw new NullPointerException("routeUrlArg unexpectedly null.");
            }
            callback.handleRoute(msgArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", RouterPigeon.errorToMap(exception));
        }
        reply.reply(wrapped);
    }
}
