// Stand-in for the Flutter embedding's io.flutter.embedding.engine.dart.DartExecutor (not served
// here). It runs no Dart: it is the engine's messenger, delivering each message sent on a channel
// to the handler registered on that channel (a handler registered for Dart's side included), and
// answering null when none is registered, as Dart does for a channel that nobody listens to.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler;
        synchronized (handlers) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        final BinaryReply reply = callback;
        handler.onMessage(copy(message), new BinaryReply() {
            private boolean done;

            @Override
            public void reply(ByteBuffer response) {
                if (done) {
                    throw new IllegalStateException("Reply already submitted");
                }
                done = true;
                if (reply != null) {
                    reply.reply(copy(response));
                }
            }
        });
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        synchronized (handlers) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }

    /** Drops every handler, as the engine does when it is destroyed. */
    public void onDetachedFromJNI() {
        synchronized (handlers) {
            handlers.clear();
        }
        Log.i(TAG, "messenger detached");
    }

    /** Each side reads its own copy of the bytes, from position 0. */
    private static ByteBuffer copy(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer source = message.duplicate();
        ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining());
        copy.put(source);
        copy.flip();
        return copy;
    }
}
