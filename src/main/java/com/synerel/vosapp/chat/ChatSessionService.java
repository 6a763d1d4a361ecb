/*
 * Runs background polling for the agent side of a chat: a worker on its own HandlerThread keeps
 * fetching incoming sessions, the agent's status and the online customers' status, and writes the
 * results into the shared ChatSessionManager2 singleton. The Service only hosts the worker.
 * onCreate registers the service with the manager and starts a worker that was handed in earlier
 * through setWorker. onDestroy sets the worker's stopped flag and quits its thread. Each poll is a
 * message type on the worker thread that re-posts itself with a delay from its finally block.
 * Listeners added through onItemSelected are told of changes through posts to a Handler bound to
 * the thread that started the worker.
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

import app.chat2.SessionLoadPresenter;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.PushCpEventUtils;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.synerel.vosapp.chat.model.AgentStatus;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.ChatUserStatus;
import com.synerel.vosapp.chat.model.ChatUserStatusAsyncResult;
import com.synerel.vosapp.chat.model.ServiceDimension;
import com.synerel.vosapp.chat.service.ChatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import session.SessionUpdateListener;
import event.ChatReloadEvent;
import event.ChatStatusEvent;

/**
 * 轮询进线会话及客服、客户状态
 */

public class ChatSessionService extends Service {

    /**
     * Polling starts in onCreate only if this field was set before the service was created. It
     * must be set through setWorker, or directly.
     */
    public SessionPollingWorker worker;

    /**
     * Hands out a fresh, unstarted worker typed as the listener interface. Callers can register
     * SessionUpdateListeners on it and then pass it to setWorker.
     */
    public static ItemStatusListener createWorker() {
        return new SessionPollingWorker();
    }

    /**
     * The cast throws ClassCastException for any ItemStatusListener that is not a
     * SessionPollingWorker.
     */
    public void setWorker(ItemStatusListener worker) {
        this.worker = (SessionPollingWorker) worker;
    }

    /**
     * The service registers itself with the manager before the worker starts, so the manager
     * already holds a service when the first polls fire about 100 ms later.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ChatSessionManager2.getInstance().setSessionService(this);
        if (worker  != null) {
            worker.startWorker();
        }
    }

    /**
     * START_NOT_STICKY means Android does not recreate this service after killing it, unless start
     * intents are still pending. Polling only resumes once something starts or creates the service
     * again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 默认返回START_STICKY，service终止后会自动重启
        return START_NOT_STICKY;
    }

    /**
     * Tears down in the reverse order of onCreate: the polling stops first, and then the manager's
     * reference to this service is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (worker != null) {
            // The flag stops each loop from rescheduling itself, and quitting the thread drops
            // any pending polls.
            worker.stopped.set(true);
            if (worker.handlerThread != null) {
                worker.handlerThread.quit();
            }
        }
        ChatSessionManager2.getInstance().setSessionService(null);
    }

    /**
     * Owns the worker thread and the three self-rescheduling polls. Message 0 pulls sessions,
     * message 1 syncs the agent status and message 2 syncs user status. It also keeps the
     * listeners that get UI callbacks.
     */
    public static class SessionPollingWorker implements ItemStatusListener {

        /**
         * Handler on the worker thread's looper. It is replaced each time startWorker builds a new
         * thread.
         */
        private  WorkerHandler workerHandler;
        /**
         * The field is volatile because onDestroy reads it on the main thread while the poll
         * methods may replace it through startWorker.
         */
        private volatile HandlerThread handlerThread;
        /**
         * Bound to the looper of whichever thread ran startWorker. Listener callbacks are posted
         * here, so they run on that thread and not on the worker thread.
         */
        private Handler handler;
        /**
         * 是否已停止轮询
         */
        public AtomicBoolean stopped = new AtomicBoolean();

        /**
         * CopyOnWriteArrayList lets the worker thread iterate while listeners are added or removed
         * from other threads, without ConcurrentModificationException.
         */
        private final List<SessionUpdateListener> listeners = new CopyOnWriteArrayList<SessionUpdateListener>();

