/*
 * Static glue between the push plugin, VCSPMqttService and the app's PushCallback. registerPush
 * reports push status to the server in the background and stores success in preferences.
 * registerAndStart reads that flag to decide whether to register before starting the service with
 * the account mid as token and the plugin's broker list. postMessage queues messages on a
 * main-looper handler, which drops messages already seen by push id or group id unless tc is 1,
 * then calls pushCallback. setPushCallback and initHandler must run before the other calls do
 * anything useful.
 */
package com.synerel.vcsp.plugin.mqtt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.common.utils.NetworkUtils2;
import com.synerel.vcsp.common.utils.VCSPNetworkHelper;
import com.synerel.vcsp.common.utils.PreferenceUtils;
import com.synerel.vcsp.push.api.PushAccount;
import com.synerel.vcsp.push.api.PushCallback;
import com.synerel.vcsp.push.api.VCSPHttpPushMessage;
import com.synerel.vcsp.push.api.VCSPPushService;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class VCSPNotificationManage {

    /**
     * Set through setPushCallback; registerPush and registerAndStart return at once while it is
     * null.
     */
    public static PushCallback pushCallback;

    public static boolean registering = false;

    /**
     * Created once by initHandler on the main looper of the first context given; later contexts do
     * not replace it.
     */
    private static Handler mainHandler;

    /**
     * The lock covers only scheduling: the server call runs on a Bolts background thread and the
     * continuation on the UI thread, both after this method returns.
     */
    public static synchronized void registerPush(final Context context, final RegisterCallback callback) {
        if(pushCallback == null){
            return;
        }
        if (NetworkUtils2.getNetworkType(context) == VCSPNetworkHelper.NETWORKTYPE_INVALID) {
            // With no network the flag is cleared and callback is never called.
            PreferenceUtils.put(context, "push_already_registered", Boolean.FALSE);
            LogUtils.d(("无网络，无法注册"));
        } else {
            LogUtils.d("注册");
            Task.callInBackground(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return VCSPPushService.getInstance().sendPushStatus(true, 0, null);
                }
            }).continueWith(new Continuation<String, Void>() {
                        @Override
                        public Void then(Task<String> task) throws Exception {
                            String result = task.getResult();
                            // An empty or null result reaches neither branch, so callback is not
                            // invoked for this attempt.
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    // Success means a JSON object whose result field equals ok in
                                    // any case, e.g. {"result":"OK"}; another value or a parse
                                    // failure reports false and leaves the stored flag unchanged.
                                    if ("ok".equalsIgnoreCase(new JSONObject(result).getString("result"))) {
                                        PreferenceUtils.put(context, "push_already_registered", Boolean.TRUE);
                                        callback.onRegistered(true);
                                    } else {
                                        callback.onRegistered(false);
                                    }
                                } catch (JSONException e) {
                                    callback.onRegistered(false);
                                    LogUtils.e(VCSPNotificationManage.class, e);
                                }
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR
            );
        }
    }

    /**
     * Hands the message to the main thread, where it goes to the push callback unless it was
     * handled before.
     */
    public static void postMessage(Context context, VCSPHttpPushMessage message) {
        // Creates the handler if startPush has not done so yet.
        initHandler(context);
        PendingMessage pendingMessage = new PendingMessage();
        pendingMessage.context = context;
        pendingMessage.message = message;
        mainHandler.sendMessage(mainHandler.obtainMessage(0, pendingMessage));
    }

    public static void setPushCallback(final PushCallback pc) {
        pushCallback = pc;
    }

    public static void initHandler(Context context) {
        if (mainHandler == null) {
            mainHandler = new StoreHandler(context.getMainLooper());
        }
    }

    /**
     * Either id having been marked makes the message count as handled, so a new push id in an
     * already seen group also counts.
     */
    private static boolean isMessageHandled(Context context, VCSPHttpPushMessage pushMessage) {
        String pushId = pushMessage.getPush_id();
        String groupId = pushMessage.getGroup_id();

        SharedPreferences sp = context.getSharedPreferences("com.synerel.vcsp.plugin.mqtt", Context.MODE_PRIVATE);
        return sp.getBoolean("push_id_" + pushId, false) || sp.getBoolean("group_id_" + groupId, false);
    }

    private static void markMessageHandled(Context context, VCSPHttpPushMessage pushMessage) {
        String pushId = pushMessage.getPush_id();
        String groupId = pushMessage.getGroup_id();

        SharedPreferences sp = context.getSharedPreferences("com.synerel.vcsp.plugin.mqtt", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("push_id_" + pushId, true);
        editor.putBoolean("group_id_" + groupId, true);
        editor.commit();
    }

    private static void dispatchIfNew(Context context,
            VCSPHttpPushMessage pushMessage) throws JSONException {
        // Seen messages are dropped unless tc is 1: a repeat with tc 1 is delivered again, one
        // with tc 0 is not.
        if (isMessageHandled(context, pushMessage) && pushMessage.getTc() != 1) {
            return;
        }
        // With no callback the message is dropped without being marked, so a later copy can still
        // be delivered.
        if (pushCallback == null) {
            return;
        }
        dispatchMessage(context, pushMessage);
    }

    private static void dispatchMessage(Context context,
            VCSPHttpPushMessage pushMessage) {
        // Marking comes first and commit writes synchronously, so the message counts as handled
        // even if onMessage throws.
        markMessageHandled(context, pushMessage);
        pushCallback.onMessage(context, pushMessage);
    }

    /**
     * Keeps one JSON object, under a single preferences key, that maps group id to cursor.
     */
    private static void saveMessageRecord(Context context, String groupId, String cursor) throws JSONException {
        SharedPreferences sp = context.getSharedPreferences("com.synerel.vcsp.plugin.mqtt", Context.MODE_PRIVATE);
        String key = "com.ralvevo.jalsalia.push.message.store.key";
        String cacheCursor = sp.getString(key, "{}");
        JSONObject jsonObject = (new JSONObject(cacheCursor));
        // StoreHandler passes a null cursor, and org.json's put removes the mapping for a null
        // value, so that call deletes the group's entry.
        jsonObject.put(groupId, cursor);
        String newCursor = jsonObject.toString();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, newCursor);
        editor.commit();
        LogUtils.v(VCSPNotificationManage.class, "当前存诸： " + newCursor);
    }

    public static void registerAndStart(final Context context) {
        if(pushCallback == null)
            return;

        final Intent intent = new Intent();

        // With no network nothing is started; otherwise the stored registration flag decides
        // whether to register first.
        if (NetworkUtils2.getNetworkType(context) == VCSPNetworkHelper.NETWORKTYPE_INVALID) {
            // 无网络
            LogUtils.d("无网络");
        } else if (!PreferenceUtils.get(context, "push_already_registered", Boolean.class)) {
            // 重新注册
            LogUtils.d("重新注册");
            // The service starts from the registration callback on the UI thread with the outcome
            // as push_already_registered; if the callback never fires, the service is not started.
            registerPush(context, new RegisterCallback() {
                @Override
                public void onRegistered(boolean doRegis) {
                    if (doRegis) {
                        intent.putExtra("push_already_registered", true);
                    } else {
                        intent.putExtra("push_already_registered", false);
                    }
                    putTokenAndStartService(intent, context);
                }
            });
        } else {
            intent.putExtra("push_already_registered", true);
            putTokenAndStartService(intent, context);
        }
    }

    private static void putTokenAndStartService(Intent intent, Context context) {
        // The account mid becomes push_mqtt_token; if it is absent, the service's onStart finds
        // the token missing and stops itself.
        if (VCSPPushService.getInstance().getPushConfig() != null && VCSPPushService.getInstance().getPushConfig().getAppAccount() != null) {
            String appAcount = VCSPPushService.getInstance().getPushConfig().getAppAccount().getMid();
            intent.putExtra("push_mqtt_token",appAcount);
        } else {
            LogUtils.w(VCSPNotificationManage.class, "getPushConfig 或者 getAppAcount 不能为空");
        }

        if (VCSPPushService.getInstance().getMqttPlugin() != null && VCSPPushService.getInstance().getMqttPlugin().getPushAccount() != null) {
            String[] ipLists = ((PushAccount) VCSPPushService.getInstance().getMqttPlugin().getPushAccount()).getIpList();
            intent.putExtra("push_mqtt_iplist",ipLists);
        } else {
            LogUtils.w(VCSPNotificationManage.class, "getMqttPlugin 或者 getPushAccount不能为空");
        }
        intent.setClass(context, VCSPMqttService.class);
        try{
            // 启动服务
            LogUtils.d("context.startService(intent)");
            context.startService(intent);
        } catch ( Exception e ) {
            LogUtils.w(VCSPNotificationManage.class, "startService error");
            LogUtils.e(VCSPNotificationManage.class, e);

        }
    }

    static class StoreHandler extends Handler {
        StoreHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Only postMessage sends to this handler, always with a PendingMessage as obj.
                PendingMessage pendingMessage = (PendingMessage) msg.obj;
                dispatchIfNew(pendingMessage.context,
                        pendingMessage.message);
                // Runs after dispatchIfNew whether or not the message was delivered.
                saveMessageRecord(pendingMessage.context,
                        pendingMessage.message.getGroup_id(), null);
            } catch (JSONException ex) {
                LogUtils.e(StoreHandler.class, ex);
            }
        }
    }

    /**
     * Called on the UI thread from registerPush; not called when there is no network or the server
     * result is empty.
     */
    interface RegisterCallback {
        void onRegistered(boolean registered);
    }

    public static class PendingMessage {
        public Context context;

        public VCSPHttpPushMessage message;
    }
}
