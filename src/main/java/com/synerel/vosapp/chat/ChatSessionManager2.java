package com.synerel.vosapp.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.DialogDataManager;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.ui.vipdialog.DialogModel;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.ChatSessionAsyncResult;
import com.synerel.vosapp.chat.model.ChatStatus;
import com.synerel.vosapp.chat.model.ServiceDimension;
import com.synerel.vosapp.chat.service.ChatService;
import com.synerel.vosapp.chat.view.ChatPushHolderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import com.synerel.vosapp.commons.logic.event.ChatToastEvent;

public class ChatSessionManager2 {

    private ChatSessionService sessionService;

    private String sessionId;

    private ServiceDimension dimension;

    private ChatStatus status = ChatStatus.WORK;

    // 定义队列
    private final Queue<ChatSession> incomingQueue = new LinkedBlockingQueue<>();
    private final Queue<ChatSession> shortDelayQueue = new LinkedBlockingQueue<>();
    private final Queue<ChatSession> longDelayQueue = new LinkedBlockingQueue<>();

    // 对方发送时间倒序
    private static int compareBySendTime(ChatSession a, ChatSession b) {
        // 按 lastMsgSendTime 字符串倒序比较, 任一为空视为相等
        if (TextUtils.isEmpty(a.lastMsgSendTime) || TextUtils.isEmpty(b.lastMsgSendTime)) {
            return 0;
        }
        return b.lastMsgSendTime.compareTo(a.lastMsgSendTime);
    }

    private static int compareByLatestSend(ChatSession a, ChatSession b) {
        // 按 lastMsgSendTime 字符串倒序比较, 任一为空视为相等
        if (TextUtils.isEmpty(a.lastMsgSendTime) || TextUtils.isEmpty(b.lastMsgSendTime)) {
            return 0;
        }
        return b.lastMsgSendTime.compareTo(a.lastMsgSendTime);
    }

    private static int compareBySendOrder(ChatSession a, ChatSession b) {
        // 按 lastMsgSendTime 字符串倒序比较, 任一为空视为相等
        if (TextUtils.isEmpty(a.lastMsgSendTime) || TextUtils.isEmpty(b.lastMsgSendTime)) {
            return 0;
        }
        return b.lastMsgSendTime.compareTo(a.lastMsgSendTime);
    }



    // 日期倒序
    private static int compareByReplyDeadline(ChatSession a, ChatSession b) {
        return b.replyDeadlineTimeStamp.compareTo(a.replyDeadlineTimeStamp);
    }

    private static volatile ChatSessionManager2 instance; // volatile 防止指令重排序.

    private ChatSessionManager2() {
    }

    /**
     * 单例的 SessionManager.
     */
    public static ChatSessionManager2 getInstance() {
        ChatSessionManager2 out = instance;
        if (out == null) {
            synchronized (ChatSessionManager2.class) {
                out = instance;
                if (out == null) {
                    instance = out = new ChatSessionManager2();
                }
            }
        }
        return out;
    }

    private CopyOnWriteArrayList sessionsCache;

    private final CopyOnWriteArrayList<ChatSession> primarySessions = new CopyOnWriteArrayList<>();

    private final CopyOnWriteArrayList<ChatSession> secondarySessions = new CopyOnWriteArrayList<>();

    private String syncIndex;

    private int syncInterval = 2000;

    private final ItemStatusListener observer = ChatSessionService.createWorker();

    public CopyOnWriteArrayList getSessionsCache() {
        return sessionsCache;
    }

    public ItemStatusListener createSessionObserver() {
        ChatDelegateListener delegateListener = new ChatDelegateListener();
        delegateListener.setDelegate(observer);
        return delegateListener;
    }

    public ChatSessionService getSessionService() {
        return sessionService;
    }

    public int getTotalUnreadCount() {
        int unreadCount = 0;
        for (ChatSession session : primarySessions) {
            if (session != null) {
                unreadCount += NumberUtils.stringToInteger(session.unreadCount);
            }
        }
        for (ChatSession session : secondarySessions) {
            if (session != null) {
                unreadCount += NumberUtils.stringToInteger(session.unreadCount);
            }
        }
        return unreadCount;
    }

    public int getUnreadCountFor(ServiceDimension dimension) {
        int unreadCount = 0;
        if (dimension == null) {
            return 0;
        }
        for (ChatSession session : primarySessions) {
            if (matchesDimension(session, dimension)) {
                if (session != null) {
                    unreadCount += NumberUtils.stringToInteger(session.unreadCount);
                }
            }
        }
        for (ChatSession session : secondarySessions) {
            if (matchesDimension(session, dimension)) {
                if (session != null) {
                    unreadCount += NumberUtils.stringToInteger(session.unreadCount);
                }
            }
        }
        return unreadCount;
    }

    public String getSyncIndex() {
        return syncIndex;
    }