        private final class WorkerHandler extends Handler {
            WorkerHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // Unknown message codes are ignored. Each handled case reschedules itself, so all
                // three loops run side by side on the one worker thread.
                switch (msg.what) {
                    case 0:
                        pullSessions();
                        break;
                    case 1:
                        syncAgentStatus();
                        break;
                    case 2:
                        syncUserStatus();
                        break;
                }
            }
        }

        /**
         * 读取进线会话
         */
        private void pullSessions() {
            // Any exception is only logged. The finally block still schedules the next pull, so a
            // failing fetch does not end the loop.
            try {
                if (stopped.get()) {
                    return;
                }

                // An empty sync index marks the pass in which OFFLINE sessions are moved out of
                // the primary list (see the deny check below).
                String syncId = ChatSessionManager2.getInstance().getSyncIndex();

                List<ChatSession> allSelectSessions = ChatSessionManager2.getInstance().getPrimarySessions();

                MyLog.info(getClass(), "-----------pull session---------");
                CommonsConfig config = CommonsConfig.getInstance();
                Context context = config.getContext();
                List<ChatSession> agentSessions = ChatSessionManager2.getInstance().fetchSessions(context);
                // With nothing fetched the method returns here, but finally still schedules the
                // next pull.
                if (SDKUtils.isEmpty(agentSessions)) {
                    return;
                }
                MyLog.info(getClass(), "-----------Session ASYNC---------" + agentSessions.size());
                if(!SDKUtils.isEmpty(agentSessions)){
                    PushCpEventUtils.sendPushRecieveMessageCpEvent("", "", JsonUtils.toJson(agentSessions), "", CommonPreferencesUtils.getValueByKey(PreferencesUtils.PUSH_DEVICE_TOKEN, String.class));
                }
                // 检查当前接线维度
                checkServiceDimensions(agentSessions);
                Queue<ChatSession> shortDelayQueue = ChatSessionManager2.getInstance().getShortDelayQueue();
                Queue<ChatSession> longDelayQueue = ChatSessionManager2.getInstance().getLongDelayQueue();
                // agentSessions: total, allSelectSessions: selected client, secondarySessions: offline client
                List<ChatSession> offlines = new ArrayList<>();
                List<ChatSession> secondarySessions = ChatSessionManager2.getInstance().getSecondarySessions();

                List<ChatSession> denies = new ArrayList<>();
                for (ChatSession session : agentSessions) {
                    // Java binds && tighter than ||. A session is therefore denied if leaveMsgFlag
                    // is set, or if both the sync index is empty and the member is OFFLINE.
                    if(session.leaveMsgFlag || TextUtils.isEmpty(syncId) && TextUtils.equals(session.chatMemberStatus, "OFFLINE")){
                        denies.add(session);
                    }
                    // 延时队列处理
                    if (shortDelayQueue.contains(session)) {
                        shortDelayQueue.remove(session);
                        if (session.needReplyFlag) {
                            shortDelayQueue.offer(session);
                        }
                    }

                    if (longDelayQueue.contains(session)) {
                        longDelayQueue.remove(session);
                        if (session.needReplyFlag) {
                            longDelayQueue.offer(session);
                        }
                    }
                }

                boolean needRefresh = false;
                // Denied sessions leave the fetched list and the primary list. In the secondary
                // list, any equal old entry is replaced by the freshly fetched object, so the
                // secondary list holds the newest data.
                if (denies.size() > 0) {
                    agentSessions.removeAll(denies);
                    allSelectSessions.removeAll(denies);

                    for (ChatSession denie: denies) {
                        for (ChatSession secondarySession: secondarySessions) {
                            if (denie.equals(secondarySession)) {
                                // Breaking right after remove leaves the for-each before its
                                // iterator advances again over the changed list.
                                secondarySessions.remove(secondarySession);
                                break;
                            }
                        }
                    }

                    secondarySessions.addAll(denies);
                    needRefresh = true;
                }

                // This reconciles the secondary list with the fetched statuses. A session that is
                // ONLINE again is only dropped from the secondary list; it stays in agentSessions
                // and is merged back into the primary list below.
                if (!SDKUtils.isEmpty(secondarySessions)) {
                    for (ChatSession online : agentSessions) {
                        if ("ONLINE".equals(online.chatMemberStatus)) {
                            for (ChatSession secondarySession: secondarySessions) {
                                if (online.equals(secondarySession)) {
                                    secondarySessions.remove(secondarySession);
                                    needRefresh = true;
                                    break;
                                }
                            }
                        }
                    }

                    // A fetched OFFLINE session that is already in the secondary list replaces its
                    // old entry and is removed from agentSessions, so it stays off the primary
                    // list. OFFLINE sessions not yet in the secondary list stay in agentSessions.
                    for (ChatSession offline: agentSessions) {
                        if ("OFFLINE".equals(offline.chatMemberStatus)) {
                            for (ChatSession secondarySession: secondarySessions) {
                                if (offline.equals(secondarySession)) {
                                    offlines.add(offline);
                                    secondarySessions.remove(secondarySession);
                                    break;
                                }
                            }
                        }
                    }

                    if (!offlines.isEmpty()) {
                        agentSessions.removeAll(offlines);
                        secondarySessions.addAll(offlines);
                        needRefresh = true;
                    }
                }
                if (needRefresh) {
                    ChatSessionManager2.getInstance().sortSecondarySessions();
                }

                // notifyUnreadSessions sets the combine flag on its first line. Only a pass made
                // while the flag is false takes that path; later passes only queue sessions whose
                // unread count rose.
                if (CommonsConfig.getInstance().isMessageCombile()) {
                    collectUnreadSessions(agentSessions, allSelectSessions);
                    collectUnreadSessions(agentSessions, secondarySessions);
                } else {
                    notifyUnreadSessions(agentSessions, allSelectSessions, secondarySessions);
                }

                // Fetched sessions replace equal primary entries and are inserted at the front.
                // The manager then re-sorts the list, so the final order comes from
                // sortPrimarySessions.
                if (allSelectSessions.isEmpty()) {
                    allSelectSessions.addAll(agentSessions);
                } else {
                    for (ChatSession agentSession: agentSessions) {
                        for (ChatSession primarySession: allSelectSessions) {
                            if (agentSession.equals(primarySession)) {
                                allSelectSessions.remove(primarySession);
                                break;
                            }
                        }
                    }
                    allSelectSessions.addAll(0, agentSessions);
                }
                ChatSessionManager2.getInstance().sortPrimarySessions();

                // Each listener gets receiveSessions on every successful pull. It gets
                // updateHistory only when the secondary list changed in this pass.
                if(!listeners.isEmpty()){
                    for (SessionUpdateListener listener: this.listeners) {
                        // 消息通知
                        handler.post(listener::receiveSessions);

                        if (needRefresh) {
                            handler.post(() -> listener.updateHistory());
                        }
                    }
                }
            } catch (Exception e) {
                MyLog.error(getClass(), e);
            } finally {
                if (!stopped.get()) {
                    // The interval is the manager's sync interval in milliseconds when it is
                    // positive, and 2000 otherwise. For example, 0 or -1 gives a pull every 2 s.
                    int interval = ChatSessionManager2.getInstance().getSyncInterval() > 0 ? ChatSessionManager2.getInstance().getSyncInterval() : 2000;
                    // If the worker thread has died, startWorker builds a new thread and handler
                    // and queues all three polls again before this pull is re-posted.
                    if (null == handlerThread || !handlerThread.isAlive()) {
                        MyLog.error(getClass(), "working thread  is not alive, restart a new one!!!");
                        startWorker();
                    }
                    workerHandler.sendEmptyMessageDelayed(0, interval);
                }
            }
        }

