/*
 * Stand-in for what the phone makers' push services (the stand-ins in com/huawei, com/hihonor,
 * com/heytap, com/vivo/push and com/xiaomi) share on the device: the service's connection to its
 * push server (the maker's host, port 18082: an MQTT broker of the stand-in back end), subscribed
 * with the app's token, on which it gets what the server sends for the app; and the notification
 * that it shows in the app's name.
 */
package pushservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushServiceLink {
    private static final Set<String> OPEN = new HashSet<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /** What the service does with a message from its server, on the main thread. */
    public interface Delivery {
        void deliver(Context context, JSONObject message) throws Exception;
    }

    private PushServiceLink() {
    }

    /**
     * Connects the service to its server for the app's token, once per token; until the server
     * takes the connection, the service tries again each second.
     */
    public static synchronized void open(Context context, String host, String token, Delivery delivery) {
        if (!OPEN.add(token)) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            for (int attempt = 0; attempt < 300; attempt++) {
                try {
                    MqttClient link = new MqttClient("tcp://" + host + ":18082", token, new MemoryPersistence());
                    MqttConnectOptions options = new MqttConnectOptions();
                    options.setCleanSession(false);
                    options.setAutomaticReconnect(true);
                    link.connect(options);
                    link.subscribe("device/" + token, 1, (topic, message) -> main.post(() -> {
                        try {
                            delivery.deliver(app, new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }));
                    return;
                } catch (Exception notYet) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "push service " + host).start();
    }

    /** The notification that the service shows for the app: the message's title and content. */
    public static void show(Context context, JSONObject message, PendingIntent tap) {
        NotificationManager shade = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        shade.createNotificationChannel(new NotificationChannel("push", "推送通知", NotificationManager.IMPORTANCE_DEFAULT));
        shade.notify("push", NEXT_ID.incrementAndGet(), new Notification.Builder(context, "push")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.optString("title"))
                .setContentText(message.optString("content"))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }

    /**
     * What the Huawei, Honor and OPPO services do with a message: a data message goes to the app's
     * service for the SDK's service, started with the data; a notification shows, and a tap on it
     * opens the app's screen that the message's intent (an intent: URI) names.
     */
    public static Delivery toService(Class<?> sdkService) {
        return (context, message) -> {
            if (message.has("data")) {
                context.startService(service(context, sdkService).putExtra("data", message.getString("data")));
            } else {
                show(context, message, opens(context, message));
            }
        };
    }

    /** A tap that opens the screen of the app that the message's intent (an intent: URI) names. */
    public static PendingIntent opens(Context context, JSONObject message) throws Exception {
        Intent intent = Intent.parseUri(message.getString("intent"), 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, NEXT_ID.incrementAndGet(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The app's service for the SDK's service: the one of its services whose class extends the
     * SDK's class directly.
     */
    private static Intent service(Context context, Class<?> sdkService) throws Exception {
        for (ServiceInfo declared : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services) {
            if (Class.forName(declared.name, false, context.getClassLoader()).getSuperclass() == sdkService) {
                return new Intent().setClassName(context, declared.name);
            }
        }
        throw new IllegalStateException("no service of the app extends " + sdkService.getName());
    }

    /** A tap that the service hands to the app's receiver of that intent. */
    public static PendingIntent tells(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, NEXT_ID.incrementAndGet(), intent.setPackage(context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