    public int getOtherUnreadCount() {
        int unreadCount = 0;
        if (dimension == null) {
            return 0;
        }
        for (ChatSession session : primarySessions) {
            if (!matchesDimension(session, dimension)) {
                if (session != null) {
                    unreadCount += NumberUtils.stringToInteger(session.unreadCount);
                }
            }
        }
        for (ChatSession session : secondarySessions) {
            if (!matchesDimension(session, dimension)) {
                if (session != null) {
                    unreadCount += NumberUtils.stringToInteger(session.unreadCount);
                }
            }
        }
        return unreadCount;
    }

    public boolean matchesDimension(ChatSession session, ServiceDimension dimension) {
        if (session == null || dimension == null) {
            return false;
        }
        if (TextUtils.equals("vendor", session.dimensionType)) {
            return TextUtils.equals(session.vendorCode, dimension.vendorCode);
        }// 门店
        else if (TextUtils.equals("store", session.dimensionType)) {
            return TextUtils.equals(session.storeId, dimension.storeId);
        }// 品牌馆
        else if (TextUtils.equals("vendor_brand", session.dimensionType)) {
            return TextUtils.equals(session.brandStoreSn, dimension.brandStoreSn) && TextUtils.equals(session.vendorCode, dimension.vendorCode);
        }
        return false;
    }

    public void setStatusByCode(String statusCode) {
        if (TextUtils.equals(statusCode, ChatStatus.LOGOUT.getCode())) {
            ChatSessionManager2.getInstance().setStatus(ChatStatus.LOGOUT);
        } else if (TextUtils.equals(statusCode, ChatStatus.WORK.getCode())) {
            ChatSessionManager2.getInstance().setStatus(ChatStatus.WORK);
        } else if (TextUtils.equals(statusCode, ChatStatus.LEAVE.getCode())) {
            ChatSessionManager2.getInstance().setStatus(ChatStatus.LEAVE);
        } else if (TextUtils.equals(statusCode, ChatStatus.BUSY.getCode())) {
            ChatSessionManager2.getInstance().setStatus(ChatStatus.BUSY);
        }
    }

