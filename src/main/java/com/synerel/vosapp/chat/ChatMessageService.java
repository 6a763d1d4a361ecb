/*
 * Runs chat message traffic on one background looper thread. MessageDispatcher repeatedly pulls
 * new messages into a shared list held by a ChatSessionHolder, sends queued outgoing messages, and
 * reports results to registered listeners on the thread that started the session. onSessionStart()
 * must run first: it creates the work thread, the callback handler and the history marker, and
 * schedules the first pull 100 ms later. Each pull reschedules itself until stopped is set.
 * Outgoing items arrive through onStatusChanged(). Images with a local path go through token
 * fetch, upload and send as chained tasks on the same thread.
 */
package com.synerel.vosapp.chat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.synerel.vosapp.chat.model.ChatMessageAdapterModel;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.synerel.vosapp.chat.model.AgentBasicInfo;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.ChatUploadImage;
import com.synerel.vosapp.chat.model.MessageModel;
import com.synerel.vosapp.chat.model.MessageStatus;
import com.synerel.vosapp.chat.model.UploadToken;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatImageMessage;
import com.synerel.vosapp.chat.model.message.ChatRecallMessage;
import com.synerel.vosapp.chat.service.ChatService;

import bolts.Task;

import chat.session.SessionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class ChatMessageService extends Service {

    /**
     * Every lifecycle method checks this for null before use, so with no dispatcher the service's
     * callbacks do nothing.
     */
    private MessageDispatcher dispatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        // Starting a session here creates the work thread and schedules the first pull.
        if (dispatcher != null) {
            dispatcher.onSessionStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dispatcher != null) {
            // Stops future pull rescheduling and ends the work thread. Sends already queued still
            // run on the work thread.
            dispatcher.stopped = true;
            if (dispatcher.workHandler != null) {
                dispatcher.workHandler.getLooper().quitSafely();
            }
        }
    }

    /**
     * Returning null means bindService calls cannot connect to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts it again.
        return Service.START_NOT_STICKY;
    }

    /**
     * Polls for new messages and processes outgoing ones on one background thread, so both run one
     * at a time in queue order. Listener callbacks are posted to the handler created in
     * onSessionStart().
     */
    public static class MessageDispatcher implements ChatEventListener {
        /**
         * msgId of the locally built history marker; it is not a server id.
         */
        private static final String MARKER_ID = "-1";
        /**
         * Text carried by the marker, placed in a body entry tagged "local".
         */
        private static final String MARKER_TEXT = " - 以上是历史消息 - ";
        /**
         * Holds each listener at most once; null is never added.
         */
        private final List<MessageListener> listeners = new ArrayList<>();
        /**
         * When true, pullMessages returns at once and its finally block does not schedule another
         * pull. onError and onDestroy set it; onSessionEnd clears it.
         */
        public boolean stopped = false;
        /**
         * Bound to the looper of the thread that called onSessionStart. Every listener callback
         * and toast is posted through it.
         */
        private Handler mainHandler;
        /**
         * Owns the message list that pulls append to and recalls edit in place; while it is null,
         * each pull returns early but still reschedules.
         */
        private ChatSessionHolder messageSource;
        /**
         * Rebuilt on each onSessionStart, stamped with that start time.
         */
        private MessageModel historyMarker;
        /**
         * Null until onSessionStart, so status, error and end callbacks are ignored before it.
         */
        private PullHandler workHandler;

        /**
         * Runs on the callback thread. It closes any progress dialog before giving the listener
         * the final status of orgMsgId.
         */
        private static void notifyStatus(MessageListener listener, String orgMsgId, MessageStatus status) {
            SimpleProgressDialog.dismiss();
            listener.refreshMessage(orgMsgId, status);
        }

        /**
         * Orders by sendTime compared as strings, with a missing time treated as "0" and a null
         * payload on either side treated as equal. The comparison is lexicographic:
         * "1700000000100" sorts before "1700000000200".
         */
        private static int compareMessages(ChatMessageAdapterModel m1, ChatMessageAdapterModel m2) {
            ChatBaseMessage a = (ChatBaseMessage) m1.data;
            ChatBaseMessage b = (ChatBaseMessage) m2.data;
            if (a == null || b == null) return 0;
            String t1 = a.sendTime != null ? a.sendTime : "0";
            String t2 = b.sendTime != null ? b.sendTime : "0";
            return t1.compareTo(t2);
        }

        /**
         * Shown after a transfer command is sent successfully.
         */
        private static void showTransferSuccess(Context context) {
            ToastManager.show(context, "转接成功\n当前会话已断开");
        }

        private static void showError(Context context, ApiResponseObj resp) {
            ToastManager.show(context, resp.getErrorMsg());
        }

        /**
         * A successful recall asks the listener for a full refresh instead of a per-message status
         * update.
         */
        private static void notifyRecalled(MessageListener listener) {
            SimpleProgressDialog.dismiss();
            listener.onRefresh();
        }

        /**
         * Read at the start of each pull, so it may be set before or after onSessionStart.
         */
        public void setMessageSource(ChatSessionHolder source) {
            this.messageSource = source;
        }

        /**
         * Registers the listener for callbacks. A listener already present, or null, is ignored,
         * so each listener gets one callback per event.
         */
        @Override
        public void onMessageReceived(MessageListener listener) {
            if (listeners.contains(listener)) {
                return;
            }
            if (listener == null) {
                return;
            }
            listeners.add(listener);
        }

        /**
         * Unregisters the listener; removing one that is not registered leaves the list unchanged.
         */
        @Override
        public void onMessageSent(MessageListener listener) {
            if (listeners == null) {
                return;
            }
            listeners.remove(listener);
        }

        @Override
        public void onStatusChanged(SessionInfo item) {
            // Before onSessionStart() there is no work thread, so the item is dropped.
            if (workHandler == null) {
                return;
            }
            // The item is handled by processMessage on the work thread, so sends run one at a time
            // and never overlap a pull.
            Message msg = workHandler.obtainMessage(PullHandler.MSG_PENDING);
            msg.obj = item;
            workHandler.sendMessage(msg);
        }

        /**
         * Stops polling: the queued pull is removed, and stopped makes a pull already running skip
         * its reschedule. Queued sends are kept and still run.
         */
        @Override
        public void onError() {
            if (workHandler == null) {
                return;
            }
            stopped = true;
            workHandler.removeMessages(PullHandler.MSG_PULL);
        }

        /**
         * Restarts polling rather than stopping it. Removing queued pulls first avoids leaving an
         * older pull scheduled next to the new one due in 100 ms.
         */
        @Override
        public void onSessionEnd() {
            if (workHandler == null) {
                return;
            }
            workHandler.removeMessages(PullHandler.MSG_PULL);
            stopped = false;
            workHandler.sendEmptyMessageDelayed(PullHandler.MSG_PULL, 100);
        }

        /**
         * On a repeat call, quitSafely lets the old thread finish messages already due and
         * discards its delayed ones, such as the next pull, before a fresh thread is built.
         */
        @Override
        public void onSessionStart() {
            if (workHandler != null) {
                workHandler.getLooper().quitSafely();
            }
            // The work thread is named after the service class.
            HandlerThread workThread = new HandlerThread(ChatMessageService.class.getSimpleName());
            workThread.start();
            // A Handler created with no arguments binds to the calling thread's looper, so
            // listener callbacks arrive on the thread that called onSessionStart().
            mainHandler = new Handler();
            Looper loop = workThread.getLooper();
            workHandler = new PullHandler(loop);
            // The first pull runs 100 ms after the session starts; later pulls come from the
            // finally block in pullMessages.
            workHandler.sendEmptyMessageDelayed(PullHandler.MSG_PULL, 100);

            // local system message that separates history from newly pulled messages
            historyMarker = new MessageModel();
            historyMarker.msgId = MARKER_ID;
            // Pulls add the marker only when the newest held message is later than this start
            // time.
            historyMarker.sendTime = String.valueOf(TimeUtils.getSystemTimestamp());
            historyMarker.sendBy = "sys";
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("tag", "local");
            map.put("text", MARKER_TEXT);
            list.add(map);
            historyMarker.msg = JsonUtils.parseObj2Json(list);
        }

        /**
         * Runs on the work thread. It fetches new messages, drops held copies of fetched ids,
         * appends the parsed batch, sorts by send time, stores a sync token and notifies
         * listeners. The finally block schedules the next pull even after an early return or an
         * exception, unless stopped is set.
         */
        private void pullMessages() {
            try {
                if (stopped) {
                    return;
                }

                if (messageSource == null) {
                    return;
                }
                MyLog.info(getClass(), "-----------pull message---------");
                String sdkGroupId = messageSource.getSessionKey();
                Pair<List<MessageModel>, String> fetched = ChatMessageManager.getInstance().fetchMessages(CommonsConfig.getInstance().getContext());
                if (fetched == null) {
                    return;
                }
                List<MessageModel> fetchList = fetched.first;
                String chatSessionId = fetched.second;
                // Goes on when the holder has no session key, or when the fetch returned messages.
                // With a key and an empty fetch, nothing changes this round.
                if (TextUtils.isEmpty(sdkGroupId) || (!SDKUtils.isEmpty(fetchList))) {
                    List<ChatMessageAdapterModel> messageList = messageSource.getMessageList();
                    if (!messageList.isEmpty()) {
                        // Each pull sorts the list below, so its last item is the newest held
                        // message.
                        ChatBaseMessage msgLast = (ChatBaseMessage) messageList.get(messageList.size() - 1).data;
                        // Example: marker time 1000 and last held message at 1500, so the marker
                        // joins this batch and the sort places it before the 1500 message.
                        if (NumberUtils.stringToLong(msgLast.sendTime) > NumberUtils.stringToLong(historyMarker.sendTime)) {
                            fetchList.add(historyMarker);
                        }
                    }
                    List<ChatMessageAdapterModel> iMessageList = ChatMessageManager.getInstance().parseMessages(fetchList);
                    if (iMessageList.isEmpty() == false) {
                        // For each fetched message, only the first held message with the same
                        // msgId is collected. Removing these makes a refetched message replace its
                        // old copy instead of appearing twice.
                        List<ChatMessageAdapterModel> dupList = new ArrayList<>();
                        for (ChatMessageAdapterModel fetchedWrapper : iMessageList) {
                            ChatBaseMessage fetchedMessage = (ChatBaseMessage) fetchedWrapper.data;
                            for (ChatMessageAdapterModel existingWrapper : messageList) {
                                ChatBaseMessage existingMessage = (ChatBaseMessage) existingWrapper.data;
                                if (TextUtils.equals(fetchedMessage.msgId, existingMessage.msgId)) {
                                    dupList.add(existingWrapper);
                                    break;
                                }
                            }
                        }
                        if (!dupList.isEmpty()) {
                            messageList.removeAll(dupList);

                            if (!listeners.isEmpty()) {
                                for (MessageListener listener : listeners) {
                                    // Posted once per listener, and only when something was
                                    // removed.
                                    mainHandler.post(listener::onDataChanged);
                                }
                            }
                        }
                        messageList.addAll(iMessageList);
                        ChatBaseMessage msgEarliest = null;

                        // Reports the whole parsed batch as JSON together with the stored push
                        // device token.
                        PushCpEventUtils.sendPushRecieveMessageCpEvent("", "", JsonUtils.toJson(iMessageList),
                                "", CommonPreferencesUtils.getValueByKey(PreferencesUtils.PUSH_DEVICE_TOKEN, String.class));//推送收到消息CP事件

                        // Collections.sort is stable, so messages with equal send times keep their
                        // insertion order.
                        Collections.sort(messageList, (m1, m2) -> compareMessages(m1, m2));
                        // only the first message with a send time updates the stored send time
                        for (ChatMessageAdapterModel m : messageList) {
                            msgEarliest = (ChatBaseMessage) m.data;
                            if (!TextUtils.isEmpty(msgEarliest.sendTime)) {
                                // After the ascending sort this is the earliest message that has a
                                // time. Example: times null, "100", "200" give the token "100",
                                // because null sorts first as "0" but is skipped here.
                                ChatMessageManager.getInstance().setSyncToken(msgEarliest.sendTime);
                                break;
                            }
                        }
                        if (!listeners.isEmpty()) {
                            for (MessageListener listener : listeners) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // chatSessionId comes from the same fetch, and listeners
                                        // receive the holder itself.
                                        listener.onSessionUpdated(chatSessionId, messageSource);
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The exception is only logged; the finally block still schedules the next pull.
                MyLog.error(getClass(), e);
            } finally {
                // The default is 2000 ms. A positive sync interval from ChatMessageManager
                // overrides it; zero or a negative value keeps the default.
                int duration = 2000;
                if (!stopped) {
                    if (ChatMessageManager.getInstance().getSyncInterval() > 0) {
                        duration = ChatMessageManager.getInstance().getSyncInterval();
                    }
                    workHandler.sendEmptyMessageDelayed(PullHandler.MSG_PULL, duration);
                }
            }
        }

        /**
         * Runs on the work thread. It wraps the message JSON in an array, sends it synchronously,
         * then maps the response to a status. Success removes orgMsgId from the session cache. A
         * failed response or a thrown exception gives SEND_FAIL; a server error toast appears only
         * when a response came back.
         */
        private void sendMessage(String msg, String orgMsgId, ChatSession session) {
            ApiResponseObj resp = null;
            MessageStatus status;
            String recalledId = null;
            Context context = CommonsConfig.getInstance().getContext();
            String tag = ChatMessageManager.getInstance().getTag(msg);
            try {
                Map<String, Object> msgData = JsonUtils.parseJson2MapObject(msg);
                List<Map<String, Object>> list = new ArrayList<>();
                // Example: a product-card message is sent as [{"style":"card","tag":"separate"},
                // <message>]; other tags send [<message>].
                if (TextUtils.equals(tag, "product-card") || TextUtils.equals(tag, "order-sku-card")) {
                    Map<String, Object> unitMap = new HashMap<>();
                    unitMap.put("style", "card");
                    unitMap.put("tag", "separate");
                    list.add(unitMap);
                }
                list.add(msgData);
                String json = JsonUtils.parseObj2Json(list);
                resp = ChatService.sendMessage(context, session, json, orgMsgId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resp != null) {
                if (resp.isSuccess()) {
                    // Only a success clears the cached pending copy, so a message that failed to
                    // send stays in the cache.
                    ChatMessageManager.getInstance().getSessionCache(session).remove(orgMsgId);
                    status = MessageStatus.SEND_SUCCESS;
                    try {
                        // Only a recall names a message: the one it takes back.
                        recalledId = JsonUtils.getJson2String(msg, "msgId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.equals(tag, "command")) {
                        String cmdName = null;
                        try {
                            cmdName = JsonUtils.getJson2String(msg, "cmdName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A transfer command closes the progress dialog here on the work thread
                        // and posts a notice. The normal status callback still follows below.
                        if (TextUtils.equals("transfer", cmdName)) {
                            SimpleProgressDialog.dismiss();
                            mainHandler.post(() -> showTransferSuccess(context));
                        }
                    }

                } else {
                    status = MessageStatus.SEND_FAIL;
                    // resp is assigned more than once, so the lambda needs this effectively final
                    // copy.
                    ApiResponseObj failResp = resp;
                    mainHandler.post(() -> showError(context, failResp));
                }
            } else {
                status = MessageStatus.SEND_FAIL;
            }
            try {
                String sentTag = JsonUtils.getJson2String(msg, "tag");
                // A successful recall removes the recalled original, appends a local recall
                // notice and fires onMessageRecalled. The return skips the status callback.
                if (TextUtils.equals(sentTag, "recall") && status == MessageStatus.SEND_SUCCESS) {
                    List<ChatMessageAdapterModel> iMessageList = messageSource.getMessageList();
                    if (!SDKUtils.isEmpty(iMessageList)) {
                        Iterator<ChatMessageAdapterModel> it = iMessageList.iterator();
                        while (it.hasNext()) {
                            ChatBaseMessage msgModel = (ChatBaseMessage) it.next().data;
                            if (TextUtils.equals(msgModel.msgId, recalledId)) {
                                it.remove();
                                break;
                            }
                        }
                    }
                    ChatMessageAdapterModel messageWrapper = new ChatMessageAdapterModel();
                    ChatRecallMessage recallNotice = new ChatRecallMessage();
                    recallNotice.messageStatus = MessageStatus.SEND_SUCCESS;
                    recallNotice.sendBy = "agent";
                    // A fresh random id cannot match a fetched msgId, so pull deduplication never
                    // removes the recall notice.
                    recallNotice.msgId = UUID.randomUUID().toString();
                    recallNotice.sendTime = String.valueOf(DateTransUtil.getNow());
                    AgentBasicInfo agentInfo = ChatMessageManager.getInstance().getAgentInfo();
                    if (agentInfo != null) {
                        recallNotice.logo = agentInfo.agentLogo;
                        recallNotice.senderName = agentInfo.agentNickName;
                    }
                    messageWrapper.data = recallNotice;
                    messageWrapper.type = ChatMessageAdapterModel.TYPE_RECALL;
                    iMessageList.add(messageWrapper);
                    for (MessageListener listener : listeners) {
                        mainHandler.post(() -> notifyRecalled(listener));
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each listener gets the final status for orgMsgId; with no listeners the result is
            // dropped.
            if (!listeners.isEmpty()) {
                for (MessageListener listener : listeners) {
                    mainHandler.post(() -> notifyStatus(listener, orgMsgId, status));
                }
            }
        }

        /**
         * Handles one queued outgoing item. Items without a session are dropped. Non-image
         * messages, and images whose src starts with "http", are sent at once. An image with an
         * empty or unreadable src is dropped with no status callback.
         */
        private void processMessage(SessionInfo sessionInfo) {
            ChatSession session = sessionInfo.session;
            if (session == null) {
                return;
            }
            String msg = sessionInfo.content;
            String orgMsgId = sessionInfo.msgId;
            String tag = ChatMessageManager.getInstance().getTag(msg);
            if (TextUtils.equals("image", tag)) {
                String src = "";
                try {
                    src = JsonUtils.getJson2String(msg, "src");
                } catch (JSONException ignored) {
                }
                Context context = CommonsConfig.getInstance().getContext();
                if (!TextUtils.isEmpty(src)) {
                    if (src.startsWith("http")) {
                        sendMessage(msg, orgMsgId, session);
                        return;
                    }
                    // local image: fetch an upload token, upload the file, then send the remote url
                    File fi = new File(src);
                    // Each step is posted to workHandler, so the chain runs on the work thread as
                    // separate messages, and pulls or other sends may run between steps. A failed
                    // step returns null, which makes the later steps skip their work, and the last
                    // step reports SEND_FAIL.
                    Task.call(() -> fetchUploadToken(context, orgMsgId), workHandler::post)
                            .continueWith(t -> uploadImage(context, fi, orgMsgId, t), workHandler::post)
                            .continueWith(t -> onImageUploaded(session, orgMsgId, t), workHandler::post);
                }
            } else {
                sendMessage(msg, orgMsgId, session);
            }
        }

        /**
         * On failure it posts SEND_FAIL and returns null, which makes the upload step skip.
         */
        private String fetchUploadToken(Context context, String orgMsgId) throws Exception {
            ApiResponseObj resp = ChatService.getUploadToken(context);
            String uploadToken = null;
            if (resp != null && resp.isSuccess()) {
                UploadToken token = (UploadToken) resp.data;
                uploadToken = token.uploadToken;
            } else {
                notifyAllSendFail(orgMsgId);
            }
            return uploadToken;
        }

        /**
         * task carries the token from the previous step. Without a token it returns null without
         * uploading or notifying, leaving the report to the last step.
         */
        private String uploadImage(Context context, File file, String orgMsgId, Task task) {
            String src = null;
            if (task != null && !TextUtils.isEmpty((String) task.getResult())) {
                ApiResponseObj resp = ChatService.uploadImage(context, (String) task.getResult(), file);
                if (resp != null && resp.isSuccess()) {
                    // The returned url becomes the image src sent in the final step.
                    src = ((ChatUploadImage) resp.data).url;
                } else {
                    notifyAllSendFail(orgMsgId);
                }
            }
            return src;
        }

        /**
         * Unlike notifyStatus, this does not dismiss the progress dialog.
         */
        private void notifyAllSendFail(String orgMsgId) {
            if (!listeners.isEmpty()) {
                for (MessageListener listener : listeners) {
                    mainHandler.post(() -> notifySendFail(listener, orgMsgId));
                }
            }
        }

        /**
         * Builds {"tag":"image","src":url}, stores it in the cached pending image message so that
         * message holds the remote url, and sends it through sendMessage, which reports the final
         * status.
         */
        private Void onImageUploaded(ChatSession session, String orgMsgId, Task task) {
            if (task != null && !TextUtils.isEmpty((String) task.getResult())) {
                Map<String, Object> map = new HashMap<>();
                map.put("tag", "image");
                String src = (String) task.getResult();
                map.put("src", src);
                String imgMsg = JsonUtils.parseObj2Json(map);
                // The cached entry may be missing or of another type; only a ChatImageMessage is
                // updated.
                ChatBaseMessage pendingMessage = (ChatBaseMessage) ChatMessageManager.getInstance().getSessionCache(session).get(orgMsgId);
                if (pendingMessage instanceof ChatImageMessage) {
                    ((ChatImageMessage) pendingMessage).msg = imgMsg;
                }
                sendMessage(imgMsg, orgMsgId, session);
            } else {
                notifyAllSendFail(orgMsgId);
            }
            return null;
        }

        private static void notifySendFail(MessageListener listener, String orgMsgId) {
            listener.refreshMessage(orgMsgId, MessageStatus.SEND_FAIL);
        }

        /**
         * Handles both message kinds on the single work looper, so a pull and a send are processed
         * one after another.
         */
        private final class PullHandler extends Handler {
            static final int MSG_PULL = 0;
            private static final int MSG_PENDING = 1;

            PullHandler(Looper loop) {
                super(loop);
            }

            @Override
            public void handleMessage(Message msg) {
                // Codes other than MSG_PULL and MSG_PENDING are ignored.
                switch (msg.what) {
                    case MSG_PULL:
                        pullMessages();
                        break;
                    case MSG_PENDING:
                        processMessage((SessionInfo) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
