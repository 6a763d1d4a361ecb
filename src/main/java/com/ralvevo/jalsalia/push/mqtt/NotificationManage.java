/*
 * Receives push payloads, parses them into HttpPushMessage objects and routes each one by its
 * "type" custom property. A payload can delete one group of stored messages, delete all of them,
 * announce a new message on the event bus, or be shown now or later as a normal notification.
 * Display goes through showRightNow, which checks and records push_id/group_id flags in the
 * "com.ralvevo.jalsalia.push" shared preferences and then hands the message to the registered
 * PushCallback. Messages with a future show time are posted to a main-looper Handler and also
 * saved as a group-id-to-raw-message JSON map, so readStore can replay them later. Registration
 * builds a device-registration GET URL from values the callback supplies and runs it on one
 * background thread, retrying at most once. The static handler and pushCallback are shared by
 * almost every path, so initHandler and registerCallback must run before messages arrive.
 */
package com.ralvevo.jalsalia.push.mqtt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.ApiConfig;
import com.ralvevo.jalsalia.commons.api.exception.JalsaLiaException;
import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.BaseParamsBuilder;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.api.BaseAPI;
import com.ralvevo.jalsalia.commons.api.middleware.api.IVipThreadPool;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.ProxyUtils;
import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;
import com.ralvevo.jalsalia.commons.utils.NetworkHelper;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.event.NewMsgComingEvent;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.sdkmanager.SDKManager;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WorldReadableFiles")
public class NotificationManage {
    /**
     * Set once by initHandler on the main looper. Delayed displays are posted here with
     * Message.what set to the group id's hashCode, and register results are posted here so they
     * reach the main thread. schedule and the delete paths use it without a null check.
     */
    private static Handler handler;
    public static final String LAST_GET_TIME = "last_get_time";
    public static final String ENABLE_MI_PUSH_MI_UI = "enable_mi_push_mi_ui";

    public static final String NOTIFICATION_CHANNEL_VIP = "vip";
    public static final String NOTIFICATION_CHANNEL_XIAOMI = "xiaomi";
    public static final String NOTIFICATION_CHANNEL_GETUI = "getui";
    public static final String NOTIFICATION_CHANNEL_HUAWEI = "huawei";
    public static final String NOTIFICATION_CHANNEL_OPPO = "oppo";
    public static final String NOTIFICATION_CHANNEL_VIVO = "vivo";
    public static final String LOCAL_NOTIFICATION_CHANNEL = "application";
    public static final String DEFAULT_NOTIFICATION_CHANNEL = "promotion";

    /**
     * Maps channel ids to display labels; DEFAULT_NOTIFICATION_CHANNEL and
     * LOCAL_NOTIFICATION_CHANNEL are two of its keys. getNotificationChannelMap returns this same
     * mutable instance, not a copy.
     */
    private static Map<String, String> mNotificationChannelMap = new HashMap<String, String>() {
        {
            put("promotion", "营销活动");
            put("subscription", "订阅提醒");
            put("application", "应用通知");
        }
    };