    private void setStatus(ChatStatus status) {
        this.status = status;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDimension(ServiceDimension dimension) {
        this.dimension = dimension;
        ModelUtils.saveModel(CommonsConfig.getInstance().getContext(), PreferencesUtils.CHAT_CURRENT_SERVICE, JsonUtils.toJson(dimension));
        ChatUtil.loadQuickFaqs(null, null);
    }

    public void setSyncInterval(int syncInterval) {
        this.syncInterval = syncInterval;
    }

    public void setSessionsCache(CopyOnWriteArrayList sessionsCache) {
        this.sessionsCache = sessionsCache;
    }

    public void setSessionService(ChatSessionService sessionService) {
        if (sessionService != null) {
            this.sessionService = sessionService;
            this.sessionService.setWorker(observer);
        }
    }

    public void setSyncIndex(String syncIndex) {
        this.syncIndex = syncIndex;
    }

    public void showChatDialog(BaseActivity activity, ChatSession session) {
        if (session == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        final Dialog dialog = VipDialogManager.getInstance().getCurrentDialog(activity);
        if (dialog != null && dialog.isShowing()) { // dialog 已经展示
            return;
        }
        ChatPushHolderView chatPushHolderView = new ChatPushHolderView(activity, session);
        DialogModel dialogModel = DialogDataManager.getInstance().getDialogModel("-1");
        dialogModel.autoDismiss = "1";
        // 消失延迟 3 秒
        dialogModel.dismissLatency = String.valueOf(3_000);
        VipDialog vipDialog = new VipDialog(activity, dialogModel, chatPushHolderView);
        vipDialog.setOnDismissListener(dialog1 -> {
            onDialogDismissed(activity, dialog1);
        });
        VipDialogManager.getInstance().show(activity, vipDialog);

    }

    private void onDialogDismissed(BaseActivity activity, DialogInterface dialog) {
        if (!incomingQueue.isEmpty() || !shortDelayQueue.isEmpty() || !longDelayQueue.isEmpty()) {
            // dialog 消失之后, 获取下一个 session
            Queue<ChatSession> shortDelayQueue = ChatSessionManager2.getInstance().getShortDelayQueue();
            Queue<ChatSession> longDelayQueue = ChatSessionManager2.getInstance().getLongDelayQueue();
            ChatSession nextSession = pollNextSession(incomingQueue.poll(), shortDelayQueue, longDelayQueue);
            if (nextSession == null) {
                return;
            }
            showChatDialog(activity, nextSession);
        }
    }

    private ChatSession pollNextSession(ChatSession nextSession, Queue<ChatSession> shortDelayQueue, Queue<ChatSession> longDelayQueue) {
        if (nextSession == null) {
            if (!longDelayQueue.isEmpty()) {
                for (ChatSession session : longDelayQueue) {
                    // 计算差值（单位：秒）
                    long diffInMillis = System.currentTimeMillis() - NumberUtils.stringToLong(session.lastMsgSendTime);
                    long diffInSeconds = diffInMillis / 1_000;
                    long DELAY_TEXT_S = 60L;
                    if (diffInSeconds > DELAY_TEXT_S) { // 延长时间结束
                        longDelayQueue.remove(session);
                        session.delayMessage = true;
                        session.delayCount = (int) DELAY_TEXT_S;
                        return session;
                    }
                }
            }
            if (!shortDelayQueue.isEmpty()) {
                for (ChatSession session : shortDelayQueue) {
                    // 计算差值（单位：秒）
                    long diffInMillis = System.currentTimeMillis() - NumberUtils.stringToLong(session.lastMsgSendTime);
                    long diffInSeconds = diffInMillis / 1_000;
                    long SHORT_DELAY_S = 30L;
                    if (diffInSeconds > SHORT_DELAY_S) { // 延迟时间结束
                        shortDelayQueue.remove(session);
                        session.delayMessage = true;
                        session.delayCount = (int) SHORT_DELAY_S;
                        // 放入长延迟队列
                        longDelayQueue.offer(session);
                        return session;
                    }
                }
            }

        }
        if (nextSession != null) {
            shortDelayQueue.offer(nextSession); // 展示的消息, 进入短延迟队列, 如果短延迟到了之后, 进入到长延迟队列
        }
        return nextSession;
    }

    /**
     * 将新会话合并到 secondarySessions, 并从 primarySessions 中移除
     *
     * @param newSessions
     */
    public void mergeSessions(List newSessions) {
        try {
            // 合并到一个临时的 Set 中（利用 Set 去重）
            Set<ChatSession> tempSet = new java.util.HashSet<>(secondarySessions);
            tempSet.addAll(newSessions);

            // 将 Set 转换为 List（去重后的结果）
            List<ChatSession> mergedList = new ArrayList<>(tempSet);

            // 按最新发送时间倒序排序
            Collections.sort(mergedList, (a, b) -> {
                return compareBySendTime(a, b);
            });

            secondarySessions.clear();
            secondarySessions.addAll(mergedList);

            primarySessions.removeAll(newSessions);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List fetchSessions(Context context) throws Exception {
        ApiResponseObj<ChatSessionAsyncResult> respObj = ChatService.syncChatSessions(context);
        if (respObj != null) {
            if (respObj.isSuccess()) {
                ChatSessionAsyncResult coreResult = respObj.data;
                setSyncIndex(coreResult.nextSyncIndex);
                // 设置同步时间
                setSyncInterval(NumberUtils.stringToInteger(coreResult.nextSyncTime) * 1_000);
                return coreResult.sessions;
            } else {
                if (TextUtils.equals("40905", respObj.code)) {
                    ChatToastEvent event = new ChatToastEvent();
                    event.message = respObj.msg;
                    VipEventbus.getDefault().post(event);
                }
            }
        }
        return null;
    }

    /**
     * 对 secondarySessions 按最新发送时间排序并去重
     */
    public void sortSecondarySessions() {
        List<ChatSession> secondarySessions = ChatSessionManager2.getInstance().getSecondarySessions();
        if (secondarySessions.isEmpty()) {
            return;
        }
        List<ChatSession> temp = new ArrayList<>(secondarySessions);
        Collections.sort(temp, (a, b) -> {
            return compareByLatestSend(a, b);
        });
        secondarySessions.clear();
        secondarySessions.addAll(temp);

        List out = new ArrayList<>();
        Set<ChatSession> tempSet = new HashSet<>();
        for (ChatSession session : secondarySessions) {
            if (tempSet.add(session)) { // 如果 set 中不包含这条记录，则添加到 out 和 set 中
                out.add(session);
            }
        }
        secondarySessions.clear();
        secondarySessions.addAll(out);
    }

    /**
     * 对 primarySessions 排序: 需要回复的会话, 在线会话, 离线会话, 其余会话, 最后去重
     */
    public void sortPrimarySessions() {
        List<ChatSession> primarySessions = ChatSessionManager2.getInstance().getPrimarySessions();
        List<ChatSession> temp = new ArrayList<>(primarySessions);

        Collections.sort(temp, (a, b) -> {
            return compareBySendOrder(a, b);
        });

        primarySessions.clear();
        primarySessions.addAll(temp);
        List out = new ArrayList<>();
        // 需要回复的会话
        List<ChatSession> replySessionList = new ArrayList<>();
        for (ChatSession session : primarySessions) {
            if (session.needReplyFlag) {
                replySessionList.add(session);
            }
        }
        if (replySessionList.size() > 0) {
            // 排序, 倒序
            Collections.sort(replySessionList, (a, b) -> {
                return compareByReplyDeadline(a, b);
            });
            out.addAll(replySessionList);
        }
        // 在线
        List<ChatSession> onlineSessionList = new ArrayList<>();
        for (ChatSession session : primarySessions) {
            if (!session.needReplyFlag && !session.leaveMsgFlag && TextUtils.equals("ONLINE", session.chatMemberStatus)) {
                onlineSessionList.add(session);
            }
        }
        if (onlineSessionList.size() > 0) {
            out.addAll(onlineSessionList);
        }

        // 离线
        List<ChatSession> offlineSessionList = new ArrayList<>();
        for (ChatSession session : primarySessions) {
            if (TextUtils.equals("OFFLINE", session.chatMemberStatus)) {
                offlineSessionList.add(session);
            }
        }
        if (offlineSessionList.size() > 0) {
            out.addAll(offlineSessionList);
        }

        primarySessions.removeAll(out);

        List remainingSessions = new ArrayList<>(primarySessions);
        primarySessions.clear();
        primarySessions.addAll(out);
        primarySessions.addAll(remainingSessions);

        List uniqueSessions = new ArrayList<>();
        Set<ChatSession> tempSet = new HashSet<>();
        for (ChatSession session : primarySessions) {
            if (tempSet.add(session)) { // 如果 set 中不包含这条记录，则添加到 out 和 set 中
                uniqueSessions.add(session);
            }
        }
        primarySessions.clear();
        primarySessions.addAll(uniqueSessions);
    }

    public void reset() {
        getPrimarySessions().clear();
        getSecondarySessions().clear();
        if (getSessionsCache() != null) {
            getSessionsCache().clear();
        }
        setSyncIndex(null);
        setSyncInterval(2_000);
        if (sessionService != null) {
            sessionService.stopSelf();
        }
        instance = null;
    }

    public List getPrimarySessions() {
        return primarySessions;
    }

    public List getSecondarySessions() {
        return secondarySessions;
    }

    public String getSessionId() {
        return sessionId;
    }

    public ChatStatus getStatus() {
        if (status == null) {
            return ChatStatus.LOGOUT;
        }
        return status;
    }

    public List getSecondarySessionsForDimension() {
        if (dimension == null || secondarySessions.isEmpty()) {
            return new ArrayList<>(); // 返回一个空列表
        }
        List<ChatSession> onSessions = new ArrayList<>();
        for (ChatSession session : secondarySessions) {
            if (matchesDimension(session, dimension)) {
                onSessions.add(session);
            }
        }
        return onSessions;
    }

    public List getOfflineSessions() {
        if (dimension == null || primarySessions.isEmpty()) {
            return new ArrayList<>(); // 返回一个空列表
        }
        List<ChatSession> offSessions = new ArrayList<>();
        for (ChatSession session : primarySessions) {
            if (matchesDimension(session, dimension)) {
                if (TextUtils.equals("OFFLINE", session.chatMemberStatus)) { // 离线
                    offSessions.add(session);
                }
            }
        }
        return offSessions;
    }

    public List getOnlineSessions() {
        if (dimension == null || primarySessions.isEmpty()) {
            return new ArrayList<>(); // 返回一个空列表
        }
        List<ChatSession> onSessions = new ArrayList<>();
        for (ChatSession session : primarySessions) {
            if (matchesDimension(session, dimension)) {
                if (TextUtils.equals("ONLINE", session.chatMemberStatus)) { // 在线
                    onSessions.add(session);
                }
            }
        }
        return onSessions;
    }

    public ServiceDimension getDimension() {
        return dimension;
    }

    public int getUnreadCountForDimension() {
        int unreadCount = 0;
        if (dimension == null || primarySessions.isEmpty()) {
            return 0;
        }
        for (ChatSession session : primarySessions) {
            if (matchesDimension(session, dimension)) {
                if (session != null) {
                    unreadCount += NumberUtils.stringToInteger(session.unreadCount);
                }
            }
        }
        return unreadCount;
    }

    public List getPrimarySessionsForDimension() {
        if (dimension == null || primarySessions.isEmpty()) {
            return new ArrayList<>(); // 返回一个空列表
        }
        List<ChatSession> filteredSessions = new ArrayList<>();
        for (ChatSession session : primarySessions) {
            if (matchesDimension(session, dimension)) {
                filteredSessions.add(session);
            }
        }
        return filteredSessions;
    }

    public int getSyncInterval() {
        return syncInterval;
    }

    public Queue<ChatSession> getIncomingQueue() {
        return incomingQueue;
    }

    public Queue<ChatSession> getShortDelayQueue() {
        return shortDelayQueue;
    }

    public Queue<ChatSession> getLongDelayQueue() {
        return longDelayQueue;
    }
}
