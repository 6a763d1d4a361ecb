package host;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the MQTT push gateway that the app's push service (MqttService) keeps a connection
 * to: the served Moquette broker on this machine (the stand-in's address, the gateway port 18080),
 * started when the first device registers. A registered device gets a persistent session of its
 * own (client id = its device token) subscribed to its topic, so that what the back end sends to
 * the device reaches it as soon as, or whenever, it is connected.
 */
final class PushGateway {
    static final int PORT = Integer.getInteger("standin.mqtt", 18080);
    private static Server broker;

    private PushGateway() {
    }

    static String address() {
        return System.getProperty("standin.address", "127.0.0.1");
    }

    private static synchronized Server broker() {
        if (broker == null) {
            Properties p = new Properties();
            p.setProperty("host", address());
            p.setProperty("port", String.valueOf(PORT));
            p.setProperty("websocket_port", "disabled");
            p.setProperty("allow_anonymous", "true");
            p.setProperty("persistence_enabled", "false");
            p.setProperty("telemetry_enabled", "false");
            p.setProperty("use_bugsnag", "false");
            p.setProperty("use_metrics", "false");
            Server server = new Server();
            try {
                server.startServer(new MemoryConfig(p));
            } catch (IOException e) {
                throw new IllegalStateException("push gateway did not start", e);
            }
            broker = server;
        }
        return broker;
    }

    static String topic(String deviceToken) {
        return "device/" + deviceToken;
    }

    /** The device's session on the gateway: its topic, kept for the device's own connections. */
    static synchronized void open(String deviceToken) {
        Server server = broker();
        if (server.listConnectedClients().stream().anyMatch(c -> c.getClientID().equals(deviceToken))) {
            return;   // the device is connected: its session and topic exist already
        }
        try {
            MqttClient session = new MqttClient("tcp://" + address() + ":" + PORT, deviceToken, new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(false);
            session.connect(options);
            session.subscribe(topic(deviceToken), 1);
            session.disconnect();
            session.close();
        } catch (Exception e) {
            throw new IllegalStateException("push gateway: no session for " + deviceToken, e);
        }
    }

    /** Sends the message to the device (delivered at once, or when it connects). */
    static void send(String deviceToken, String message) {
        broker().internalPublish(MqttMessageBuilders.publish()
                .topicName(topic(deviceToken))
                .qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(message.getBytes(StandardCharsets.UTF_8)))
                .build(), "push-api");
    }

    static boolean connected(String deviceToken) {
        return broker != null && broker.listConnectedClients().stream().anyMatch(c -> c.getClientID().equals(deviceToken));
    }
}