        /**
         * 同步客服状态
         */
        private void syncAgentStatus() {
            // The interval starts at 2 s and is replaced only when a successful response carries a
            // positive nextSyncTime.
            if (stopped.get()) {
                return;
            }
            Context context = CommonsConfig.getInstance().getContext();
            int interval = 2 * 1000;
            try {
                ApiResponseObj<AgentStatus> response = ChatService.syncAgentStatus(context);
                // A successful response with null data throws a NullPointerException at the toast
                // check. The catch block swallows it and finally still reschedules.
                if (response != null && response.isSuccess()) {
                    AgentStatus agentStatus = response.data;
                    if (!TextUtils.isEmpty(agentStatus.toast)) {
                        // 此处不做提示
                    }

                    // 服务组
                    CopyOnWriteArrayList<ServiceDimension> dimensionList = agentStatus.serviceDimensionList;
                    // The merge appends to the server's list each cached dimension that it does
                    // not contain, judged by equals. The merged list, with server entries first,
                    // then becomes the cache.
                    if (!SDKUtils.isEmpty(dimensionList)) {
                        // 合并缓存中的接线维度
                        CopyOnWriteArrayList<ServiceDimension> sessionCaches = ChatSessionManager2.getInstance().getSessionsCache();
                        if (SDKUtils.isEmpty(sessionCaches)) {
                            ChatSessionManager2.getInstance().setSessionsCache(dimensionList);
                        } else {
                            for (ServiceDimension cache : sessionCaches) {
                                boolean equals = dimensionList.contains(cache);
                                if (!equals) {
                                    dimensionList.add(cache);
                                }
                            }
                            ChatSessionManager2.getInstance().setSessionsCache(dimensionList);
                        }
                    }

                    // The stored current dimension is swapped for the server's equal dimension
                    // only when the status codes differ. This pushes a status change into the
                    // manager.
                    ServiceDimension currentDimensionCache = ModelUtils.getModel(context, PreferencesUtils.CHAT_CURRENT_SERVICE, ServiceDimension.class);
                    if (currentDimensionCache != null && dimensionList != null) {
                        for (final ServiceDimension dimension : dimensionList) {
                            if (dimension.equals(currentDimensionCache)
                                    && !TextUtils.equals(dimension.agentStatusCode, currentDimensionCache.agentStatusCode)) {
                                ChatSessionManager2.getInstance().setDimension(dimension);
                                break;
                            }
                        }
                    }

                    String agentStatusCode = agentStatus.getAgentStatusCode();
                    ChatSessionManager2.getInstance().setSessionId(agentStatus.changeSingle);

                    ChatSessionManager2.getInstance().setStatusByCode(agentStatusCode);

                    // nextSyncTime is in seconds. For example, "30" gives 30 000 ms; 0 or below
                    // keeps the 2 s default.
                    int nextSyncTime = NumberUtils.stringToInteger(agentStatus.nextSyncTime);
                    if (nextSyncTime > 0) {
                        interval = nextSyncTime * 1000;
                    }
                } else {
                    // On failure, only the response code "40904" triggers a reload event.
                    if (response != null && TextUtils.equals("40904", response.code)) {
                        VipEventbus.getDefault().post(new ChatReloadEvent());
                    }
                }
                // The status event is posted after every response that did not throw, whether or
                // not it succeeded.
                VipEventbus.getDefault().post(new ChatStatusEvent());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (!stopped.get()) {
                    if (null == handlerThread || !handlerThread.isAlive()) {
                        MyLog.error(getClass(), "working thread  is not alive, restart a new one!!!");
                        this.startWorker();
                    }
                    workerHandler.sendEmptyMessageDelayed(1, interval);
                }
            }
        }

