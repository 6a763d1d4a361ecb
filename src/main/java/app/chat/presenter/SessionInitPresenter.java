/*
 * Initializes the agent's chat sessions in two chained tasks: loadSessionInfo fetches the agent's
 * basic info, stores it in ChatManager and then queues the session list task. The list result is
 * split by member status and leave-message flag into ChatSessionManager2's secondary and primary
 * session lists, each re-sorted, and then SessionListEvent and ChatListRefreshEvent are posted.
 * The callback hears only about the first task: onSessionInitialized fires as soon as the list
 * task is queued, before the list arrives, and list failures are not reported.
 */
package app.chat.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.ChatManager;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.ChatSessionAsyncResult;
import com.synerel.vosapp.chat.model.SessionBaseInfo;

import java.util.ArrayList;
import java.util.List;

import app.chat.api.ChatApi;
import event.ChatListRefreshEvent;
import com.synerel.vosapp.commons.logic.event.SessionListEvent;

/**
 * 会话初始化 Presenter。
 * 统一处理：AgentBasicInfo 同步 / ChatSessionList 初始化
 */
public class SessionInitPresenter extends BaseTaskPresenter {

    private final Context context;

    private final int sessionInfoTaskId = 65554;
    private final int sessionListTaskId = 65555;

    /**
     * Holds only the latest callback passed to loadSessionInfo.
     */
    private SessionInitCallback callback;

    public interface SessionInitCallback {
        void onSessionInitialized();
        void onSessionInitFailed(String errorMsg);
    }

    public SessionInitPresenter(Context context) {
        this.context = context;
    }

    public void loadSessionInfo(SessionInitCallback callback) {
        this.callback = callback;
        asyncTask(sessionInfoTaskId);
    }

    // ========== HTTP 调度 ==========

    @Override
    public Object onConnection(int what, Object... param) throws Exception {
        if (what == sessionListTaskId) {
            return ChatApi.initChatSessionList(context);
        } else if (what == sessionInfoTaskId) {
            // 拉取 AgentBasicInfo
            return ChatApi.getAgentBasicInfo(context);
        }
        return super.onConnection(what, param);
    }

    @Override
    public void onException(int what, Exception e, Object... param) {
        // Only the info task reports errors, and the base handler is not called.
        if (what == sessionInfoTaskId) {
            if (callback != null) {
                callback.onSessionInitFailed(context.getString(R.string.network_error));
            }
        }
    }

    @Override
    public void onProcessData(int what, Object result, Object... param) throws Exception {
        super.onProcessData(what, result, param);
        if (what == sessionInfoTaskId) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj<SessionBaseInfo> response = (ApiResponseObj<SessionBaseInfo>) result;
            if (response == null || !response.isSuccess()) {
                if (callback != null) {
                    // The server's error message is used when a response exists; otherwise the
                    // localized network error.
                    callback.onSessionInitFailed(response != null ? response.getErrorMsg() : context.getString(R.string.network_error));
                }
                return;
            }

            SessionBaseInfo sessionBaseInfo = response.data;
            // 同步 AgentBasicInfo 到 ChatManager
            ChatManager.getInstance().setAgentInfo(sessionBaseInfo.agentBasicInfo);
            // The list task is queued only from here, so it always follows a successful info load.
            asyncTask(sessionListTaskId);

            if (callback != null) {
                callback.onSessionInitialized();
            }

        } else if (what == sessionListTaskId) {
            ApiResponseObj<ChatSessionAsyncResult> sessionResponse = (ApiResponseObj<ChatSessionAsyncResult>) result;
            if (sessionResponse == null || !sessionResponse.isSuccess()) {
                // A failed list load returns without a callback or event.
                return;
            }

            List<ChatSession> sessionList = sessionResponse.data.sessions;
            if (!SDKUtils.isEmpty(sessionList)) {
                List<ChatSession> offlineLeaveMsgSessionList = new ArrayList<>();
                List<ChatSession> onlineNoLeaveMsgSessionList = new ArrayList<>();
                for (ChatSession session : sessionList) {
                    // Sessions that are OFFLINE or flagged for leave messages go to the secondary
                    // list. Example: OFFLINE without the flag goes to secondary, ONLINE with the
                    // flag goes to secondary, and ONLINE without it goes to primary.
                    if (TextUtils.equals("OFFLINE", session.chatMemberStatus) || session.leaveMsgFlag) {
                        offlineLeaveMsgSessionList.add(session);
                        continue;
                    }
                    // A session with any status other than ONLINE or OFFLINE and no flag matches
                    // neither test and is left out of both lists.
                    if (TextUtils.equals("ONLINE", session.chatMemberStatus) && !session.leaveMsgFlag) {
                        onlineNoLeaveMsgSessionList.add(session);
                    }
                }
                if (!offlineLeaveMsgSessionList.isEmpty()) {
                    // The secondary list is cleared and then rebuilt through mergeSessions, while
                    // the primary list below is appended to without clearing.
                    ChatSessionManager2.getInstance().getSecondarySessionsForDimension().clear();
                    ChatSessionManager2.getInstance().mergeSessions(offlineLeaveMsgSessionList);
                    ChatSessionManager2.getInstance().sortSecondarySessions();
                }
                if (!onlineNoLeaveMsgSessionList.isEmpty()) {
                    ChatSessionManager2.getInstance().getPrimarySessions().addAll(onlineNoLeaveMsgSessionList);
                    ChatSessionManager2.getInstance().sortPrimarySessions();
                }
                // Events are posted only when the response had sessions; an empty list changes
                // nothing and posts nothing.
                VipEventbus.getDefault().post(new SessionListEvent());
                VipEventbus.getDefault().post(new ChatListRefreshEvent());
            }
        }
    }
}
