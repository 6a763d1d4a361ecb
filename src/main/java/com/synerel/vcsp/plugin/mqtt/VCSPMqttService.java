/*
 * Keeps a Paho MQTT connection open for the device token and broker list that arrive in start
 * intents, and passes each payload to VCSPPushService. onCreate sets up a six-hour alarm, the
 * connect options, screen and network listeners and two broadcast receivers. onStart stores the
 * token and list, registers when needed and starts reconnectAsync. At most one background retry
 * thread runs at a time, guarded by asyncConnecting, while connecting marks a single connect() in
 * progress; needsReconnect reads both the client and that flag. onDestroy removes what onCreate
 * added, queues a restart with the last token and list, then exits the process.
 */
package com.synerel.vcsp.plugin.mqtt;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;

import com.synerel.vcsp.common.utils.AppInitializer;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.common.utils.NetworkMonitor;
import com.synerel.vcsp.common.utils.NetworkUtils2;
import com.synerel.vcsp.common.utils.VCSPNetworkHelper;
import com.synerel.vcsp.common.utils.VCSPScreenReceiver;
import com.synerel.vcsp.push.api.VCSPPushService;
import com.synerel.vcsp.push.impl.PushActionProvider;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

/**
 * 核心方式启动的服务
 */
public class VCSPMqttService extends Service implements MqttCallback, NetworkMonitor.NetworkChangeListener,
                                                        VCSPScreenReceiver.ScreenListener{

    /**
     * Count of arrived messages; reset after each mqttClient.connect attempt, on connection loss,
     * on destroy, and by d() at most once an hour.
     */
    private int receivedCount;

    /**
     * True only while mqttClient.connect runs inside connect(); needsReconnect treats that window
     * as not needing a reconnect, and a second connect() during it returns early.
     */
    private volatile AtomicBoolean connecting = new AtomicBoolean(false);

    /**
     * Set while the retry thread from reconnectAsync is alive, so at most one such thread exists;
     * the thread clears it in its finally block.
     */
    private volatile AtomicBoolean asyncConnecting = new AtomicBoolean(false);

    /**
     * Monitor the retry thread waits on between attempts; each wait lasts up to one minute.
     */
    private final Object connectLock = new Object();

    /**
     * Null until connect() first builds a client; replaced with a new instance whenever connect()
     * finds it disconnected.
     */
    private MqttClient mqttClient = null;

    private MqttConnectOptions connectOptions = null;

    /**
     * Read from the start intent and used as the MQTT client id; isTokenMissing checks it before
     * any reconnect or restart.
     */
    private String deviceToken;

    private String[] ipList;

    /**
     * -1 makes the two-hour test in registerIfNeeded pass on the first start, since now minus -1
     * is far above 7,200,000 ms.
     */
    private long lastRegisterTime = -1;

    /**
     * -1 lets the first d() call reset the counter.
     */
    private long lastResetTime = -1;

    private BroadcastReceiver stopReceiver;

    private VCSPVipsPushReceiver networkReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this.getApplication());
        LogUtils.i(VCSPMqttService.class, "onCreate--mqtt");
        // connectOptions is built here, before any onStart or listener can reach connect(), which
        // passes it to mqttClient.connect.
        scheduleAlarm();
        configureConnectOptions();
        VCSPScreenReceiver screenReceiver = VCSPScreenReceiver.getInstance(this);
        screenReceiver.addListener(this);
        screenReceiver.register();
        
        NetworkMonitor networkMonitor = NetworkMonitor.get(this);
        networkMonitor.addListener(this);
        networkMonitor.start();
        registerStopReceiver();
        registerNetworkReceiver();
        MqttServiceSupport.onServiceCreated(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
        LogUtils.d("onStart--mqtt");
        // A null intent keeps the token and broker list from the previous start and skips
        // registration and reconnect.
        if (intent == null) {
            LogUtils.w(VCSPMqttService.class, "intent不能为null");
            return;
        }
        // If reading an extra throws, the fields keep whatever was assigned before the failure,
        // and the token check below still runs.
        try {
            deviceToken = intent.getStringExtra("push_mqtt_token");
            ipList = intent.getStringArrayExtra("push_mqtt_iplist");
        } catch ( Throwable t){
            LogUtils.e(VCSPMqttService.class, t);
        }
        LogUtils.d("onStart--deviceToken=" + deviceToken);
        // Without a token the service stops; the restartSelf call in onDestroy also returns early
        // on a missing token, so no restart is queued.
        if (isTokenMissing()) {
            stopSelf();
            return;
        }
        registerIfNeeded(intent);
        if (needsReconnect()) {
            reconnectAsync();
        }
        // Foreground is requested only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startForegroundCompat();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.d("onDestroy");
        disconnect();
        NetworkMonitor networkMonitor = NetworkMonitor.get(this);
        networkMonitor.removeListener(this);
        networkMonitor.stop();

        VCSPScreenReceiver screenReceiver = VCSPScreenReceiver.getInstance(this);
        screenReceiver.removeListener(this);
        screenReceiver.unregister();
        // restartSelf queues a fresh start that carries the current token and broker list, before
        // System.exit ends the process below.
        restartSelf();
        unregisterStopReceiver();
        unregisterNetworkReceiver();
        receivedCount = 0;
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public void onScreenChanged(VCSPScreenReceiver receiver) {
        // A screen change reconnects only when no client is live or connecting and the device has
        // a usable network type.
        if(needsReconnect() && NetworkUtils2.getNetworkType(this) != VCSPNetworkHelper.NETWORKTYPE_INVALID){
            reconnectAsync();
        }
    }

    @Override
    public void onUserPresent(VCSPScreenReceiver receiver) {
    }

    @Override
    public void onNetworkChanged(boolean isConnected, NetworkInfo info) {
        // Losing the network does nothing here; only a change to connected, with no live or
        // pending connection, starts the retry thread.
        if (isConnected && needsReconnect()) {
            reconnectAsync();
        }
    }

    @Override
    public void connectionLost(Throwable throwable) {
        LogUtils.d("connectionLost--Reconnecting...");
        // The old client is disconnected on its own thread and a retry thread is requested;
        // reconnectAsync skips this if one is already running.
        receivedCount = 0;
        disconnect();
        reconnectAsync();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        receivedCount++;
        // The payload is decoded as UTF-8 and passed on as text; any exception thrown here
        // propagates to the Paho callback.
        String msg = new String(message.getPayload(), "UTF-8");
        LogUtils.d("messageArrived--:" + msg);
        VCSPPushService.getInstance().onMessageReceived(msg);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        LogUtils.d("deliveryComplete");
    }

    public void c(MqttWireMessage wireMessage) {
        LogUtils.d("notifyMqttAckResp...");
    }

    /**
     * Resets receivedCount once more than 3,600,000 ms (one hour) has passed since the last reset;
     * a call 61 minutes later clears it, one at 59 minutes does not.
     */
    public void d() {
        LogUtils.d("notifyTimerSchedule...");
        if (System.currentTimeMillis() - lastResetTime > 60 * 60 * 1000) {
            receivedCount = 0;
            lastResetTime = System.currentTimeMillis();
        }
    }

    private void reconnectAsync() {

        if (isTokenMissing()) {
            LogUtils.d("asyncConnect cannot use push");
            return;
        }
        // compareAndSet lets only the first caller start a thread; later callers return until the
        // thread's finally clears the flag.
        if (!asyncConnecting.compareAndSet(false, true)) {
            LogUtils.d("asyncConnect--already working...");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("asyncConnect working now");
                try {
                    // Up to 20 attempts one minute apart, about 20 minutes in all; the loop ends
                    // early when the network type turns invalid or when connect() leaves a live or
                    // in-progress connection.
                    for (int i = 0; i < 20; i++) {
                        if (NetworkUtils2.getNetworkType(VCSPMqttService.this) == VCSPNetworkHelper.NETWORKTYPE_INVALID) {
                            LogUtils.d("asyncConnect--NETWORKTYPE_INVALID");
                            return;
                        }
                        connect();
                        if (needsReconnect()) {
                            synchronized (connectLock) {
                                try {
                                    LogUtils.d("asyncConnect--try connect after 1'");
                                    connectLock.wait(1 * 60 * 1000);
                                } catch (InterruptedException e) {
                                    LogUtils.d("asyncConnect");
                                }
                            }
                        } else {
                            return;
                        }
                    }
                } finally {
                    asyncConnecting.set(false);
                }
            }
        }).start();
    }

    private boolean isTokenMissing() {
        // Null, empty and the literal text null all count as missing.
        return deviceToken == null || deviceToken.isEmpty() || "null".equals(deviceToken);
    }

    private void connect() {
        // IpProvider picks an entry from ipList; a null pick ends the attempt without touching the
        // client.
        IpProvider.IpItem ipItem = IpProvider.getInstance().select(ipList);
        if (ipItem == null) {
            LogUtils.d("connect--ipItem = null");
        } else {
            try {
                // A connected client is kept; a disconnected one is closed and replaced, with
                // deviceToken as client id and a null persistence argument.
                if (mqttClient != null) {
                    if (mqttClient.isConnected()) {
                        LogUtils.d("connect--already connected!");
                        return;
                    }
                    mqttClient.close();
                }
                mqttClient = new MqttClient(ipItem.uri, deviceToken, null);
                mqttClient.setCallback(this);
            } catch (Exception e) {
                LogUtils.d("connect--Exception");
            }
            if (mqttClient == null) {
                LogUtils.d("mMqttClient is null!");
                return;
            } else if (mqttClient.isConnected()) {
                LogUtils.d("connect--already connected!");
                return;
            } else if (!connecting.compareAndSet(false, true)) {
                LogUtils.d("connect--already connecting!");
                return;
            }

            LogUtils.d("connect...");
            try {

                LogUtils.d("connect uri = " + ipItem.uri);

                mqttClient.connect(connectOptions);

                LogUtils.d("connect--连接成功！");
                receivedCount = 0;
            } catch (Exception e) {
                LogUtils.e(VCSPMqttService.class, "connect--Exception", e);
                receivedCount = 0;
                int port = ipItem.port;
            } finally {
                // Cleared on every path so needsReconnect can report a dead client again.
                connecting.set(false);
            }
        }
    }

    /**
     * Only a connected client is disconnected, and on a new thread, so a caller such as the
     * connectionLost callback does not block on it.
     */
    private synchronized void disconnect() {
        if (mqttClient != null && mqttClient.isConnected()) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        mqttClient.disconnect();
                        LogUtils.d("disconnect!");
                    } catch (Exception e) {
                        LogUtils.e(VCSPMqttService.class, "disconnect", e);
                    }
                }
            };
            new Thread(task).start();
        }
    }

    private void restartSelf(){
        if (isTokenMissing()) {
            return;
        }
        try {
            // 启动服务定时
            Intent intent = new Intent("com.jalsalia.pushClient.ON_ALARM");
            intent.putExtra("push_mqtt_token",deviceToken);
            intent.putExtra("push_mqtt_iplist",ipList);
            intent.setClass(this, VCSPMqttService.class);
            startService(intent);
        } catch (java.lang.Exception e) {
            LogUtils.w(getClass(), e.getMessage());
        }
    }

    private void scheduleAlarm() {
        // 6个小时的定时
        try {
            AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            // Broadcast limited to this package, fired first 6 hours from now and then every
            // 21,600,000 ms, waking the device; reusing request code 0 with FLAG_UPDATE_CURRENT
            // makes a later onCreate replace this alarm rather than add a second.
            final Intent intent = new Intent("com.jalsalia.pushClient.ON_ALARM");
            intent.setPackage(getPackageName());
            PendingIntent startSchedule = PendingIntent
                    .getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 6 * 3600 * 1000L,
                    6 * 3600 * 1000L, startSchedule);
        } catch (java.lang.Exception e) {
            LogUtils.w(getClass(), e.getMessage());
        }
    }

    private void configureConnectOptions() {
        connectOptions = new MqttConnectOptions();
        // 300 s keep-alive, a persistent session so the broker can keep state for this client id
        // across reconnects, and a 5 s connection timeout.
        connectOptions.setKeepAliveInterval(300 * 1);
        connectOptions.setCleanSession(false);
        connectOptions.setConnectionTimeout(5);
    }

    private boolean needsReconnect() {
        // True when there is no client, or it is neither connected nor inside connect(); a
        // disconnected client during a connect attempt gives false.
        return (mqttClient == null)
                || (!mqttClient.isConnected() && !connecting.get());
    }

    private void registerIfNeeded(Intent intent) {
        // && binds tighter than ||, so an ON_ALARM intent always registers, and any other intent
        // registers only when it lacks push_already_registered=true and more than 7,200,000 ms
        // have passed since the last callback; a plain start 90 minutes after one does not
        // register.
        boolean needReg = (intent != null && "com.jalsalia.pushClient.ON_ALARM".equals(intent.getAction())) ||
                !(intent != null && intent.getBooleanExtra("push_already_registered", false))
                && (System.currentTimeMillis() - lastRegisterTime > 2 * 60 * 60 * 1000);

        if (needReg) {
            try {
                VCSPNotificationManage.registerPush(this, new VCSPNotificationManage.RegisterCallback() {
                    @Override
                    public void onRegistered(boolean registerSuccess) {
                        // Set on each callback, success or not, so a failed attempt also delays
                        // the next non-alarm registration by two hours.
                        lastRegisterTime = System.currentTimeMillis();
                    }
                });
            } catch (Exception e) {
                LogUtils.e(VCSPMqttService.class, "registerIfNeed", e);
            }
        }
    }

    private void registerStopReceiver() {
        stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast with the action from PushActionProvider stops the service.
                stopSelf();
            }
        };
        IntentFilter intentFilter = new IntentFilter(PushActionProvider.getPushAction(getApplicationContext()));
        this.registerReceiver(stopReceiver, intentFilter);
    }

    private void registerNetworkReceiver(){
        networkReceiver = new VCSPVipsPushReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // These broadcasts go to VCSPVipsPushReceiver, which hands them to PushIntentHandler.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        this.registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver(){
        // The null check and reset tie each unregister to one registration; unregistering a
        // receiver twice would throw IllegalArgumentException.
        if(networkReceiver != null){
            this.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void unregisterStopReceiver() {
        if (stopReceiver != null ) {
            this.unregisterReceiver(stopReceiver);
            stopReceiver = null;
        }
    }

    private void startForegroundCompat() {
        try {
            // Below API 18 the service calls startForeground directly; from API 18 it first starts
            // InnerService, which uses the same notification id 1221.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                this.startForeground(1221, new Notification());
                return;
            }
            startService(new Intent(this, InnerService.class));
            this.startForeground(1221, new Notification());
        } catch (java.lang.Exception e) {
            LogUtils.w(VCSPMqttService.class, "startService error");
        }
    }

    public static class InnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Enters the foreground under id 1221, then stops itself at once; its onDestroy calls
            // stopForeground(true) for that id.
            startForeground(1221, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
