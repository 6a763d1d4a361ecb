// Stand-in for the Flutter embedding's io.flutter.plugin.common.BasicMessageChannel (not served
// here): a named channel on a BinaryMessenger whose messages and replies go through a codec.
package io.flutter.plugin.common;

import android.util.Log;

import java.nio.ByteBuffer;

public final class BasicMessageChannel<T> {
    private static final String TAG = "BasicMessageChannel#";

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(T message) {
        send(message, null);
    }

    /** The callback gets the decoded reply, or null when nothing handles the channel. */
    public void send(T message, final Reply<T> callback) {
        messenger.send(name, codec.encodeMessage(message), callback == null ? null : new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(ByteBuffer reply) {
                try {
                    callback.reply(codec.decodeMessage(reply));
                } catch (RuntimeException e) {
                    Log.e(TAG + name, "Failed to handle message reply", e);
                }
            }
        });
    }

    /** A null handler unregisters the channel. */
    public void setMessageHandler(final MessageHandler<T> handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                try {
                    handler.onMessage(codec.decodeMessage(message), new Reply<T>() {
                        @Override
                        public void reply(T response) {
                            reply.reply(codec.encodeMessage(response));
                        }
                    });
                } catch (RuntimeException e) {
                    Log.e(TAG + name, "Failed to handle message", e);
                    reply.reply(null);
                }
            }
        });
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
