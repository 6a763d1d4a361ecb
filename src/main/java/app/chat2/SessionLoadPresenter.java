/*
 * Loads the agent's basic info and the list of chat sessions into shared singletons.
 * loadSessionInfo stores agentBasicInfo in ChatMessageManager and tells a single listener the
 * outcome. The session-list task sorts returned sessions into dormant and active groups, then puts
 * them into ChatSessionManager2's secondary and primary lists. Afterwards it posts two events on
 * VipEventbus so the lists can be refreshed.
 */
package app.chat2;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.ChatSessionAsyncResult;
import com.synerel.vosapp.chat.model.SessionBaseInfo;
import com.synerel.vosapp.chat.service.ChatService;

import java.util.ArrayList;
import java.util.List;

import event.ChatListRefreshEvent;
import com.synerel.vosapp.commons.logic.event.SessionListEvent;

/**
 * @Description: 会话列表数据
 */
public class SessionLoadPresenter extends BaseTaskPresenter {
    private final Context context;
    private SessionInfoListener listener;
    private final int sessionInfoTaskId = 65554;
    /**
     * These task ids are matched in onConnection, onException and onProcessData.
     */
    private final int sessionsTaskId = 65555;

    public SessionLoadPresenter(Context context) {
        this.context = context;
    }

    public void loadSessionInfo(SessionInfoListener infoListener){
        // Each call replaces the stored listener, so only the most recently passed listener hears
        // the result.
        this.listener = infoListener;
        asyncTask(sessionInfoTaskId);
    }

    /**
     * Loads the agent's current chat sessions into ChatSessionManager2 and posts SessionListEvent
     * and ChatListRefreshEvent when any came back.
     */
    public void loadSessions() {
        asyncTask(sessionsTaskId);
    }

    public interface SessionInfoListener {
        void onSessionInfoLoaded();
        void onSessionInfoError(String msg);
    }


    @Override
    public Object onConnection(int id, Object... objects) throws Exception {
        if (id == sessionsTaskId) {
            return ChatService.initChatSessionList(context);

        } else if (id == sessionInfoTaskId){
            return ChatService.getAgentBasicInfo(context);
        }
        return super.onConnection(id, objects);
    }

    @Override
    public void onException(int id, Exception e, Object... objects) {
        // Only the agent-info task reports failures; a failed session-list load ends with no
        // callback and no event.
        if (id == sessionInfoTaskId){
            if (listener != null)listener.onSessionInfoError(context.getString(R.string.network_error));
        }
    }

    @Override
    public void onProcessData(int id, Object data, Object... objects) throws Exception {
        super.onProcessData(id, data, objects);

        if (id == sessionInfoTaskId) {
            // The dialog is dismissed before the outcome is checked, so it closes on success and
            // on error.
            SimpleProgressDialog.dismiss();
            ApiResponseObj<SessionBaseInfo> responseObj = (ApiResponseObj<SessionBaseInfo>) data;
            if (null != responseObj && responseObj.isSuccess()) {
                SessionBaseInfo sessionBaseInfo = responseObj.data;
                // On success, data is read without a null check before agentBasicInfo is taken
                // from it.
                ChatMessageManager.getInstance().setAgentInfo(sessionBaseInfo.agentBasicInfo);
                if (listener != null) listener.onSessionInfoLoaded();
            }else {
                // A null response yields the local network_error string; otherwise the server's
                // error message is passed on.
                if (listener != null) listener.onSessionInfoError(responseObj == null?context.getString(R.string.network_error):responseObj.getErrorMsg());
            }

        } else if (id == sessionsTaskId) {
            ApiResponseObj<ChatSessionAsyncResult> responseObj = (ApiResponseObj<ChatSessionAsyncResult>) data;
            if (null != responseObj && responseObj.isSuccess()) {
                List<ChatSession> chatSessions = responseObj.data.sessions;
                // Events are posted only when at least one session came back; an empty or failed
                // result leaves the managers unchanged.
                if (!SDKUtils.isEmpty(chatSessions)) {
                    List<ChatSession> dormancySessions = new ArrayList<>();
                    List<ChatSession> activeSessions = new ArrayList<>();
                    for (ChatSession session : chatSessions) {
                        // OFFLINE or a set leaveMsgFlag means dormant; otherwise only ONLINE
                        // counts as active. For example, ONLINE with leaveMsgFlag set is dormant,
                        // because the first test matches. A session with any other status and no
                        // flag joins neither list.
                        if (TextUtils.equals("OFFLINE", session.chatMemberStatus) || session.leaveMsgFlag) {
                            dormancySessions.add(session);
                        } else if (TextUtils.equals("ONLINE", session.chatMemberStatus) && !session.leaveMsgFlag) {
                            activeSessions.add(session);
                        }
                    }
                    //休眠会话
                    if (!dormancySessions.isEmpty()) {
                        // The secondary list is cleared before merging, so the dormant sessions
                        // replace what was there.
                        ChatSessionManager2.getInstance().getSecondarySessionsForDimension().clear();
                        ChatSessionManager2.getInstance().mergeSessions(dormancySessions);
                        ChatSessionManager2.getInstance().sortSecondarySessions();
                    }

                    //在线会话
                    if (!activeSessions.isEmpty()) {
                        // Active sessions are appended to whatever the primary list already holds;
                        // that list is not cleared here.
                        ChatSessionManager2.getInstance().getPrimarySessions().addAll(activeSessions);
                        ChatSessionManager2.getInstance().sortPrimarySessions();
                    }
                    // Both events are posted only after both lists are updated and sorted.
                    VipEventbus.getDefault().post(new SessionListEvent());
                    VipEventbus.getDefault().post(new ChatListRefreshEvent());
                }
            }
        }

    }
}
