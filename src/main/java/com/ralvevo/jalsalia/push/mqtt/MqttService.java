/*
 * Android service that keeps one Eclipse Paho MqttClient connection open for this device and
 * passes each received payload to NotificationManage. Connect requests come from onStart, network
 * changes, screen-on and unlock events, and connectionLost, and each goes through asyncConnect.
 * asyncConnect runs a retry loop on a background pool, and each pass of that loop calls connect,
 * which opens a client for the next address from PushIpManager. The connecting and asyncConnecting
 * flags keep attempts from overlapping, and needsReconnect reads them together with the client
 * state. A repeating alarm and onDestroy both start the service again with action_register, which
 * forces a NotificationManage.register call.
 */
package com.ralvevo.jalsalia.push.mqtt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import com.ralvevo.jalsalia.commons.api.middleware.api.IVipThreadPool;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NetworkMgr;
import com.ralvevo.jalsalia.commons.utils.PendingIntentUtil;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.ProxyUtils;
import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;
import com.ralvevo.jalsalia.commons.utils.NetworkHelper;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.ScreenReceiver;
import com.ralvevo.jalsalia.sdkmanager.SDKManager;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttService extends Service implements MqttCallback, NetworkMgr.INetworkListener, ScreenReceiver.EventListener {

    /**
     * True only while connect is inside its blocking connect call; needsReconnect treats true as
     * no reconnect needed.
     */
    private volatile AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * True while an asyncConnect loop is queued or running, so further triggers return at once;
     * the loop's finally block clears it.
     */
    private volatile AtomicBoolean asyncConnecting = new AtomicBoolean(false);
    private final Object connectLock = new Object();

    private SyncCPSReceiver syncCpsReceiver = null;

    private String deviceToken;


    private MqttClient mqttClient = null;
    private MqttConnectOptions connectOptions = null;

    /**
     * Reset on every connect attempt and on connection loss; only messageArrived increments it.
     */
    private int messageCount;
    /**
     * The start value -1 makes the two-hour check in registerIfNeeded pass on the first start.
     */
    private long lastRegisterTime = -1;
    private long lastSyncTime = -1;
    private BroadcastReceiver shutdownReceiver;
    private VipsPushReceiver vipsPushReceiver;
    /**
     * Held per service instance, so each new instance treats its first start command specially in
     * handleWakeSymbol.
     */
    private boolean firstStart = true;

    /**
     * Decodes the payload as UTF-8 and passes the same text first to messageArrived, then to the
     * received event, both tagged "vip".
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) throws UnsupportedEncodingException {
        messageCount++;
        String msg = new String(message.getPayload(), "UTF-8");
        PushLogger.busy(MqttService.class, "messageArrived--:" + msg);
        NotificationManage.messageArrived(this,msg,"vip");
        NotificationManage.sendPushMessageReceivedCpEvent(this, "vip", msg);
    }

    /**
     * Disconnects the old client before starting a retry loop; asyncConnect itself returns early
     * if push is disabled or a loop is already running.
     */
    @Override
    public void connectionLost(Throwable cause) {
        PushLogger.busy(MqttService.class, "connectionLost--Reconnecting...");
        messageCount = 0;
        disconnect();
        asyncConnect();
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        PushLogger.busy(MqttService.class, "deliveryComplete");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void prepareService() {

    }

    /**
     * The device token is read first because isPushDisabled depends on it. Without a usable token
     * the service stops before any alarm, listener or receiver is set up. initConnectOptions runs
     * before the screen and network listeners start, because their callbacks can reach connect,
     * which passes connectOptions to the client.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        deviceToken = PreferencesUtils.getValue(PreferencesUtils.MID, String.class);
        PushLogger.busy(MqttService.class, "onCreate--deviceToken=" + deviceToken);
        if (isPushDisabled()) {
            stopSelf();
            return;
        }
        PushIpManager.getInstance().setContext(this);
        scheduleRegisterAlarm();
        prepareService();
        initConnectOptions();
        ScreenReceiver.getInstance(this).addListener(this).startListen();
        NetworkMgr.getInstance(this).addNetworkListener(this).startListen();
        registerShutdownReceiver();
        registerVipsPushReceiver();
        PushInitHelper.init(this);
    }

    public class SyncCPSReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManage.getChannelId(context);
        }
    };


    /**
     * The disconnect is queued on the background pool, and the listeners and receivers are
     * removed. triggerRegister then asks for a fresh start with action_register unless push is
     * disabled. Finally System.exit(0) ends the whole process, not just this service.
     */
    @Override
    public void onDestroy() {
        PushLogger.busy(MqttService.class, "onDestroy");
        unregisterSyncCpsReceiver();
        disconnect();
        NetworkMgr.getInstance(this).removeNetworkListener(this).stopListen();
        ScreenReceiver.getInstance(this).removeListener(this).stopListen();
        triggerRegister();
        unregisterShutdownReceiver();
        unregisterVipsPushReceiver();
        messageCount = 0;
        super.onDestroy();
        System.exit(0);
    }

    /**
     * Delegates to the deprecated onStart. START_NOT_STICKY means the system doesn't recreate the
     * service after killing it unless start requests are still pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return Service.START_NOT_STICKY;
    }

    /**
     * Starts a retry loop only if the network is available and there is no live or in-progress
     * connection.
     */
    @Override
    public void onNetworkChanged(boolean networkAvailable, NetworkInfo networkInfo) {
        if (networkAvailable && needsReconnect()) {
            asyncConnect();
        }
    }

    /**
     * Screen-on here and unlock below use the same condition: retry when disconnected and a
     * network type is reported.
     */
    @Override
    public void onScreen(ScreenReceiver receiver) {
        if (needsReconnect() && SDKUtils.getNetWork(this) != NetworkHelper.NETWORK_NONE) {
            asyncConnect();
        }
    }

    @Override
    public void onUnlocking(ScreenReceiver receiver) {
        if (needsReconnect() && SDKUtils.getNetWork(this) != NetworkHelper.NETWORK_NONE) {
            asyncConnect();
        }
    }

    /**
     * Runs at most one retry loop at a time, on the IVipThreadPool from SDKManager. Each pass
     * stops if there is no network, then calls connect and stops once needsReconnect is false;
     * otherwise it waits up to 60 seconds on connectLock. After 20 failed passes, about 20
     * minutes, the loop gives up, and the next trigger starts a new one.
     */
    private void asyncConnect() {
        if (isPushDisabled()) {
            PushLogger.busy(MqttService.class, "asyncConnect cannot use push");
            return;
        }
        // compareAndSet checks and claims the flag in one step, so two triggers arriving together
        // can't both start a loop.
        if (!asyncConnecting.compareAndSet(false, true)) {
            PushLogger.busy(MqttService.class, "asyncConnect--already working...");
            return;
        }
        final Runnable connectTask = new Runnable() {

            @Override
            public void run() {
                PushLogger.busy(MqttService.class, "asyncConnect working now");
                try {
                    for (int i = 0; i < 20; i++) {
                        if (SDKUtils.getNetWork(MqttService.this) == NetworkHelper.NETWORK_NONE) {
                            PushLogger.busy(MqttService.class, "asyncConnect--NETWORKTYPE_INVALID");
                            return;
                        }
                        connect();
                        boolean valid = !needsReconnect();
                        if (valid) {
                            return;
                        }
                        // wait needs the monitor of connectLock; an interrupt is logged, and the
                        // loop goes on to its next pass.
                        synchronized (connectLock) {
                            long TEST_CONNECT_INTERVAL = 60 * 1000;
                            try {
                                PushLogger.busy(MqttService.class, "asyncConnect--try connect after 1'");
                                connectLock.wait(TEST_CONNECT_INTERVAL);
                            } catch (InterruptedException e) {
                                PushLogger.logErrorWithCause(MqttService.class, "asyncConnect", e);
                            }
                        }
                    }
                } finally {
                    asyncConnecting.set(false);
                }
            }
        };
        IVipThreadPool instance = (IVipThreadPool) SDKManager.getService(1003);
        instance.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                MyLog.info(IVipThreadPool.class, "start...");
                connectTask.run();
                MyLog.info(IVipThreadPool.class, "finished!");
                return null;
            }
        });
    }

    /**
     * Push counts as disabled when the token is null, empty or the text "null", or when the push
     * proxy refuses push.
     */
    private boolean isPushDisabled() {
        return deviceToken == null || deviceToken.isEmpty() || "null".equals(deviceToken) || !ProxyUtils.getPushProxy().canUsePush();
    }

    /**
     * Each call takes the next address from PushIpManager, so successive attempts rotate through
     * the list. A connected client is kept as it is; otherwise the old client is closed and
     * replaced by one bound to the new uri. The blocking connect uses connectOptions and is
     * guarded by the connecting flag, and both success and failure reset messageCount.
     */
    @SuppressWarnings("deprecation")
    private void connect() {
        {
            // The address is taken before the connected check, so the rotation advances even when
            // the current client is already connected.
            PushIpManager.ServerAddress serverAddress = PushIpManager.getInstance().nextServerAddress();
            if (serverAddress == null) {
                PushLogger.logError(MqttService.class, "connect--ipItem = null");
                return;
            }
            try {
                if (mqttClient != null) {
                    if (mqttClient.isConnected()) {
                        PushLogger.busy(MqttService.class, "connect--already connected!");
                        return;
                    }
                    mqttClient.close();
                }
                // The device token is the MQTT client id; with clean session off, the broker keeps
                // the session for that id across reconnects.
                mqttClient = new MqttClient(serverAddress.uri, deviceToken, null);
                mqttClient.setCallback(this);
            } catch (Exception e) {
                PushLogger.logErrorWithCause(MqttService.class, "connect--Exception", e);
            }
            if (mqttClient == null) {
                PushLogger.busy(MqttService.class, "mMqttClient is null!");
                return;
            }
            if (mqttClient.isConnected()) {
                PushLogger.busy(MqttService.class, "connect--already connected!");
                return;
            }
            // Another thread may have started connecting between the checks above; only the thread
            // that flips the flag goes on.
            if (!connecting.compareAndSet(false, true)) {
                PushLogger.busy(MqttService.class, "connect--already connecting!");
                return;
            }
            PushLogger.busy(MqttService.class, "connect...");
            try {
                String uri = serverAddress.uri;
                PushLogger.busy(MqttService.class, "connect uri = " + uri);
                mqttClient.connect(connectOptions);
                PushLogger.busy(MqttService.class, "connect--连接成功！");
                messageCount = 0;
            } catch (Exception e) {
                PushLogger.logErrorWithCause(MqttService.class, "connect--Exception", e);
                messageCount = 0;
            } finally {
                connecting.set(false);
            }
        }
    }

    /**
     * Acts only on a connected client, and runs the blocking disconnect on the background pool so
     * callers such as onDestroy don't wait. The task reads mqttClient when it runs, not when it is
     * queued.
     */
    private synchronized void disconnect() {
        if (mqttClient != null && mqttClient.isConnected()) {
            IVipThreadPool instance = (IVipThreadPool) SDKManager.getService(1003);
            instance.callInBackground(new Callable<Void>() {
                @Override
                public Void call() {
                    try {
                        mqttClient.disconnect();
                        PushLogger.busy(MqttService.class, "disconnect!");
                    } catch (Exception e) {
                        PushLogger.logErrorWithCause(MqttService.class, "disconnect", e);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Wakes the device every 6 hours (6*60*60*1000 ms), first firing 6 hours from now, and starts
     * this service with action_register and wake_symbol 0. Request code 0 with the update flag
     * gives a later call the same PendingIntent, so setRepeating replaces the earlier alarm rather
     * than adding another.
     */
    private void scheduleRegisterAlarm() {
        try {
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intentAlarm = new Intent("action_register");
            intentAlarm.setClass(this, MqttService.class);
            intentAlarm.putExtra("wake_symbol", 0);
            PendingIntent senderPush = PendingIntent.getService(this, 0, intentAlarm, PendingIntentUtil.getUpdateFlag());
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 6 * 60 * 60 * 1000,
                    6 * 60 * 60 * 1000, senderPush);
        } catch (Exception e) {
            MyLog.error(getClass(), e.getMessage());
        }
    }

    /**
     * Keep-alive is 300 s and the connect timeout 5 s; clean session off asks the broker to keep
     * this client's session between connections.
     */
    private void initConnectOptions() {
        connectOptions = new MqttConnectOptions();
        connectOptions.setKeepAliveInterval(300);
        connectOptions.setCleanSession(false);
        connectOptions.setConnectionTimeout(5);
    }

    /**
     * On this instance's first start, the intent's wake_symbol is copied into WakeState,
     * defaulting to GT_MESSAGE_TYPE_OPEN (1). After that, it can only move a non-zero state to 0.
     * Example: a first start without the extra sets 1, an alarm start with 0 then sets 0, and a
     * later start carrying 1 leaves it at 0. A null first intent leaves WakeState unchanged.
     */
    private void handleWakeSymbol(Intent intent) {
        if (firstStart) {
            if (intent != null) {
                int wakeSymbol = intent.getIntExtra("wake_symbol", HttpPushMessage.GT_MESSAGE_TYPE_OPEN);
                WakeState.getInstance().setWakeSymbol(wakeSymbol);
            }
            firstStart = false;
            messageCount = 0;
        } else if (intent != null) {
            int wakeSymbol = intent.getIntExtra("wake_symbol", HttpPushMessage.GT_MESSAGE_TYPE_OPEN);
            int status = WakeState.getInstance().getWakeSymbol();
            if (status != 0) {
                if (wakeSymbol == 0) {
                    WakeState.getInstance().setWakeSymbol(wakeSymbol);
                }
            }
        }
    }

    private void skipForegroundSetup() {

    }

    public static void logInfo(String msg) {
        MyLog.info(MqttService.class, msg);
    }

    /**
     * True when there is no client, or when the client is neither connected nor connecting. Any
     * exception yields false, which suppresses a retry.
     */
    private boolean needsReconnect() {
        try {
            if (mqttClient != null) {
                if (mqttClient.isConnected()) {
                    return false;
                }
                if (connecting.get()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * An action_register intent always registers. Any other start registers when it lacks
     * push_already_registered=true and more than 2 hours (7,200,000 ms) have passed since the last
     * register. lastRegisterTime moves only when register returns without throwing, so a failure
     * is retried on the next start.
     */
    private void registerIfNeeded(Intent intent) {
        boolean shouldRegister = false;
        if (intent != null && "action_register".equals(intent.getAction())) {
            shouldRegister = true;
        } else if ((intent == null || !intent.getBooleanExtra("push_already_registered", false))
                && System.currentTimeMillis() - lastRegisterTime > 2 * 60 * 60 * 1000) {
            shouldRegister = true;
        }
        if (shouldRegister) {
            try {
                NotificationManage.register(this);
                lastRegisterTime = System.currentTimeMillis();
            } catch (Exception e) {
                PushLogger.logErrorWithCause(MqttService.class, "registerIfNeed", e);
            }
        }
    }

    private void unregisterSyncCpsReceiver() {
        if (syncCpsReceiver != null) {
            unregisterReceiver(syncCpsReceiver);
        }
    }

    /**
     * Registered through the not-exported helper; receiving the shutdown action stops the service,
     * which then runs onDestroy.
     */
    private void registerShutdownReceiver() {
        shutdownReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MqttService.this.stopSelf();
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.ralvevo.jalsalia.push.shutdown");
        ReceiverRegisterCompat.registerNotExportedReceiver(this, shutdownReceiver, intentFilter);
    }

    /**
     * Sends the same action_register start as the alarm, with wake_symbol 0.
     */
    private void triggerRegister() {
        if (isPushDisabled()) {
            return;
        }
        try {
            Intent intentService = new Intent("action_register");
            intentService.putExtra("wake_symbol", 0);
            intentService.setClass(this, MqttService.class);
            startService(intentService);
        } catch (Exception e) {
            MyLog.error(getClass(), e.getMessage());
        }
    }


    private void unregisterShutdownReceiver() {
        if (shutdownReceiver != null) {
            unregisterReceiver(shutdownReceiver);
            shutdownReceiver = null;
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
     * as soon as it is registered.
     */
    private void registerVipsPushReceiver() {
        vipsPushReceiver = new VipsPushReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        this.registerReceiver(vipsPushReceiver, filter);
    }

    private void unregisterVipsPushReceiver() {
        if (vipsPushReceiver != null) {
            unregisterReceiver(vipsPushReceiver);
            vipsPushReceiver = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        handleWakeSymbol(intent);
        registerIfNeeded(intent);
        if (needsReconnect()) {
            asyncConnect();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            skipForegroundSetup();
        }
    }

}
