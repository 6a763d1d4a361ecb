package host;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the MQTT push gateways that the device keeps a connection to: the served Moquette
 * broker on this machine (the stand-in's address), one per gateway, started when the first device
 * registers there. APP is the gateway of the app's push service (MqttService, port 18080), VCSP
 * that of the VCSP push (VCSPMqttService, port 18081, host vcsp-push.example), VENDORS the push
 * servers of the phone makers (port 18082), to which each maker's push service on the device
 * connects and subscribes with the app's token. The app's and the VCSP push subscribe to nothing:
 * a device registered there gets a persistent session of its own (client id = its device token)
 * subscribed to its topic, so that what the back end sends to the device reaches it as soon as,
 * or whenever, it is connected.
 */
final class PushGateway {
    static final PushGateway APP = new PushGateway(Integer.getInteger("standin.mqtt", 18080));
    static final PushGateway VCSP = new PushGateway(18081);
    static final PushGateway VENDORS = new PushGateway(18082);

    private final int port;
    private Server broker;
    /** The device tokens whose session this gateway holds. */
    private final Set<String> sessions = new HashSet<>();

    private PushGateway(int port) {
        this.port = port;
    }

    static String address() {
        return System.getProperty("standin.address", "127.0.0.1");
    }

    synchronized Server broker() {
        if (broker == null) {
            Properties p = new Properties();
            p.setProperty("host", address());
            p.setProperty("port", String.valueOf(port));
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
                throw new IllegalStateException("push gateway " + port + " did not start", e);
            }
            broker = server;
        }
        return broker;
    }

    static String topic(String deviceToken) {
        return "device/" + deviceToken;
    }

    /**
     * The device's session on the gateway: its topic, kept for the device's own connections from
     * the first registration on. A device that is connected already is put off while the session
     * subscribes (it connects again, as it does when its connection drops); one that connects in
     * that moment puts the session off, which then tries again.
     */
    synchronized void open(String deviceToken) {
        broker();
        for (int attempt = 1; !sessions.contains(deviceToken); attempt++) {
            MqttClient session = null;
            try {
                session = new MqttClient("tcp://" + address() + ":" + port, deviceToken, new MemoryPersistence());
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(false);
                session.connect(options);
                session.subscribe(topic(deviceToken), 1);
                session.disconnect();
                sessions.add(deviceToken);
            } catch (MqttException e) {
                if (attempt == 5) {
                    throw new IllegalStateException("push gateway " + port + ": no session for " + deviceToken, e);
                }
            } finally {
                try {
                    if (session != null) {
                        session.close(true);
                    }
                } catch (MqttException e) {
                    // Closed already.
                }
            }
        }
    }

    /** Sends the message to the device (delivered at once, or when it connects). */
    void send(String deviceToken, String message) {
        broker().internalPublish(MqttMessageBuilders.publish()
                .topicName(topic(deviceToken))
                .qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(message.getBytes(StandardCharsets.UTF_8)))
                .build(), "push-api");
    }

    synchronized boolean connected(String deviceToken) {
        return broker != null && broker.listConnectedClients().stream().anyMatch(c -> c.getClientID().equals(deviceToken));
    }
}
