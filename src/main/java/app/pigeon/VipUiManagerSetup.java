package app.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the VipUiManager messages received from Flutter.
 */
public final class VipUiManagerSetup {
    /** The codec used by VipUiManager. */
    public static MessageCodec<Object> getCodec() {
        // Every channel here uses LogMessages.LogCodec. Arguments must be types that codec can
        // decode, such as the LogMessage read below.
        return LogMessages.LogCodec.instance;
    }

    /** Sets up an instance of `VipUiManager` to handle messages through the `binaryMessenger`. */
    public static void setUp(BinaryMessenger binaryMessenger, LogMessages.LogApi api) {
        {
            BasicMessageChannel channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger,
                            "dev.flutter.pigeon.VipUiManager.showToast",
                            getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message,reply) -> handleShowToast(api,message,reply));
            } else {
                channel.setMessageHandler(null);
            }
        }

        {
            BasicMessageChannel channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger,
                            "dev.flutter.pigeon.VipUiManager.showSuccessToast",
                            getCodec()
                        );
            if (api != null) {
                channel.setMessageHandler((message, reply) -> handleShowSuccessToast(api,message,reply));
            } else {
                channel.setMessageHandler(null);
            }
        }

        {
            BasicMessageChannel channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger, "dev.flutter.pigeon.VipUiManager.showProcessDialog", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message,reply) -> handleShowProcessDialog(api,message,reply)
                );
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger, "dev.flutter.pigeon.VipUiManager.dismissProcessDialog", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message,reply) -> handleDismissProcessDialog(api,message,reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger, "dev.flutter.pigeon.VipUiManager.finishCurrentPage", getCodec());
            if (api != null) {
                channel.setMessageHandler((message,reply) -> handleFinishCurrentPage(api,message,reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger, "dev.flutter.pigeon.VipUiManager.backPage", getCodec());
            if (api != null) {
                channel.setMessageHandler((message,reply) -> handleBackPage(api,message,reply));
                            } else {
                channel.setMessageHandler(null);
            }
        }

    }

    static void handleShowToast(LogMessages.LogApi api,Object msg,BasicMessageChannel.Reply reply) {
        // Each handler replies exactly once, with "result" set to null on success or "error" from
        // LogMessages.errorToMap.
        Map<String, Object> wrapped = new HashMap<>();
        try {
            // The message must be a list whose first element is a non-null LogMessage. Otherwise a
            // RuntimeException becomes the error reply.
            java.util.ArrayList<Object> args = (java.util.ArrayList<Object>) msg;
            LogMessages.LogMessage msgArg = (LogMessages.LogMessage)args.get(0);
            if (msgArg == null) {
                throw new NullPointerException("msgArg unexpectedly null.");
            }
            api.logEvent(msgArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", LogMessages.errorToMap(exception));
        }
        reply.reply(wrapped);

    }


    static void handleShowSuccessToast(LogMessages.LogApi api,Object msg,BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            java.util.ArrayList<Object> args = (java.util.ArrayList<Object>) msg;
            LogMessages.LogMessage msgArg = (LogMessages.LogMessage)args.get(0);
            if (msgArg == null) {
                throw new NullPointerException("msgArg unexpectedly null.");
            }
            api.logMessage(msgArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", LogMessages.errorToMap(exception));
        }
        reply.reply(wrapped);

    }

    /**
     * The incoming message is ignored. Only the api call's success or failure is reported back.
     */
    static void handleShowProcessDialog(LogMessages.LogApi api,Object msg, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            api.stop();
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", LogMessages.errorToMap(exception));
        }
        reply.reply(wrapped);
    }

    static void handleDismissProcessDialog(LogMessages.LogApi api,Object msg,BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            api.flush();
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", LogMessages.errorToMap(exception));
        }
        reply.reply(wrapped);

    }

    static void handleFinishCurrentPage(LogMessages.LogApi api,Object msg,BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            api.start();
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", LogMessages.errorToMap(exception));
        }
        reply.reply(wrapped);

    }

    static void handleBackPage(LogMessages.LogApi api,Object msg,BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
            try {
            api.pause();
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", LogMessages.errorToMap(exception));
        }
        reply.reply(wrapped);

    }


}
