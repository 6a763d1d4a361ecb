/*
 * Runs four background tasks keyed by integer ids: loading the agent status, switching the agent's
 * service status, finding which chat users are offline, and marking the device token. Public
 * methods store the caller's listener or callback in a field and start a task with asyncTask.
 * onConnection makes the blocking ChatService call for that id, and onProcessData or onException
 * handles what comes back. A successful status load rebuilds ChatSessionManager2's dimension cache
 * and selected dimension. A successful switch rewrites the selected dimension's status code, and
 * both paths post a ChatStatusEvent.
 */
package app.chat2;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.AgentStatus;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.ChatUserStatus;
import com.synerel.vosapp.chat.model.ChatUserStatusAsyncResult;
import com.synerel.vosapp.chat.model.ServiceDimension;
import com.synerel.vosapp.chat.service.ChatService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import event.ChatStatusEvent;
import com.synerel.vosapp.commons.logic.event.SessionListEvent;

/**
 * Loads and switches the agent's service status. It keeps ChatSessionManager2's dimension cache,
 * selected dimension and status in step with the server, and posts bus events so other views
 * refresh.
 */
public class AgentStatusPresenter extends BaseTaskPresenter {

    /**
     * Receives the loaded AgentStatus, or null when the response failed or the task threw.
     */
    public interface AgentStatusListener {
        void onAgentStatusLoaded(AgentStatus agentStatus);
    }

    /**
     * Reports the result of updateAgentStatus. onError gets the server's own code and message, or
     * "500" with the network error text when there was no response or the task threw.
     */
    public interface AgentStatusCallback {
        void onSuccess();
        void onError(String code, String message);
    }

    /**
     * Replaced on every loadAgentStatus call, so if two loads overlap, both results go to the
     * listener from the later call.
     */
    private AgentStatusListener listener;
    /**
     * Set by updateAgentStatus and, like listener, replaced each time, so only the most recent
     * caller is notified.
     */
    private AgentStatusCallback callback;
    private final Context context;

    /**
     * Task ids passed to asyncTask and matched in onConnection, onProcessData and onException; the
     * if-else chains pick the first match, so the ids must stay distinct within this class.
     */
    private final int taskLoadStatus = 0x10011;
    private final int taskSwitchService = 0x10012;
    private final int taskLoadUserStatus = 0x10016;
    private final int taskRegisterPush = 0x10015;

    public AgentStatusPresenter(Context context) {
        this.context = context;
    }

    public void loadAgentStatus(AgentStatusListener agentStatusListener) {
        this.listener = agentStatusListener;
        asyncTask(taskLoadStatus);
    }

    /**
     * Shows a progress dialog that onProcessData or onException dismisses. The status string
     * travels as the second task argument and is read back as obj[1] after a successful switch.
     */
    public void updateAgentStatus(List<ServiceDimension> dimensions, String agentStatus, AgentStatusCallback agentStatusCallback) {
        SimpleProgressDialog.show(this.context);
        this.callback = agentStatusCallback;
        asyncTask(taskSwitchService, dimensions, agentStatus);
    }

    /**
     * No listener is involved, and onProcessData has no branch for this id, so the outcome only
     * reaches the base class handlers.
     */
    public void registerPush() {
        asyncTask(taskRegisterPush);
    }

    @Override
    public Object onConnection(int what, Object... obj) throws Exception {
        if (what == taskLoadStatus) {
            return ChatService.syncAgentStatus(this.context);
        } else if (what == taskSwitchService) {
            return ChatService.changeAgentStatus(this.context, (List) obj[0], (String) obj[1]);
        } else if (what == taskLoadUserStatus) {
            // User status is fetched only when a dimension is selected and there are online
            // sessions; otherwise control drops to super.onConnection.
            ServiceDimension currentDimension = ChatSessionManager2.getInstance().getDimension();
            if (currentDimension != null) {
                List<ChatSession> sessions = ChatSessionManager2.getInstance().getOnlineSessions();
                if (!SDKUtils.isEmpty(sessions)) {
                    List<String> userIds = new ArrayList<>();
                    for (ChatSession session : sessions) {
                        userIds.add(session.userId);
                    }
                    return ChatService.getUserStatus(this.context, currentDimension, userIds);
                }
            }
        } else if (what == taskRegisterPush) {
            VipPreference vipPreference = new VipPreference(
                    CommonsConfig.getInstance().getApp().getApplicationContext());
            String pushRegisterId = "";
            if (!TextUtils.isEmpty(vipPreference.getPrefString(PreferencesUtils.PUSH_REGISTER_ID, ""))) {
                pushRegisterId = vipPreference.getPrefString(PreferencesUtils.PUSH_REGISTER_ID, "");

            } else if (!TextUtils.isEmpty(vipPreference.getPrefString(PreferencesUtils.PUSH_REGISTER_ID + "_vip", ""))) {
                pushRegisterId = vipPreference.getPrefString(PreferencesUtils.PUSH_REGISTER_ID + "_vip", "");
            }
            // Marks the device token using the member id from CommonsConfig.
            return ChatService.markDeviceToken(this.context, CommonsConfig.getInstance().getMid());
        }
        return super.onConnection(what, obj);
    }

    @Override
    public void onException(int what, Exception e, Object... obj) {
        super.onException(what, e, obj);
        SimpleProgressDialog.dismiss();
        if (what == taskLoadStatus) {
            // An exception during a load reaches the listener as a null status, the same as an
            // unsuccessful response.
            if (this.listener != null) this.listener.onAgentStatusLoaded(null);
        } else if (what == taskSwitchService) {
            if (this.callback != null) this.callback.onError("500", this.context.getString(R.string.network_error));
        }
    }

