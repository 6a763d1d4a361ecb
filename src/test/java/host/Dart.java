package host;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

/**
 * Dart's side of a Flutter screen, which the engine stand-in does not run: messages on the
 * screen's engine as Dart sends them (a pigeon class as its map, under the codec's first custom
 * tag) and reads them (a pigeon class as its map), method calls as Dart's MethodChannel makes
 * them, and what the native side sends a Dart listener.
 */
public final class Dart extends StandardMessageCodec {
    public static final Dart CODEC = new Dart();

    /** A pigeon class as Dart sends it: its fields. */
    public static final class Typed {
        final Map<String, ?> fields;

        public Typed(Map<String, ?> fields) {
            this.fields = fields;
        }
    }

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        return (type & 0xFF) >= 128 ? readValue(buffer) : super.readValueOfType(type, buffer);
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value instanceof Typed) {
            stream.write(128);
            writeValue(stream, ((Typed) value).fields);
        } else {
            super.writeValue(stream, value);
        }
    }

    /** The messenger of the engine of the screen's Flutter view (a fragment of it, or the screen itself). */
    public static BinaryMessenger engine(Activity screen) {
        FlutterEngine engine = null;
        if (screen instanceof FragmentActivity) {
            engine = engine(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
        }
        if (engine == null) {
            engine = engineOf(screen);
        }
        if (engine == null) {
            throw new AssertionError("no Flutter engine on " + screen);
        }
        return engine.getDartExecutor().getBinaryMessenger();
    }

    private static FlutterEngine engine(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            FlutterEngine engine = engineOf(fragment);
            if (engine == null && fragment.isAdded()) {
                engine = engine(fragment.getChildFragmentManager().getFragments());
            }
            if (engine != null) {
                return engine;
            }
        }
        return null;
    }

    private static FlutterEngine engineOf(Object holder) {
        try {
            return (FlutterEngine) holder.getClass().getMethod("getFlutterEngine").invoke(holder);
        } catch (ReflectiveOperationException none) {
            return null;
        }
    }

    /** A message on a basic message channel (pigeon's): the answer, decoded, if it came at once. */
    public static Object ask(BinaryMessenger dart, String channel, Object message) {
        Object[] answer = new Object[1];
        ask(dart, channel, message, a -> answer[0] = a);
        return answer[0];
    }

    /** A message on a basic message channel: its answer, decoded, goes to answered when it comes. */
    public static void ask(BinaryMessenger dart, String channel, Object message, java.util.function.Consumer<Object> answered) {
        dart.send(channel, CODEC.encodeMessage(message), r -> answered.accept(r == null ? null : CODEC.decodeMessage(r)));
    }

    /** MethodChannel(channel).invokeMethod(method, arguments): the result, or its error, if it came at once. */
    public static Object call(BinaryMessenger dart, String channel, String method, Object arguments) {
        Object[] answer = new Object[1];
        call(dart, channel, method, arguments, a -> answer[0] = a);
        return answer[0];
    }

    /** A method call: its result, or its error (the FlutterException of its envelope), decoded, goes to answered when it comes. */
    public static void call(BinaryMessenger dart, String channel, String method, Object arguments, java.util.function.Consumer<Object> answered) {
        dart.send(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)), r -> {
            Object answer;
            try {
                answer = r == null ? null : StandardMethodCodec.INSTANCE.decodeEnvelope(r);
            } catch (FlutterException error) {
                answer = error;
            }
            answered.accept(answer);
        });
    }

    /** Dart listening on a channel: each message that the native side sends there, decoded, and answered with null. */
    public static void listen(BinaryMessenger dart, String channel, java.util.function.Consumer<Object> heard) {
        dart.setMessageHandler(channel, (message, reply) -> {
            heard.accept(CODEC.decodeMessage(message));
            reply.reply(CODEC.encodeMessage(null));
        });
    }

    /** A JSON value as Dart gives it: objects as maps (inside a message's list, as pigeon classes), arrays as lists. */
    public static Object of(Object json, boolean typed) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, of(((JSONObject) json).opt(key), false));
            }
            return typed ? new Typed(map) : map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(of(((JSONArray) json).opt(i), typed));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
