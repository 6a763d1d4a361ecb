/*
 * Runs a single shared push service that loads push plugins, reports registration state to a
 * server and handles incoming messages. init stores the config, callback and application context
 * and creates the notification channels. loadPushInfo instantiates a VcspPushInfo plugin and
 * passes its config and callback back through setConfig into init, so each init*Push call and each
 * received message starts from freshly loaded configuration. Register and unregister calls go
 * through sendPushStatus or registerThirdPush into sendRegisterRequest, which sends a parameter
 * map through PushConfig.sendRequest. A successful registration saves the reg id under a
 * per-platform preference key that getRegId reads back.
 */
package com.synerel.vcsp.push.api;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.synerel.vcsp.common.utils.AppInitializer;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.common.utils.NetworkUtils2;
import com.synerel.vcsp.common.utils.PluginFactory;
import com.synerel.vcsp.common.utils.PreferenceUtils;
import com.synerel.vcsp.common.utils.StringUtils;
import com.synerel.vcsp.push.impl.PushActionProvider;
import com.synerel.vcsp.push.impl.PushMessageHandler;
import com.synerel.vcsp.push.impl.VCSPIPushPlugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * <b>VCSP推送服务</b>
 */

public class VCSPPushService {

    /**
     * Created lazily by getInstance; the private constructor leaves every field but plugins unset
     * until init runs.
     */
    private static VCSPPushService instance;

    /**
     * Kept only in source and declares no members, so it marks the platform argument of getRegId
     * without limiting its values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RegPlatType {
    }

    /**
     * Resolves the class name through PluginFactory, instantiates it and stores it under the same
     * key getHuaweiPlugin reads. init must have run first, because context and pushCallback are
     * passed straight to the plugin.
     */
    private void initHuaweiPlugin() {
        String className = PluginFactory.resolvePlugin(context, "HuaweiPushPluginImp");
        VCSPIPushPlugin iPushPlugin = (VCSPIPushPlugin) PluginFactory
                .instantiate(className);
        plugins.put("HuaweiPushPluginImp", iPushPlugin);
        iPushPlugin.init(context, pushCallback);
    }

    /**
     * Unlike the other plugin loaders, this passes pushConfig.getMqttConfig() as the account
     * argument, so pushConfig must be non-null; initMqttPush checks that before calling here.
     */
    private void initMqttPlugin() {
        String className = PluginFactory.resolvePlugin(context, "MqttPushPluginImplement");
        VCSPIPushPlugin iPushPlugin = (VCSPIPushPlugin) PluginFactory
                .instantiate(className);
        plugins.put("MqttPushPluginImplement", iPushPlugin);
        iPushPlugin.init(context, pushConfig.getMqttConfig(), pushCallback);
    }

    /**
     * Public, so callers can load this plugin directly without the process and account checks that
     * initOppoPush makes.
     */
    public void initOppoPlugin() {
        String className = PluginFactory.resolvePlugin(context, "OppoPushPluginImp");
        VCSPIPushPlugin iPushPlugin = (VCSPIPushPlugin) PluginFactory
                .instantiate(className);
        plugins.put("OppoPushPluginImp", iPushPlugin);
        iPushPlugin.init(context, pushCallback);
    }

    public void initVivoPlugin(){
        String className = PluginFactory.resolvePlugin(context, "VivoPushPluginImp");
        VCSPIPushPlugin iPushPlugin = (VCSPIPushPlugin) PluginFactory
                .instantiate(className);
        plugins.put("VivoPushPluginImp", iPushPlugin);
        iPushPlugin.init(context, pushCallback);
    }


    /**
     * Exceptions from the unregister request are logged rather than thrown.
     */
    public void unRegMqttPush() {
        try {
            unRegPlatformPush(0);
        } catch (Exception e) {
            LogUtils.e(VCSPPushService.class, "unRegMqttPush", e);
        }

    }


    /**
     * Platform 0 is always reported, with an empty string if no id is stored. Other platforms are
     * reported only when getRegId finds an id. Because register is false, saveRegId never runs, so
     * the stored id is kept.
     */
    public void unRegPlatformPush(int platform) {
        String regId = getRegId(platform);
        if (platform == 0 || !TextUtils.isEmpty(regId)) {
            sendPushStatus(false,platform,regId==null?"":regId);
        }
    }

    /**
     * Each platform gets its own try block, so a failure on one still lets the rest be
     * unregistered.
     */
    public void unRegThirdPush() {
        for (int plat : new int[]{3, 5, 6}) {
            try {
                unRegPlatformPush(plat);
            } catch (Exception e) {
                LogUtils.e(VCSPPushService.class, "unRegThirdPush", e);
            }
        }
    }

    /**
     * 获取当前上下文环境
     */
    private Context context;