        /**
         * Polls the online status of the customers in the current online sessions and marks those
         * reported OFFLINE. The default interval is 3 s.
         */
        private void syncUserStatus() {
            if (stopped.get()) {
                return;
            }

            int interval = 3 * 1000;
            Context context = CommonsConfig.getInstance().getContext();
            ServiceDimension dimension = ChatSessionManager2.getInstance().getDimension();
            final List<ChatSession> onlineSessions = ChatSessionManager2.getInstance().getOnlineSessions();

            // With no current dimension or no online sessions, listeners are still told to
            // refresh. The next poll is scheduled here at a fixed 3 s because this return comes
            // before the try/finally below.
            if (dimension == null || SDKUtils.isEmpty(onlineSessions)) {
                // 处理离线会话UI
                for (SessionUpdateListener listener : this.listeners) {
                    // 消息通知
                    handler.post(listener::receiveSessions);
                }
                workerHandler.sendEmptyMessageDelayed(2, 1000 * 3);
                return;
            }

            // 用户Id
            final List<String> sessionIds = new ArrayList<>();
            // The ids are customer user ids taken from each online session. They are not session
            // ids, despite the list's name.
            for (ChatSession onlineSession : onlineSessions) {
                    sessionIds.add(onlineSession.userId);
            }

            try {
                ApiResponseObj<ChatUserStatusAsyncResult> response = ChatService.getUserStatus(context, dimension, sessionIds);

                if (response != null && response.isSuccess()) {
                    ChatUserStatusAsyncResult result = response.data;

                    int nextSyncTime = NumberUtils.stringToInteger(result.nextSyncTime);
                    if (nextSyncTime > 0) {
                        interval = nextSyncTime * 1000;
                    }

                    HashMap<String, ChatUserStatus> userStatusMap = result.userStatusMap;

                    if (null != userStatusMap && !userStatusMap.isEmpty()) {

                        List<String> offlineIds = new ArrayList<>();

                        // Only the values of the map are read, and each one's own userId is used.
                        // The map keys play no part.
                        for (ChatUserStatus userStatus: userStatusMap.values()) {
                            if ("OFFLINE".equals(userStatus.status)) {
                                offlineIds.add(userStatus.userId);
                            }
                        }

                        if (!offlineIds.isEmpty()) {
                            // 更新会话成员状态
                            List<ChatSession> allSessions = ChatSessionManager2.getInstance().getOnlineSessions();
                            if (!SDKUtils.isEmpty(allSessions)) {
                                // 更新会话Session状态
                                for (String offlineId: offlineIds) {
                                    for (ChatSession session: allSessions) {
                                        if (TextUtils.equals(offlineId, session.userId)) {
                                            session.chatMemberStatus = "OFFLINE";
                                            break;
                                        }
                                    }
                                }

                                // 处理离线会话UI
                                for (SessionUpdateListener listener : this.listeners) {
                                    // 消息通知
                                    handler.post(listener::receiveSessions);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The same reschedule as the other polls, using the server's nextSyncTime when it
                // was positive.
                if (!stopped.get()) {
                    if (null == handlerThread || !handlerThread.isAlive()) {
                        MyLog.error(getClass(), "working thread  is not alive, restart a new one!!!");
                        this.startWorker();
                    }
                    workerHandler.sendEmptyMessageDelayed(2, interval);
                }
            }
        }

        /**
         * Checks the fetched sessions against the cached dimensions. A single session that matches
         * none of them makes this pass reload the session info through SessionLoadPresenter. An
         * empty cache skips the check.
         */
        private void checkServiceDimensions(final List<ChatSession> agentSessions) {
            // 如果有会话不匹配当前接待维度的话，就重新刷新接待维度
            boolean refresh = false;
            List<ServiceDimension> cacheList = ChatSessionManager2.getInstance().getSessionsCache();
            if (SDKUtils.isEmpty(cacheList)) {
                return;
            }

            for (ChatSession agentSession: agentSessions) {
                boolean matched = false;
                for (ServiceDimension dimension: cacheList) {
                    if (ChatSessionManager2.getInstance().matchesDimension(agentSession, dimension)) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    refresh = true;
                    break;
                }
            }
            if (refresh) {
                // refresh dimension
                SessionLoadPresenter presenter = new SessionLoadPresenter(CommonsConfig.getInstance().getContext());
                presenter.loadSessionInfo(null);
            }
        }

        /**
         * For each fetched session that has an equal entry in other, the session is queued as
         * incoming when its unread count is higher than the stored one. For example, "5" against
         * "3" queues it. A session already in the queue is not added twice.
         */
        private void collectUnreadSessions(final List<ChatSession> requests, final List<ChatSession> other) {
            for (ChatSession request: requests) {
                for (ChatSession selected: other) {
                    if (request.equals(selected)) {
                        if (NumberUtils.stringToInteger(request.unreadCount) > NumberUtils.stringToInteger(selected.unreadCount)) {
                            if (!ChatSessionManager2.getInstance().getIncomingQueue().contains(request)) {
                                ChatSessionManager2.getInstance().getIncomingQueue().offer(request);
                            }
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Builds one incoming notification for all sessions whose unread count rose across both
         * lists. It also turns on message combining for later passes, before either early return
         * can happen.
         */
        private void notifyUnreadSessions(final List<ChatSession> requests, final List<ChatSession> first, final List<ChatSession> second) {
            CommonsConfig.getInstance().setMessageCombile(true);

            if (SDKUtils.isEmpty(first) && SDKUtils.isEmpty(second)) {
                return;
            }

            List<ChatSession> updatedList = new ArrayList<>();
            for (ChatSession chatSession: requests) {
                for (ChatSession primarySession: first) {
                    if (chatSession.equals(primarySession)) {
                        if (NumberUtils.stringToInteger(chatSession.unreadCount) > NumberUtils.stringToInteger(primarySession.unreadCount)) {
                            if (!ChatSessionManager2.getInstance().getIncomingQueue().contains(chatSession)) {
                                updatedList.add(chatSession);
                            }
                        }
                        break;
                    }
                }
            }

            // A session equal to entries in both lists can enter updatedList twice and is then
            // counted twice in the total.
            for (ChatSession chatSession: requests) {
                for (ChatSession secondSession: second) {
                    if (chatSession.equals(secondSession)) {
                        if (NumberUtils.stringToInteger(chatSession.unreadCount) > NumberUtils.stringToInteger(secondSession.unreadCount)) {
                            if (!ChatSessionManager2.getInstance().getIncomingQueue().contains(chatSession)) {
                                updatedList.add(chatSession);
                            }
                        }
                        break;
                    }
                }
            }

            if (SDKUtils.isEmpty(updatedList)) {
                return;
            }

            // Sessions are grouped by ChatUtil.getSessionKey, and sessions with an empty key are
            // skipped. count sums the unread counts of the sessions that were kept.
            Map<String, List<ChatSession>> keySessionMap = new HashMap<>();
            int count = 0;
            String key;
            for (ChatSession session: updatedList) {
                key = ChatUtil.getSessionKey(session);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                count += NumberUtils.stringToInteger(session.unreadCount);
                if (keySessionMap.containsKey(key)) {
                    List<ChatSession> sessions = keySessionMap.get(key);
                    sessions.add(session);
                    keySessionMap.put(key, sessions);
                } else {
                    List<ChatSession> sessions = new ArrayList<>();
                    sessions.add(session);
                    keySessionMap.put(key, sessions);
                }
            }

            if (keySessionMap.isEmpty()) {
                return;
            }

            // Only the first updated session is queued, carrying the total. For example, keys A
            // and B with 2 and 3 unread give isMutiStore true, isMutiMessage true and messageCount
            // 5. A single key with 1 unread gives isMutiStore false and isMutiMessage false.
            if (keySessionMap.keySet().size() > 1) {
                // 多店铺
                ChatSession session = updatedList.get(0);
                session.isMutiStore = true;
                session.isMutiMessage = count > 1;
                session.messageCount = count;
                ChatSessionManager2.getInstance().getIncomingQueue().offer(session);
            } else {
                ChatSession session = updatedList.get(0);
                session.isMutiStore = false;
                session.isMutiMessage = count > 1;
                session.messageCount = count;
                ChatSessionManager2.getInstance().getIncomingQueue().offer(session);
            }
        }

        /**
         * Each call clears the stopped flag and starts a new HandlerThread. The old one is not
         * quit here.
         */
        private void startWorker() {
            this.stopped.set(false);
            handlerThread = new HandlerThread(ChatSessionService.class.getSimpleName());
            handlerThread.start();
            // new Handler() throws if the calling thread has no Looper. onCreate runs on the main
            // thread, which has one.
            this.handler = new Handler();
            Looper loop = handlerThread.getLooper();
            this.workerHandler = new WorkerHandler(loop);
            this.workerHandler.removeMessages(0);
            this.workerHandler.removeMessages(1);
            this.workerHandler.removeMessages(2);
            // The first pass of all three polls runs about 100 ms after start. After that, each
            // poll sets its own delay.
            workerHandler.sendEmptyMessageDelayed(0, 100);
            workerHandler.sendEmptyMessageDelayed(1, 100);
            workerHandler.sendEmptyMessageDelayed(2, 100);
        }

        @Override
        public void onItemSelected(SessionUpdateListener listener) {
            // Null and duplicate listeners are ignored. Duplicates are judged by equals through
            // contains.
            if (!listeners.contains(listener) && listener != null) {
                listeners.add(listener);
            }
        }

        @Override
        public void onItemChanged(SessionUpdateListener listener) {
            // Removes the listener so that later polls no longer post callbacks to it. Callbacks
            // already posted to the handler still run.
            listeners.remove(listener);
        }
    }

    /**
     * Binding is not supported. The service is only driven through start and stop.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
