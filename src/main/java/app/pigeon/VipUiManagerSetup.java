/*
 * Binds six Flutter channels under VipUiManager to a VipUiApi: show toast, show success toast,
 * show and dismiss a progress dialog, finish the current page, and go back. setUp registers one
 * BasicMessageChannel per method, all with the same codec. Each handler calls the matching api
 * method synchronously and replies with a map.
 */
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
        // Every channel here uses VipUiPigeon.VipUiCodec. Arguments must be types that codec can
        // decode, such as the ToastMessage read below.
        return VipUiPigeon.VipUiCodec.INSTANCE;
    }

    /** Sets up an instance of `VipUiManager` to handle messages through the `binaryMessenger`. */
    public static void setUp(BinaryMessenger binaryMessenger, VipUiPigeon.VipUiApi api) {
        {
            // Each block has its own scope so the local name channel can be reused. The channel
            // string must match the Flutter side, or messages under that name reach no handler.
            BasicMessageChannel channel =
                    new BasicMessageChannel<Object>(
                            binaryMessenger,
                            "dev.flutter.pigeon.VipUiManager.showToast",
                            getCodec());
            // A null api clears the handler, so setUp(messenger, null) detaches all six channels.
            if (api != null) {
                channel.setMessageHandler(
                        (message,reply) -> handleShowToast(api,message,reply));
            } else {
                channel.setMessageHandler(null);
            }
        }

        {
            // The success-toast channel follows the same pattern and decodes a ToastMessage
            // argument.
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
            // The progress-dialog channel carries no argument the handler reads.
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
            // The dismiss-dialog channel is registered separately, so showing and dismissing are
            // two independent calls from Flutter.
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
            // The finish-page channel is registered the same way and takes no argument.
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
            // The back-page channel is the last of the six. Its handler also ignores the message.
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

    static void handleShowToast(VipUiPigeon.VipUiApi api,Object msg,BasicMessageChannel.Reply reply) {
        // Each handler replies exactly once, with "result" set to null on success or "error" from
        // VipUiPigeon.errorToMap.
        Map<String, Object> wrapped = new HashMap<>();
        try {
            // The message must be a list whose first element is a non-null ToastMessage. Otherwise a
            // RuntimeException becomes the error reply.
            java.util.ArrayList<Object> args = (java.util.ArrayList<Object>) msg;
            VipUiPigeon.ToastMessage msgArg = (VipUiPigeon.ToastMessage)args.get(0);
            if (msgArg == null) {
                throw new NullPointerException("msgArg unexpectedly null.");
            }
            // "result" is set only after showToast returns. A throw from it puts "error" in the
            // map instead.
            api.showToast(msgArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", VipUiPigeon.errorToMap(exception));
        }
        // The reply comes after try/catch, so it is sent on both the success and the error path.
        reply.reply(wrapped);

    }


    /**
     * Same argument rules as handleShowToast, but it calls showSuccessToast.
     */
    static void handleShowSuccessToast(VipUiPigeon.VipUiApi api,Object msg,BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            java.util.ArrayList<Object> args = (java.util.ArrayList<Object>) msg;
            VipUiPigeon.ToastMessage msgArg = (VipUiPigeon.ToastMessage)args.get(0);
            if (msgArg == null) {
                throw new NullPointerException("msgArg unexpectedly null.");
            }
            api.showSuccessToast(msgArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", VipUiPigeon.errorToMap(exception));
        }
        reply.reply(wrapped);

    }

    /**
     * The message is ignored, so any payload, even null, triggers the dialog.
     */
    static void handleShowProcessDialog(VipUiPigeon.VipUiApi api,Object msg, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            api.showProcessDialog();
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", VipUiPigeon.errorToMap(exception));
        }
        reply.reply(wrapped);
    }

    /**
     * Same no-argument pattern as handleShowProcessDialog.
     */
    static void handleDismissProcessDialog(VipUiPigeon.VipUiApi api,Object msg,BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            api.dismissProcessDialog();
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", VipUiPigeon.errorToMap(exception));
        }
        reply.reply(wrapped);

    }

    /**
     * The message is ignored. A failure from finishCurrentPage comes back as an error reply.
     */
    static void handleFinishCurrentPage(VipUiPigeon.VipUiApi api,Object msg,BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            api.finishCurrentPage();
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", VipUiPigeon.errorToMap(exception));
        }
        reply.reply(wrapped);

    }

    /**
     * The message is ignored. Whatever backPage throws is sent back as an error.
     */
    static void handleBackPage(VipUiPigeon.VipUiApi api,Object msg,BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
            try {
            api.backPage();
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", VipUiPigeon.errorToMap(exception));
        }
        reply.reply(wrapped);

    }


}