    /**
     * 已加载的推送插件
     */
    private HashMap<String, VCSPIPushPlugin> plugins = new HashMap<>();

    /**
     * 获取消的回调的对象，以便在有消息的时候通知到上层
     */
    private PushCallback pushCallback;

    /**
     * 获取推送的配置回调的对象，可能client、sender id、user info、上传到服务器url等
     */
    private PushConfig pushConfig;

    public Context getContext() {
        return context;
    }

    /**
     * Opens what a tapped push message is about, in place of launching the app.
     */
    public interface NotificationClickListener {
        void onNotificationClick(Activity activity, VCSPHttpPushMessage message);
    }

    /**
     * May stay null; whatever is set is returned unchanged by the getter.
     */
    private NotificationClickListener notificationClickListener;

    public NotificationClickListener getNotificationClickListener() {
        return notificationClickListener;
    }

    public void setNotificationClickListener(NotificationClickListener listener) {
        this.notificationClickListener = listener;
    }


    /**
     * Returns null until initHuaweiPlugin has run in this process.
     */
    public VCSPIPushPlugin getHuaweiPlugin() {
        return plugins.get("HuaweiPushPluginImp");
    }

    public VCSPIPushPlugin getMqttPlugin() {
        return plugins.get("MqttPushPluginImplement");
    }

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    public PushConfig getPushConfig() {
        return pushConfig;
    }

    public String getRegId(@RegPlatType int plat) {
        // The key is shared with saveRegId. For example, plat 5 gives "vsp_push_sdk_5". The id is
        // stored encoded, as it was sent, so it is decoded before it is sent again.
        String key = "vsp_push_sdk_" + plat;
        // Reads through AppInitializer's context, which init sets, rather than this.context.
        String regId = PreferenceUtils.get(AppInitializer.getContext(), key);
        try {
            return regId == null ? null : URLDecoder.decode(regId, "UTF-8");
        } catch (Exception e) {
            // If decoding fails, the raw stored value is returned instead of null.
            return regId;
        }
    }

    /**
     * Returns true only for a JSON object whose "result" string equals "ok" in any case. For
     * example, {"result":"OK"} gives true, while an empty string, non-JSON text or a missing key
     * gives false, and parse errors are logged.
     */
    private boolean isRegResultOk(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        try {
            JSONObject jo = new JSONObject(s);
            if ("ok".equalsIgnoreCase(jo.getString("result"))) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(VCSPPushService.class, "chkRegResult", e);
        }
        return false;
    }

    /**
     * Maps channel id to display name. Channels are created in HashMap iteration order, not in the
     * order they were put.
     */
    private static Map<String, String> channelNames = new HashMap<String, String>() {
        {
            put("promotion", "营销活动");
            put("subscription", "订阅提醒");
            put("application", "应用通知");
        }
    };