    @Override
    public void onProcessData(int what, Object data, Object... obj) {
        if (what == taskLoadStatus) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj<AgentStatus> response = (ApiResponseObj<AgentStatus>) data;
            // The event is posted whether or not the load succeeded; only its toast depends on the
            // response.
            ChatStatusEvent event = new ChatStatusEvent();
            AgentStatus agentStatus = null;
            if (response != null && response.isSuccess()) {
                agentStatus = response.data;
                CopyOnWriteArrayList<ServiceDimension> cacheSessions = ChatSessionManager2.getInstance().getSessionsCache();
                CopyOnWriteArrayList<ServiceDimension> sessions = agentStatus.serviceDimensionList;
                // An empty or missing server list leaves the cache, selected dimension, session id
                // and status unchanged; only the toast can still be applied.
                if (!SDKUtils.isEmpty(sessions)) {
                    if (SDKUtils.isEmpty(cacheSessions)) {
                        ChatSessionManager2.getInstance().setSessionsCache(sessions);
                    } else {
                        // 去重处理
                        for (ServiceDimension dimension : cacheSessions) {
                            // The merged list keeps the server entries first and appends each
                            // cached dimension not equal to one of them. For a server list [A, B]
                            // and a cache [B, C], the new cache is [A, B, C].
                            if (!sessions.contains(dimension)) {
                                sessions.add(dimension);
                            }
                        }
                        ChatSessionManager2.getInstance().setSessionsCache(sessions);
                    }
                    // Restores the selection saved under CHAT_CURRENT_SERVICE, but replaces it
                    // with the equal object from the merged list so the manager holds the loaded
                    // instance. When nothing is saved, or the saved one is no longer listed, the
                    // first entry is used; it exists because the list was checked non-empty above.
                    ServiceDimension selectedDimension = ModelUtils.getModel(this.context, PreferencesUtils.CHAT_CURRENT_SERVICE, ServiceDimension.class);
                    if (selectedDimension != null) {
                        boolean isContain = false;
                        for (ServiceDimension dimension : sessions) {
                            if (dimension.equals(selectedDimension)) {
                                isContain = true;
                                selectedDimension = dimension;
                                break;
                            }
                        }
                        if (!isContain) selectedDimension = sessions.get(0);
                    } else {
                        selectedDimension = sessions.get(0);
                    }
                    ChatSessionManager2.getInstance().setDimension(selectedDimension);
                    VipEventbus.getDefault().post(new SessionListEvent());
                    String statusCode = agentStatus.getAgentStatusCode();
                    ChatSessionManager2.getInstance().setSessionId(agentStatus.changeSingle);
                    ChatSessionManager2.getInstance().setStatusByCode(statusCode);
                }
                if (!TextUtils.isEmpty(agentStatus.toast)) {
                    event.toast = agentStatus.toast;
                }
            }
            VipEventbus.getDefault().post(event);
            if (this.listener != null) this.listener.onAgentStatusLoaded(agentStatus);
        } else if (what == taskLoadUserStatus) {
            // Only users reported as "OFFLINE" are acted on, so this branch can mark sessions
            // offline but never marks one back online. It posts no event.
            ApiResponseObj<ChatUserStatusAsyncResult> response = (ApiResponseObj<ChatUserStatusAsyncResult>) data;
            if (response != null && response.isSuccess()) {
                ChatUserStatusAsyncResult userStatusAsyncResult = response.data;
                HashMap<String, ChatUserStatus> memberStatusMap = userStatusAsyncResult.userStatusMap;
                if (memberStatusMap != null && !memberStatusMap.isEmpty()) {
                    List<String> offLineUsers = new ArrayList<>();
                    Collection<ChatUserStatus> chatUserStatuss = memberStatusMap.values();
                    for (ChatUserStatus status : chatUserStatuss) {
                        if (TextUtils.equals("OFFLINE", status.status)) {
                            offLineUsers.add(status.userId);
                        }
                    }
                    if (!offLineUsers.isEmpty()) {
                        // 更新会话列表用户在线状态
                        List<ChatSession> onlineSessions = ChatSessionManager2.getInstance().getOnlineSessions();
                        if (!SDKUtils.isEmpty(onlineSessions)) {
                            // Each offline id marks only the first session with that userId,
                            // because of the break.
                            for (String offLineUser : offLineUsers) {
                                for (ChatSession session : onlineSessions) {
                                    if (TextUtils.equals(offLineUser, session.userId)) {
                                        session.chatMemberStatus = "OFFLINE";
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (what == taskSwitchService) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj<Void> response = (ApiResponseObj<Void>) data;
            if (response != null && response.isSuccess()) {
                ServiceDimension dimension = ChatSessionManager2.getInstance().getDimension();
                // The new code is the agentStatus string given to updateAgentStatus, written in
                // place onto the selected dimension object. With no selected dimension, only the
                // event and the callback happen.
                if (dimension != null) dimension.agentStatusCode = (String) obj[1];
                VipEventbus.getDefault().post(new ChatStatusEvent());
                if (this.callback != null) this.callback.onSuccess();
            } else {
                if (this.callback != null) {
                    if (response != null) {
                        // A failed response passes the server's code and message; a null response
                        // is reported as "500" with the network error text, the same as an
                        // exception.
                        this.callback.onError(response.code, response.msg);
                    } else {
                        this.callback.onError("500", this.context.getString(R.string.network_error));
                    }
                }
            }
        }
    }
}
