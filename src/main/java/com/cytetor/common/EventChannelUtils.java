/*
 * Sends native events to Flutter over an EventChannel named by CHARGING_CHANNEL. initChannel must
 * run first with a FlutterEngine. The channel delivers only once the Dart side listens, at which
 * point onListen stores the sink and sends any message held back earlier. sendData(info, type)
 * wraps a payload as JSON with a type taken from the int constants, and sendData(info) delivers it
 * at once or keeps it until a listener exists.
 */
package com.cytetor.common;

import android.text.TextUtils;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;

import org.json.JSONObject;

public class EventChannelUtils {
    private static final String CHARGING_CHANNEL = "ioffice_flutter_plugin_sharedMediaStream";
    public static final int background = 5;
    public static final int crashLog = 6;
    public static final int foreground = 4;
    public static final int getPush = 7;
    private static volatile EventChannelUtils instance = null;
    public static final int openScan = 10;
    public static final int shareType = 1;
    public static final int signalR = 9;
    public static final int thirdLogin = 8;
    private EventChannel.EventSink eventSink;
    private EventChannel mEventChannel;
    /**
     * Set true when the Dart side starts listening and false on cancel or setup failure; it shows
     * whether a send goes out immediately.
     */
    public boolean initSuccess = false;
    private final String tag = "EventChannelUtils";
    /**
     * Holds at most one undelivered message; a second send before a listener appears overwrites
     * the first.
     */
    private String thirdData;

    private EventChannelUtils() {
    }

    public static EventChannelUtils getInstance() {
        if (instance == null) {
            synchronized (EventChannelUtils.class) {
                if (instance == null) {
                    instance = new EventChannelUtils();
                }
            }
        }
        return instance;
    }

    public void initChannel(FlutterEngine engine, final InitChannelResult result) {
        if (engine == null) {
            Log.i("EventChannelUtils", "FlutterEngine engine == null");
        } else {
            Log.i("EventChannelUtils", "FlutterEngine engine != null");
        }
        try {
            // A null engine makes getDartExecutor throw, which the catch below turns into
            // initSuccess false and result.fail().
            this.mEventChannel = new EventChannel(engine.getDartExecutor(), "ioffice_flutter_plugin_sharedMediaStream");
            Log.i("EventChannelUtils", "new EventChannel");
            this.mEventChannel.setStreamHandler(new EventChannel.StreamHandler() {
                @Override
                public void onListen(Object arguments, EventChannel.EventSink events) {
                    Log.i("EventChannelUtils", "MainActivity 事件流建立成功");
                    EventChannelUtils.this.eventSink = events;
                    Log.e("dsdsd", "initSuccess onListen");
                    EventChannelUtils.this.initSuccess = true;
                    result.success();
                    // deliver data that arrived before the stream was listened to
                    EventChannelUtils.this.sendData(EventChannelUtils.this.thirdData);
                }

                @Override
                public void onCancel(Object arguments) {
                    EventChannelUtils.this.eventSink = null;
                    EventChannelUtils.this.initSuccess = false;
                    Log.e("dsdsd", "initSuccess onCancel");
                    // result can thus get success when listening starts and fail later on cancel,
                    // once for each change.
                    result.fail();
                    Log.i("EventChannelUtils", "MainActivity onCancel arguments=" + arguments);
                }
            });
        } catch (Exception lEx) {
            this.initSuccess = false;
            Log.e("dsdsd", "initSuccess Exception");
            result.fail();
            Log.i("EventChannelUtils", "ex =" + lEx.getMessage());
        }
    }

    public void sendData(String info, int type) {
        try {
            JSONObject iJSONObject = new JSONObject();
            // For example sendData("abc", shareType) sends a JSON object with type 1 and data abc.
            iJSONObject.put("type", type);
            iJSONObject.put("data", info);
            sendData(iJSONObject.toString());
        } catch (Exception e) {
            Log.e("EventChannelUtils", "ex=" + e.getMessage());
        }
    }

    public void sendData(String info) {
        if (TextUtils.isEmpty(info)) {
            Log.i("EventChannelUtils", "send info == null");
        } else if (this.eventSink != null) {
            this.eventSink.success(info);
            this.thirdData = null;
            Log.i("EventChannelUtils", "sended info=" + info);
        } else {
            this.thirdData = info;
            Log.i("EventChannelUtils", "send eventSink=null");
        }
    }

    public interface InitChannelResult {
        void fail();

        void success();
    }
}