    /**
     * Creates one channel per entry, using the display name as the description as well.
     */
    public static void createNotificationChannels(Context context) {
        Iterator<Map.Entry<String, String>> iterator = channelNames.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            createDefaultNotificationChannel(context, entry.getKey(), entry.getValue());
        }
    }


    /**
     * Returns the channel id, or null when the context is null, the id is empty or the device is
     * below API 26.
     */
    public static String createDefaultNotificationChannel(Context context, String channelId, String channelName) {
        return createNotificationChannel(context, channelId, channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT, true);
    }

    public static String createNotificationChannel(Context context, String channelId, String channelName, String channelDesc, int importance, boolean vibrate) {
        if (context == null || TextUtils.isEmpty(channelId)) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Importance 0 or below falls back to IMPORTANCE_DEFAULT, so this method cannot create
            // a channel with IMPORTANCE_NONE.
            int channelPriority = importance > 0 ? importance : NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, channelPriority);
            if (!TextUtils.isEmpty(channelDesc)) {
                notificationChannel.setDescription(channelDesc);
            }
            notificationChannel.enableVibration(vibrate);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            return channelId;
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized VCSPPushService getInstance() {
        if (instance == null) {
            instance = new VCSPPushService();
        }
        return instance;
    }

    private VCSPPushService() {

    }

    public void initHuaweiPush() {
        // Configuration is reloaded before the main-process check, whereas initMqttPush checks the
        // process first.
        loadPushInfo();
        if (NetworkUtils2.isMainProcess(context)) {
            if (pushConfig != null) {
                if (pushConfig.getPushAccount().isHuaweiEnabled()) {
                    initHuaweiPlugin();
                }
            }
        }
    }

    public void initMqttPush() {

        // MQTT may also start in the push process; each failed check logs its own warning.
        if (NetworkUtils2.isMainProcess(context) || NetworkUtils2.isPushProcess(context)) {
            loadPushInfo();
            if (pushConfig != null) {
                if (pushConfig.getPushAccount().isMqttEnabled()) {
                    initMqttPlugin();
                } else {
                    LogUtils.w(VCSPPushService.class, "isMqttPushOpen is false");
                }
            } else {
                LogUtils.w(VCSPPushService.class, "pushConfig不能为null");
            }
        } else {
            LogUtils.w(VCSPPushService.class, "当前进程不在主进程和推送进程");
        }


    }

    public void initOppoPush() {
        loadPushInfo();
        if (NetworkUtils2.isMainProcess(context)) {
            if (pushConfig != null) {
                if (pushConfig.getPushAccount().isOppoEnabled()) {
                    initOppoPlugin();
                }
            }
        }
    }

    public void initVivoPush(){
        loadPushInfo();
        if (NetworkUtils2.isMainProcess(context)) {
            if (pushConfig != null) {
                if (pushConfig.getPushAccount().isVivoEnabled()) {
                    initVivoPlugin();
                }
            }
        }
    }


    /**
     * Synchronized, so messages are handled one at a time. If parsing fails, pushMessage stays
     * null and finally marks the id failed. If a later step throws, pushMessage is already set, so
     * the id is marked neither received nor failed.
     */
    public synchronized void onMessageReceived(String msgId) {
        loadPushInfo();

        VCSPHttpPushMessage pushMessage = null;
        try {
            /** 1.组装VCSPHttpPushMessage消息体*/
            pushMessage = VCSPHttpPushMessage.paresJson(msgId);

            /** 2.直接收到VCSPHttpPushMessage消息*/
            pushCallback.onPushMessage(context, pushMessage);

            /** 3.交给消息处理器处理*/
            PushMessageHandler.handleMessage(context, pushMessage, pushConfig.getSenderId(), msgId);

            /** 4.标记已接收  */
            pushConfig.getMessageStore().markReceived(msgId);
        } catch (Exception e) {
            LogUtils.logException(VCSPPushService.class, e);
        } finally {
            if (pushMessage == null) {
                /** 5.消息体为空则 标记为解析失败*/
                pushConfig.getMessageStore().markFailed(msgId);
            }
        }
    }


    public void registerMqttPush() {
        // Registers platform 0 with a null reg id, which passes through StringUtils.encode before
        // saveRegId decides whether to store or remove the key.
        sendPushStatus(true,0,null);
    }


    public void registerThirdPush() {
        if (pushConfig == null || pushCallback == null) {
            LogUtils.i(VCSPPushService.class, "regThirdPush:pushConfig and pushCallback is not null");
            return;
        }
        // Status is 1 when MQTT is enabled as well and 3 otherwise, the same rule sendPushStatus
        // uses.
        boolean isMultiChl = pushCallback != null && pushConfig.getPushAccount().isMqttEnabled();
        int status = isMultiChl ? 1 : 3;
        LogUtils.i(VCSPPushService.class, "regThirdPush:status=" + status);
        for (int plat : new int[]{3, 5, 6}) {
            try {
                String regId = getRegId(plat);
                // Only platforms with a stored id are re-registered; results are logged, not
                // returned.
                if (TextUtils.isEmpty(regId)) {
                    continue;
                }
                String s = sendRegisterRequest(true, status, plat, regId, pushConfig);
                if (isRegResultOk(s)) {
                    LogUtils.i(getClass(), "regThirdPush:success:plat" + "=" + plat);
                } else {
                    LogUtils.i(getClass(), "regThirdPush:failed:plat" + "=" + plat);
                }
            } catch (Exception e) {
                LogUtils.e(VCSPPushService.class, "regThirdPush", e);
            }
        }
    }


    /**
     * 上传推送注册状态
     */
    public String sendRegisterRequest(boolean register, int status, int plat, String regId, PushConfig pushConfig) {
        // TreeMap iterates the parameters sorted by key.
        TreeMap<String, String> maps = new TreeMap<String, String>();
        UserInfo userInfo = pushConfig.getUserInfo();
        String mid = userInfo == null ? null : userInfo.getMid();
        // When the user info has no mid, the device id fills device_token, mars_cid and mid.
        mid = TextUtils.isEmpty(mid) ? NetworkUtils2.getDeviceId(context) : mid;
        // A missing UserInfo becomes the literal string "null" for these fields, and a vipuid of
        // "null" is then replaced with an empty string.
        String app_name = userInfo == null ? "null" : userInfo.getAppName();
        String vipuid = userInfo == null ? "null" : userInfo.getVipUid();
        vipuid = "null".equals(vipuid) ? "" : vipuid;
        String user_id = StringUtils.encode(userInfo == null ? "null" : userInfo.getUserId());
        String warehouse = StringUtils.encode("null");
        String channel = StringUtils.encode("null");
        // Unregistration always sends "0" as vipruid.
        vipuid = register ? StringUtils.encode((vipuid)) : "0";
        app_name = StringUtils.encode((app_name));
        regId = StringUtils.encode((regId));
        String manufacturer = StringUtils.encode((NetworkUtils2.getRomName()));
        String url = PushActionProvider.getPushUrl();

        maps.put("app_name", app_name);
        maps.put("app_version", NetworkUtils2.getAppVersion(context));
        maps.put("user_id", user_id);
        maps.put("device_token", mid);
        maps.put("mars_cid", mid);
        maps.put("mid", mid);
        maps.put("status", Integer.toString(status));
        maps.put("warehouse", warehouse);
        // The one-argument URLEncoder.encode uses the platform default charset. The manufacturer
        // key carries Build.MANUFACTURER, while rom carries the ROM name.
        maps.put("manufacturer", URLEncoder.encode(Build.MANUFACTURER));
        maps.put("device", URLEncoder.encode(Build.MODEL));
        maps.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
        maps.put("channel", channel);
        maps.put("vipruid", vipuid);
        maps.put("regPlat", Integer.toString(plat));
        maps.put("regid", regId);
        maps.put("rom", (manufacturer));
        // For platforms other than 0, the encoded reg id and platform are sent a second time under
        // the mf_ keys.
        if (plat != 0) {
            maps.put("mf_cid", regId);
            maps.put("mf_regPlat", Integer.toString(plat));
        }
        String response = pushConfig.sendRequest(url, false, maps);

        LogUtils.i(VCSPPushService.class, "registert:register=" + register + "...");
        // Only registration stores the id, and only when the server answers ok. By this point
        // regId has been passed through StringUtils.encode, so the encoded form is stored and
        // getRegId decodes it.
        if (register)
            saveRegId(plat, regId, response);
        return response;
    }

    /**
     * Writes only after an ok response. An empty regId removes the key instead, so a later
     * getRegId returns null for that platform. Exceptions are logged.
     */
    private void saveRegId(int plat, String regId, String response) {
        try {
            if (isRegResultOk(response)) {
                String key = "vsp_push_sdk_" + plat;
                Context context = AppInitializer.getContext();
                if (!TextUtils.isEmpty(regId)) {
                    PreferenceUtils.put(context, key, regId);
                } else {
                    PreferenceUtils.remove(context, key);
                }
            }
        } catch (Exception e) {
            LogUtils.e(VCSPPushService.class, "saveRegId", e);
        }
    }


    /**
     * Returns null without sending when config or callback is missing; otherwise returns the
     * server response.
     */
    public String sendPushStatus(boolean register, int plat, String regId) {
        if (pushConfig != null && pushCallback != null) {
            boolean isMultiChl = pushCallback != null && pushConfig.getPushAccount().isMqttEnabled();
            int status = isMultiChl ? 1 : 3;
            LogUtils.d("status--------------->" + status);
            return sendRegisterRequest(register, status, plat, regId, pushConfig);
        } else {
            LogUtils.d("pushConfig and pushCallback is not null");
            return null;
        }
    }

    /**
     * <b>方法描述：</b><br/>
     * 设置上下文环境、推送配置及PushCallback
     *
     * @param context
     * @return void
     */
    public void init(Context context, PushConfig pushConfig, PushCallback pushCallback) {


        // 设置推送配置
        this.pushConfig = pushConfig;
        // 设置回调
        this.pushCallback = pushCallback;
        // Keeps the application context so the singleton does not hold an Activity, and publishes
        // it to AppInitializer for getRegId, saveRegId and loadPushInfo. A null context throws
        // here.
        this.context = (context.getApplicationContext());
        AppInitializer.setContext(this.context);

        // Runs on every init, including each reload through loadPushInfo.
        createNotificationChannels(this.context);
    }

    /**
     * <b>方法描述：</b><br/>
     * 根据推送信息设置配置
     *
     * @param pushInfo
     * @return void
     */
    public void setConfig(final VCSPIPushInfo pushInfo) {
        LogUtils.d("initMqtt setConfig");
        if (null != pushInfo) {
            // Re-enters init with AppInitializer's context, so a context must already be set
            // there.
            init(AppInitializer.getContext(), pushInfo.getPushConfig(), pushInfo.getPushCallback());
        } else {
            LogUtils.w(VCSPPushService.class, "pushInfo 不能为空");
        }
    }

    /**
     * <b>方法描述：</b><br/>
     * 加载推送信息并设置配置
     *
     * @return void
     */
    public void loadPushInfo() {
        // Creates a new info object on every call, so each call replaces pushConfig and
        // pushCallback with whatever that plugin supplies.
        VCSPIPushInfo vcspIPushInfo = (VCSPIPushInfo) PluginFactory.instantiate(PluginFactory.resolvePlugin(AppInitializer.getContext(), "VcspPushInfo"));
        vcspIPushInfo.setContext(AppInitializer.getContext());
        setConfig(vcspIPushInfo);
    }


}