    public static Map<String, String> getNotificationChannelMap() {
        return mNotificationChannelMap;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RegPlatType {
    }

    /**
     * Sent as regPlat in the register URL. Any value other than REG_PLAT_VIP also adds mf_cid and
     * mf_regPlat to the URL, and on success the id is stored under the plain PUSH_REGISTER_ID key.
     */
    public static final int REG_PLAT_VIP = 0;
    public static final int REG_PLAT_MI = 1;
    public static final int REG_PLAT_GETUI = 2;
    public static final int REG_PLAT_HUAWEI = 3;
    public static final int REG_PLAT_MEIZU = 4;
    public static final int REG_PLAT_OPPO = 5;
    public static final int REG_PLAT_VIVO = 6;
    public static final int REG_PLAT_HONOR = 7;

    public static final int PUSH_MAIN = 0;
    public static final int PUSH_URL = 1; // 跳转到指定url
    public static final int PUSH_LONG_LINK = 100;

    public static final int PUSH_USER_INFO = 100000;
    public static final int PUSH_ROUTE_NATIVE = 101; // 使用原生路由

    /**
     * PUSH_NEW_MESSAGE - 新消息 <br/>
     * PUSH_DELETE_GROUP - 根据 group_id 删除消息 <br/>
     * PUSH_DELETE_ALL - 删除所有消息 <br/>
     */
    public final static int PUSH_NEW_MESSAGE = 97;
    /**
     * messageArrived matches these against the "type" custom property. Every other type, including
     * PUSH_MAIN and PUSH_URL, takes the normal-message path.
     */
    public final static int PUSH_DELETE_GROUP = 98;
    public final static int PUSH_DELETE_ALL = 99;

    public static final String PREFERENCES_NAME_STRING = "com.ralvevo.jalsalia.push";
    /**
     * The value is a JSON object mapping group id to the raw payload string of each scheduled
     * message. modifyStoreByGroupId edits it and readStore replays it.
     */
    public static final String PREFERENCES_KEY_STORE_MESSAGE = "com.ralvevo.jalsalia.push.message.store.key";
    /**
     * Used as a prefix: the message type is appended, so type 3 reads the key ending in
     * "group.id3", which holds the latest group id scheduled for that type.
     */
    public static final String PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID = "com.ralvevo.jalsalia.push.message.type.map.group.id";
    public static final String SHUTDOWN = "com.ralvevo.jalsalia.push.shutdown";
    /**
     * Written false when registration is skipped for lack of network, so that startPushService
     * registers again later.
     */
    public static final String REGISTERED = "push_already_registered"; // 是否已注册

    /**
     * Processes the ScheduledMessage objects that schedule posts. When the delay ends, it shows
     * the message and removes its group entry from the store, so readStore does not replay a
     * message that has already been shown.
     */
    static class MessageHandler extends Handler {

        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                ScheduledMessage sm = (ScheduledMessage) msg.obj;
                showRightNow(sm.context, sm.message);
                modifyStoreByGroupId(sm.context, sm.message.getGroup_id(), null);
            } catch (JSONException e) {
                MyLog.error(getClass(), e);
            }
        }
    }


    /**
     * The base URL comes from PushUrls.getSingleMsgUrl, followed by devicetoken and appname.
     * Without a callback both values are the literal text "null". Neither value is URL-encoded
     * here, unlike in getPushRegisterUrl.
     */
    private static String getMessageUrl(Context context) {
        String mid = pushCallback == null ? "null" : pushCallback.getMid2(context);
        String appName = pushCallback == null ? "null" : pushCallback.getAppName(context);

        StringBuilder url = new StringBuilder();
        url.append(PushUrls.getSingleMsgUrl())
                .append("devicetoken=" + mid)
                .append("&appname=" + appName);

        return url.toString();
    }

    /**
     * 获取渠道id
     *
     * @param context
     * @return
     */
    public static String getChannelId(Context context) {
        if (null != pushCallback) {
            return pushCallback.getChannelId2(context);
        }
        return null;
    }

    /**
     * 获取离线消息
     *
     * @param context
     */
    public synchronized static void fetchNotification(final Context context) {
        // Returns at once when there is no connected active network; no later retry is set up.
        if (!checkNetwork(context))
            return;

        ((IVipThreadPool) SDKManager.getService(1003)).callInBackground(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        MyLog.info(IVipThreadPool.class, "start...");
                        // A failing doGet rethrows, so the callable ends with that exception and
                        // messageArrived is not reached. A response that does arrive goes through
                        // the same parsing and routing as pushed payloads.
                        String url = getMessageUrl(context);
                        String resp = doGet(context, url);
                        if (resp != null) {
                            messageArrived(context, resp, NOTIFICATION_CHANNEL_VIP);
                        }
                        MyLog.info(IVipThreadPool.class, "finished!");
                        return null;
                    }
                });
    }

    /***
     * 展示推送，消息无法解析时返回true
     *
     * @param context
     * @param message
     * @param channel
     * @return
     */
    public static boolean messageArrived(Context context, String message, String channel) {
        // Returns true only when paresJson yields null (null, "", "{}" or "[]"). Every other
        // outcome returns false, including exceptions caught below. readStore relies on this
        // return to decide whether to drop a stored entry.
        try {
            HttpPushMessage pm = paresJson(message);
            if (pm == null) {
                sendFormatErrorStats(message);
                return true;
            }
            // Fires for every parsed message, including delete commands, before the channel is
            // set. The platform label is always "REG_PLAT_VIP", whatever channel was passed.
            PushCpEventUtils.sendPushRecieveMessageCpEvent(pm.getPush_id(), pm.getMsg_type() + "",
                    message, pm.getCustom_property(), "REG_PLAT_VIP");
            // readStore passes null, so replayed messages keep the channel paresJson gave them and
            // are not tagged again.
            if (channel != null) {
                wrapPushChannel(pm, channel);
            }

            int type = pm.getCustomIntProperty("type");
            MqttService.logInfo("收到新消息: type=" + type + " message:" + message);

            switch (type) {
                case PUSH_DELETE_GROUP:
                    // 根据 group_id 删除某类消息
                    final String groupId = pm.getCustomProperty("value");
                    // schedule uses the group id's hashCode as Message.what, so this cancels that
                    // group's pending display; any other group with the same hash is cancelled
                    // too. The null store value then removes the saved entry.
                    handler.removeMessages(groupId.hashCode());
                    modifyStoreByGroupId(context, groupId, null);
                    MqttService.logInfo("清除group_id为" + groupId + "的消息");
                    break;
                case PUSH_NEW_MESSAGE:
                    VipEventbus.getDefault().postEx(new NewMsgComingEvent());
                    break;
                case PUSH_DELETE_ALL:
                    // 清除所有消息
                    handler.removeCallbacksAndMessages(null);
                    SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Only the scheduled-message map is removed. The push_id_/group_id_ duplicate
                    // flags and the type-to-group keys stay.
                    editor.remove(PREFERENCES_KEY_STORE_MESSAGE);
                    editor.commit();
                    MqttService.logInfo("清除所有消息");
                    break;
                default:
                    // 处理普通消息
                    handlerNormalMessage(context, pm, message);
                    break;
            }
        } catch (Exception e) {
            MyLog.error(NotificationManage.class, e.getMessage());
        }
        return false;
    }

    /**
     * 用户通知点击后的行为
     *
     * @param context
     * @param message
     * @return
     */
    public static boolean onClickVivoPushNotification(Context context, String message, String channel) {
        // Goes straight to handleClick without routing on type or checking expiry. Errors are only
        // logged, and the method always returns false.
        try {
            HttpPushMessage pm = paresJson(message);
            if (pm != null) {
                if (channel != null)
                    wrapPushChannel(pm, channel);
                int type = pm.getCustomIntProperty("type");
                MqttService.logInfo("收到新消息: type=" + type);
                handleClick(context, pm);
            }
        } catch (Exception e) {
            MyLog.error(NotificationManage.class, e.getMessage());
        }
        return false;
    }


    /**
     * Returns true when the message has expired or is shown now, and false when it is scheduled.
     * For example, with now = 1000 and showTime = 5000, it schedules with a delay of 4000 and
     * stores the raw payload under the group id.
     */
    static boolean handlerNormalMessage(Context context, HttpPushMessage pm,
                                        String message) throws JSONException {
        long now = System.currentTimeMillis();

        // An expired time of 0 means the message never expires. Expired messages are neither shown
        // nor stored.
        if (now >= pm.getExpiredTime() && pm.getExpiredTime() != 0) {
            return true;
        }

        if (now >= pm.getShowTime()) {
            // 展示
            showRightNow(context, pm);
            // A stored copy replayed by readStore is dropped once shown, so it is not shown again.
            if (pm.getGroup_id() != null) {
                modifyStoreByGroupId(context, pm.getGroup_id(), null);
            }
        } else {
            // 定时展示
            schedule(context, pm.getShowTime() - now, pm);
            // Saving the raw string lets readStore schedule the message again after the process
            // restarts and the in-memory Handler queue is lost.
            modifyStoreByGroupId(context, pm.getGroup_id(), message);
            // Records this group as the latest for its type. An older, different group of the same
            // type is cancelled and removed, so each message type keeps at most one pending group.
            updateMessageTypeMapGroupId(context, pm.getMsg_type(), pm.getGroup_id());
            return false;
        }
        return true;
    }

    static void handlerClickPushNotification(Context context, HttpPushMessage pm,
                                             String message) throws JSONException {
        long now = System.currentTimeMillis();
        // Uses the same expiry rule as handlerNormalMessage: a non-zero expired time at or before
        // now skips the click.
        if (now >= pm.getExpiredTime() && pm.getExpiredTime() != 0) {
            return;
        }
        handleClick(context, pm);
    }

    /**
     * 读存储
     *
     * @param context
     */
    public static void readStore(Context context) {
        // Each stored payload goes back through messageArrived with a null channel. Future
        // messages are scheduled again with the remaining delay (showTime minus now), and due ones
        // are shown and removed by handlerNormalMessage. The loop walks an in-memory copy, so
        // store edits made during replay do not disturb the iteration.
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                    Context.MODE_PRIVATE);

            // The "{}" default makes an empty or missing store iterate nothing.
            String messagesString = sp.getString(PREFERENCES_KEY_STORE_MESSAGE, "{}");
            JSONObject messages = new JSONObject(messagesString);
            Iterator<String> it = messages.keys();

            while (it.hasNext()) {
                String groupId = it.next();
                boolean isMessageArriveOK = messageArrived(context, (String) messages.get(groupId), null);
                if (isMessageArriveOK)
                    modifyStoreByGroupId(context, groupId, null);
                MqttService.logInfo("读取到消息，id：" + groupId + "。showed: " + isMessageArriveOK);
            }
        } catch (JSONException e) {
            MyLog.error(NotificationManage.class, e.getMessage());
        }
    }

    private static void showRightNow(Context context, HttpPushMessage pm) throws JSONException {
        // Shows the message when neither its push id nor its group id is flagged, or when tc
        // equals 1, which skips the duplicate check. Without a callback nothing is shown and no
        // flags are written, so a later call can still show it.
        if ((!isDuplicate(context, pm)) || pm.getTc() == 1) {
            if (pushCallback != null) {
                callImp(context, pm);
            }
        }
    }


    /**
     * Reads, changes and rewrites the whole JSON map each time. Putting a null message removes the
     * key under org.json rules, and commit writes synchronously before the method returns.
     */
    private static void modifyStoreByGroupId(Context context, String groupId, String message) throws JSONException {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                Context.MODE_PRIVATE);

        String messagesString = sp.getString(PREFERENCES_KEY_STORE_MESSAGE, "{}");
        JSONObject messages = new JSONObject(messagesString);

        messages.put(groupId, message);
        String messagesStringNew = messages.toString();

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFERENCES_KEY_STORE_MESSAGE, messagesStringNew);
        editor.commit();

        MqttService.logInfo("当前存诸： " + messagesStringNew);
    }

    /**
     * 生成展示接口
     *
     * @param pm
     * @return
     */
    public static Intent getIntent(Context context, HttpPushMessage pm) {
        if (pushCallback != null) {
            return pushCallback.buildIntent(context, pm);
        }
        return null;
    }

    /**
     * 根据配置更新消息类型对应的组id
     *
     * @param context
     * @param messageType
     * @param groupId
     * @throws JSONException
     */
    private static void updateMessageTypeMapGroupId(Context context, int messageType, String groupId)
            throws JSONException {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                Context.MODE_PRIVATE);
        String groupIdOld = sp.getString(PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID + messageType, null);
        // Only a group id different from the recorded one triggers cancellation. Re-recording the
        // same group leaves its pending display in place.
        if (groupIdOld != null && !groupIdOld.equals(groupId)) {
            handler.removeMessages(groupIdOld.hashCode());
            modifyStoreByGroupId(context, groupIdOld, null);
            MqttService.logInfo("覆盖group_id为" + groupIdOld + "的消息");
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID + messageType, groupId);
        editor.commit();
    }

    public synchronized static void register(Context context) {
        registerDelegate(context);
    }

    /**
     * Without a callback nothing happens and REGISTERED is left as it is. With no network,
     * REGISTERED is set false. Otherwise REGISTERED is set true before the request result is
     * known, and the mid is registered as the VIP id; success or failure is reported as an event
     * with code "1".
     */
    private static synchronized void registerDelegate(Context context) {
        if (pushCallback == null) {
            return;
        }

        if (SDKUtils.getNetWork(context) == NetworkHelper.NETWORK_NONE) {
            CommonPreferencesUtils.addConfigInfo(REGISTERED, false);
            MqttService.logInfo("无网络，无法注册");
            return;
        }

        MqttService.logInfo("注册");
        CommonPreferencesUtils.addConfigInfo(REGISTERED, true);
        register(context, true, REG_PLAT_VIP, CommonsConfig.getInstance().getMid(), new RegisterCallback() {
            @Override
            public void onError(Exception e, String errorCode, String msg) {
                PushCpEventUtils.sendPushNotificationUmcCpEvent(
                        "1",
                        errorCode, "REG_PLAT_VIP", msg);
            }

            @Override
            public void onSuccess(String errorCode) {
                PushCpEventUtils.sendPushNotificationUmcCpEvent(
                        "1",
                        errorCode, "REG_PLAT_VIP", "success");
            }
        });
    }

    /**
     * status is 1 when the callback says push is enabled, otherwise 3, and it is computed on the
     * caller's thread. The request runs on the single-thread executor, so registrations run one at
     * a time in order. The result is only logged: nothing is stored and nothing is retried.
     */
    public synchronized static void register(final Context context, final boolean isBindStatus, final int regPlat, final String registerID) {
        int status;
        if (null != pushCallback && pushCallback.isPushEnabled(context)) {
            status = 1;
        } else {
            status = 3;
        }
        MqttService.logInfo("status--------------->" + status);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = doGet(context, getPushRegisterUrl(context, isBindStatus, status, regPlat, registerID));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyLog.debug(NotificationManage.class, "register: " + result + " | " + regPlat + " | " + registerID);
            }
        });
    }


    /**
     * Success means the response JSON has "result" equal to "ok". Any other result, an empty
     * response or an exception leads to one possible retry through sendRegistAgain and an onError
     * callback. Callbacks are posted to the main-looper handler and skipped if initHandler has not
     * run.
     */
    public synchronized static void register(final Context context, final boolean isBindStatus, final int regPlat, final String registerID, final RegisterCallback callback) {
        int status;
        if (null != pushCallback && pushCallback.isPushEnabled(context)) {
            status = 1;
        } else {
            status = 3;
        }
        MqttService.logInfo("status--------------->" + status);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = doGet(context, getPushRegisterUrl(context, isBindStatus, status, regPlat, registerID));
                    MyLog.debug(NotificationManage.class, "register: " + result + " | " + regPlat + " | " + registerID);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String reponseMsg = jsonObject.optString("msg");
                        String errorCode = jsonObject.optString("result");
                        if (errorCode != null && "ok".equals(errorCode)) {
                            if (regPlat != REG_PLAT_VIP) {
                                // Third-party platform ids and the VIP id are kept under separate
                                // preference keys, the VIP one with a "_vip" suffix, so neither
                                // overwrites the other.
                                new VipPreference(context).setPrefString(PreferencesUtils.PUSH_REGISTER_ID, registerID);
                            } else {
                                new VipPreference(context).setPrefString(PreferencesUtils.PUSH_REGISTER_ID + "_vip", registerID);
                            }
                            // If markDeviceToken throws, control jumps to the catch below. The
                            // retry and the "netErr" callback then run even though the id was
                            // already stored.
                            markDeviceToken(context, CommonsConfig.getInstance().getMid());
                            if (callback != null && handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Passes the response's result value, which is "ok" on
                                        // this path.
                                        callback.onSuccess(errorCode);
                                    }
                                });
                            }
                            return;
                        }
                        // The retry is queued before the error is posted. The first failure queues
                        // another attempt; after that, sendRegistAgain stops.
                        sendRegistAgain(context, isBindStatus, regPlat, registerID, callback);
                        if (callback != null && handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(new JalsaLiaException("数据错误"), "error", reponseMsg);
                                }
                            });
                        }
                    } else {
                        sendRegistAgain(context, isBindStatus, regPlat, registerID, callback);
                        if (callback != null && handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(new JalsaLiaException("数据错误"), "error", "");
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    sendRegistAgain(context, isBindStatus, regPlat, registerID, callback);
                    if (callback != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e, "netErr", "网络异常");
                            }
                        });
                    }
                }
            }
        });
    }

    public static String getAppVersionName(Context context) {
        // Returns a fixed string and ignores the context.
        return "acme_ad";
    }


    /**
     * onSuccess receives the response's result value ("ok"), not a register id, despite the
     * parameter name.
     */
    public interface RegisterCallback {
        void onSuccess(String registerId);

        void onError(Exception e, String errorCode, String reponseMsg);
    }


    /**
     * The one app-supplied delegate. Most accessors here return null, "null" or false while it is
     * unset.
     */
    public static PushCallback pushCallback;

    public static ArrayList<String> getAllCPSBrocastAction() {
        if (pushCallback != null) {
            return pushCallback.getAllCPSBrocastAction2();
        }
        return null;
    }


    public static void startPushService(Context context) {
        ProxyUtils.getPushProxy().startPush(context);
    }

    /**
     * Starts MqttService only when the callback reports push enabled and a network is present. If
     * REGISTERED is false, it registers first, then marks the flag true. wake_symbol travels to
     * the service as an intent extra, and startService exceptions are only logged.
     */
    public static void startPushService(Context context, int wake_symbol) {
        if (pushCallback != null && pushCallback.isPushEnabled(context)) {
            final Intent intent = new Intent();
            intent.putExtra("wake_symbol", wake_symbol);
            if (SDKUtils.getNetWork(context) == NetworkHelper.NETWORK_NONE) {
                MqttService.logInfo("无网络");
                return;
            }
            if (!CommonPreferencesUtils.getValueByKey(REGISTERED, Boolean.class)) {
                MqttService.logInfo("重新注册");
                register(context);
                CommonPreferencesUtils.addConfigInfo(REGISTERED, true);
            }
            intent.putExtra(REGISTERED, true);

            intent.setClass(context, MqttService.class);
            try {
                context.startService(intent);
            } catch (Exception e) {
                MyLog.error(NotificationManage.class, "startService error");
            }
        }
    }


    public static void shutdownPush(Context context) {
        // Sends the SHUTDOWN action as a broadcast that is not exported, so only receivers inside
        // the app see it.
        ReceiverRegisterCompat.sendNotExportedBroadcast(context, SHUTDOWN);
    }

    // 如果和上次模式获取之间隔了2个小时，才获取一次
    private static boolean needGetPushMode(Context context) {
        // Returns true if nothing was recorded (-1), if more than 2 hours (7,200,000 ms) have
        // passed, or if the difference is negative, as after a reboot resets elapsedRealtime.
        // Example: stored 1,000,000 and now 9,000,000 gives 8,000,000 ms, so it returns true.
        long lastGetPushModTime = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                Context.MODE_PRIVATE).getLong(LAST_GET_TIME, -1);
        long duration = SystemClock.elapsedRealtime() - lastGetPushModTime;
        MqttService.logInfo("距离上次读模式经过" + duration + "毫秒");
        return duration > 2 * 60 * 60 * 1000 || duration < 0 || lastGetPushModTime == -1;
    }

    private static boolean checkNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as disconnected.
        boolean noConnectivity = !(activeNetInfo != null && activeNetInfo.isConnected());
        boolean connected = !noConnectivity;
        MyLog.debug(NotificationManage.class, "Connectivity changed: connected=" + connected);
        return connected;
    }

    /**
     * Flags are written before dispatch, so the message counts as shown even if dispatchMessage
     * throws.
     */
    private static void callImp(Context context, HttpPushMessage pm) {
        // store
        save(context, pm);
        // delegate
        pushCallback.dispatchMessage(context, pm);
    }

    /**
     * A parse exception returns quietly. An empty payload parses to null, and that null message is
     * still passed to the callback.
     */
    public static void sendPushMessageReceivedCpEvent(Context context, String channel, String message) {
        HttpPushMessage pm = null;
        try {
            pm = paresJson(message);
        } catch (Exception e) {
            return;
        }

        if (pushCallback != null) {
            pushCallback.sendPushReceivedCpEvent(context, channel, pm);
        }
    }

    private static boolean isDuplicate(Context context, HttpPushMessage pm) {
        String pushId = pm.getPush_id();
        String groupId = pm.getGroup_id();
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                Context.MODE_PRIVATE);
        // The keys use string concatenation, so a null push id becomes "push_id_null", and every
        // message without a push id shares that flag.
        return sp.getBoolean("push_id_" + pushId, false)
                || sp.getBoolean("group_id_" + groupId, false);
    }

    /**
     * These flags are never cleared in this class. Once a group id has been shown, later messages
     * with that group stay suppressed unless tc is 1.
     */
    private static void save(Context context, HttpPushMessage pm) {
        String pushId = pm.getPush_id();
        String groupId = pm.getGroup_id();
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("push_id_" + pushId, true);
        editor.putBoolean("group_id_" + groupId, true);
        editor.commit();
    }

    private static void schedule(Context context, long delay, HttpPushMessage pm) {
        MqttService.logInfo("消息将在" + delay + "毫秒后显示");
        Message message = handler.obtainMessage();

        ScheduledMessage sm = new ScheduledMessage();
        sm.message = pm;
        sm.context = context;

        message.obj = sm;
        // Setting Message.what to the group id's hashCode is what lets removeMessages cancel by
        // group. The Context in ScheduledMessage stays referenced until the message fires or is
        // removed.
        message.what = pm.getGroup_id().hashCode();

        handler.sendMessageDelayed(message, delay);
    }

    private static void handleClick(Context context, HttpPushMessage pm) {
        if (pushCallback != null) {
            pushCallback.handleClick2(context, pm);
        }
    }

    /**
     * Shared by all register overloads, so network registrations never overlap and run in
     * submission order.
     */
    private static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public static synchronized void register(Context context, boolean isBindStatus) {
        // Registers with a null id. encode returns null, so the URL carries "&regid=null".
        register(context, isBindStatus, REG_PLAT_VIP, null);
    }

    public static void initHandler(Context context) {
        // Idempotent: only the first call creates the handler, on the main looper of the context
        // passed then.
        if (handler == null)
            handler = new MessageHandler(context.getMainLooper());
    }

    public static String getUserID(Context context) {
        if (pushCallback != null)
            return pushCallback.getUserId2(context);
        return null;
    }

    public static String getProvinceId(Context context) {
        if (pushCallback != null)
            return pushCallback.getProvinceId2(context);
        return null;
    }

    public static String getApp_version() {
        if (pushCallback != null)
            return pushCallback.getAppVersion();
        return null;
    }

    public static String getUser_group(Context context) {
        if (pushCallback != null)
            return pushCallback.getUserGroup(context);
        return null;
    }

    public static boolean getBatchLogSwitch(Context context) {
        if (pushCallback != null)
            return pushCallback.getBatchLogSwitch2(context);
        return false;
    }


    public static void registerCallback(PushCallback pushCallback) {
        // Replaces any earlier delegate. Passing null turns off display, intent building and most
        // identity lookups.
        NotificationManage.pushCallback = pushCallback;
    }

    public interface PushCallback {

        /**
         * 显示通知
         *
         * @param context Application Context
         * @param pm      PushMessage
         */
        void dispatchMessage(Context context, HttpPushMessage pm);

        // 推送是否开启
        boolean isPushEnabled(Context context);

        /**
         * 生成展示intent
         *
         * @param context
         * @param pm      消息体
         * @return
         */
        Intent buildIntent(Context context, HttpPushMessage pm);

        /**
         * 获得用户ID
         *
         * @param context
         * @return
         */
        String getUserId2(Context context);

        /**
         * 获得省份ID
         *
         * @param context
         * @return
         */
        String getProvinceId2(Context context);

        /**
         * 获得渠道ID
         *
         * @param context
         * @return
         */
        String getChannelId2(Context context);

        String getAppVersion();

        String getAppName(Context context);

        String getUserType();

        String getUserGroup(Context context);

        String getChannel();

        String getVipUid(Context context);

        String getMid2(Context context);

        void sendPushReceivedCpEvent(Context context, String channel, HttpPushMessage pm);

        String getWarehouse(Context context);

        void handleClick2(Context context, HttpPushMessage pm);

        ArrayList getAllCPSBrocastAction2();

        boolean getBatchLogSwitch2(Context context);
    }

    public static String getMid(Context context) {
        return pushCallback == null ? "null" : pushCallback.getMid2(context);
    }

    public static String getPushRegisterUrl(Context context, boolean isBindStatus, int status, int regPlat, String registerID) {
        String mid = pushCallback == null ? "null" : pushCallback.getMid2(context);
        String mWarehouse = pushCallback == null ? "null" : pushCallback.getWarehouse(context);
        String appName = pushCallback == null ? "null" : pushCallback.getAppName(context);
        String channelId = pushCallback == null ? "null" : pushCallback.getChannelId2(context);
        String vipUid = pushCallback == null ? "null" : pushCallback.getVipUid(context);
        // Only vipUid is changed from "null" to empty, so vipruid is blank while the other missing
        // values stay the literal "null". Example: regPlat = 3 and registerID "a b" give regid=a+b
        // and also mf_cid=a+b&mf_regPlat=3.
        if ("null".equals(vipUid)) {
            vipUid = "";
        }


        String midEncoded = encode(mid);
        String mWarehouseEncoded = encode(mWarehouse);
        String channelIdEncoded = encode(channelId);
        String vipUidEncoded = encode(vipUid);
        String appNameEncoded = encode(appName);

        String registerIDEncoded = encode(registerID);
        String rom = encode(SDKUtils.getRom());

        StringBuilder url = new StringBuilder();
        url.append(PushUrls.deviceRegUrl())
                .append("app_name=" + appNameEncoded)
                .append("&app_version=" + getAppversionCode(context))
                .append("&device_token=" + midEncoded)
                .append("&status=" + status)
                .append("&warehouse=" + mWarehouseEncoded)
                .append("&manufacturer=" + URLEncoder.encode(Build.MANUFACTURER))
                .append("&device=" + URLEncoder.encode(Build.MODEL))
                .append("&os_version=" + Build.VERSION.SDK_INT)
                .append("&channel=" + channelIdEncoded)
                .append("&vipruid=" + vipUidEncoded)
                .append("&regPlat=" + regPlat)
                .append("&regid=" + registerIDEncoded)
                .append("&rom=" + rom);

        if (regPlat != REG_PLAT_VIP) {
            url.append("&mf_cid=" + registerIDEncoded).append("&mf_regPlat=" + regPlat);
        }
        return url.toString();
    }

    private static String encode(String s) {
        // Null passes through unchanged and then turns into "null" when appended to the URL.
        if (s != null) {
            s = URLEncoder.encode(s);
        }
        return s;
    }

    public static String getUserType() {
        if (pushCallback != null) {
            return pushCallback.getUserType();
        }
        return null;
    }

    public static String getChannel() {
        if (pushCallback != null) {
            return pushCallback.getChannel();
        }
        return null;
    }

    /**
     * Returns versionName, null when versionName is null, and "" when the package lookup throws.
     */
    private static String getAppversionCode(Context mContext) {
        String versionCode = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = packageInfo.versionName;
            if (versionCode == null) {
                return null;
            }
        } catch (Exception e) {

        }
        return versionCode;
    }


    private static String doGet(Context context, String url) throws Exception {
        try {
            // Failures are logged and rethrown, so callers see the original exception.
            return new BaseAPI(context).doGet(context, url);
        } catch (Exception e) {
            MyLog.error(NotificationManage.class, e.getMessage());
            throw e;
        }
    }

    public static void sendFormatErrorStats(String message) {
        CpProperty property = new CpProperty();
        // The error type is always "content_empty"; the only caller here is messageArrived, when a
        // payload parses to null.
        property.put("error_type", "content_empty");
        property.put("push_message", message);
        CpEvent.trig("active_te_push_message_format_error", property);
    }


    public static void wrapPushChannel(HttpPushMessage pm, String channel) {
        pm.setPush_channel(channel);
    }

    public static class ScheduledMessage {
        public HttpPushMessage message;
        public Context context;
    }

    /**
     * Expects a JSON array and uses only its first element. A non-empty JSON object throws while
     * building the JSONArray, and "[ ]" with a space passes the empty check, then get(0) throws.
     * The custom_property JSON is flattened with optString, so numbers become strings. The current
     * wake symbol is stamped at parse time.
     */
    public static HttpPushMessage paresJson(String message) throws Exception {
        if (message == null || "".equals(message) || "{}".equals(message.trim())
                || "[]".equals(message.trim())) {
            return null;
        }
        JSONArray array = new JSONArray(message);
        Object o = array.get(0);
        HttpPushMessage pm = (HttpPushMessage) JsonUtils.parseJson2Obj(o.toString(), HttpPushMessage.class);
        if (!SDKUtils.isNull(pm.getCustom_property())) {
            JSONObject jb = new JSONObject(pm.getCustom_property());
            Iterator it = jb.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                pm.setCustomProperty(key, jb.optString(key));
            }
        }
        pm.setWakeSymbol(WakeState.getInstance().getWakeSymbol());
        return pm;
    }

    private static void sendRegistAgain(Context context, boolean isBindStatus, int regPlat, String registerID, RegisterCallback callback) {
        // The count is kept in CommonsConfig and never reset in this class. The retry is queued on
        // the busy single-thread executor, so the count is already 1 when that retry runs, and it
        // cannot queue another: at most one retry in total.
        int count = CommonsConfig.getInstance().getPushUmcRegistCount();
        if (count >= 1) {
            return;
        }
        register(context, isBindStatus, regPlat, registerID, callback);
        CommonsConfig.getInstance().setPushUmcRegistCount(1);
    }

    private static void addCommonParam(HashMap<String, Object> params) {
        // Adds the shared base request parameters beside deviceToken.
        params.putAll(BaseParamsBuilder.getBaseParams());
    }

    // 未登录时不上报
    private static ApiResponseObj<Object> markDeviceToken(Context context, String deviceToken) throws Exception {
        // Posts deviceToken and the base params as a JSON body. It returns null without sending
        // anything when ApiConfig has no user id; the body is built before that check either way.
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://push-agent.example/vst/markDeviceToken");
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceToken", deviceToken);
        addCommonParam(params);
        urlFactory.setBody(JsonUtils.parseObj2Json(params));
        if (TextUtils.isEmpty(ApiConfig.getInstance().getUserId())) {
            return null;
        }
        return (ApiResponseObj<Object>) ApiRequest.postHttpResponseType(context, urlFactory,
                new TypeToken<ApiResponseObj<Object>>() {
                }.getType());
    }

}
