/*
 * Runs the agent-side status requests on BaseTaskPresenter's task loop. Each public method stores
 * its callback and queues a task id, onConnection maps that id to a ChatApi call, and
 * onProcessData or onException maps the outcome back to the stored callback. The status sync
 * merges the server's service dimension list into ChatSessionManager2's cache, picks the current
 * dimension and posts bus events. A status change writes the new code onto the current dimension,
 * and a user-status result marks offline users in the online sessions. Each callback field holds
 * only the latest callback passed in, so overlapping calls of one kind all report to the last
 * caller.
 */
package app.chat.presenter;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.chat.api.ChatApi;
import event.ChatStatusEvent;
import com.synerel.vosapp.commons.logic.event.SessionListEvent;

/**
 * 客服状态 Presenter。
 * 统一处理：AgentStatus 同步 / StatusUpdate / PushRegister / UserStatus
 */
public class AgentStatusPresenter extends BaseTaskPresenter {

    /**
     * Used for the ChatApi calls, the progress dialog and the network_error string on failure
     * paths.
     */
    private final Context context;

    /**
     * These ids are the `what` values that tie asyncTask to the three overrides below, where every
     * branch compares against them, so they must stay distinct within this class.
     */
    private final int agentStatusTaskId = 65553;
    private final int updateStatusTaskId = 65554;
    private final int userStatusTaskId = 65558;
    private final int pushRegisterTaskId = 65557;

    // 回调
    private AgentStatusCallback agentStatusCallback;
    private StatusUpdateCallback statusUpdateCallback;
    private UserStatusCallback userStatusCallback;

    public interface AgentStatusCallback {
        void onAgentStatusLoaded(AgentStatus agentStatus);
    }

    public interface StatusUpdateCallback {
        void onStatusUpdated();
        void onStatusUpdateFailed(String code, String message);
    }

    public interface UserStatusCallback {
        void onUserStatusLoaded(ChatUserStatusAsyncResult result);
    }

    public AgentStatusPresenter(Context context) {
        this.context = context;
    }

    /**
     * Replaces any earlier callback before queuing; the result arrives later through
     * onProcessData, or as null through onException.
     */
    public void loadAgentStatus(AgentStatusCallback callback) {
        this.agentStatusCallback = callback;
        asyncTask(agentStatusTaskId);
    }

    /**
     * Shows a progress dialog that both outcome paths dismiss. The list and code travel as
     * param[0] and param[1], and onProcessData reads param[1] again to store the code locally once
     * the server accepts it.
     */
    public void updateAgentStatus(List<ServiceDimension> dimensions, String statusCode,
                                  StatusUpdateCallback callback) {
        SimpleProgressDialog.show(context);
        this.statusUpdateCallback = callback;
        asyncTask(updateStatusTaskId, dimensions, statusCode);
    }

    /**
     * No callback is kept, so both outcomes go only through the base-class handling.
     */
    public void registerPush() {
        asyncTask(pushRegisterTaskId);
    }

    // ========== HTTP 调度 ==========

    @Override
    public Object onConnection(int what, Object... param) throws Exception {
        // The object returned here becomes `result` in onProcessData, and a thrown exception is
        // routed to onException instead.
        if (what == agentStatusTaskId) {
            return ChatApi.syncAgentStatus(context);
        } else if (what == updateStatusTaskId) {
            // The unchecked casts rely on updateAgentStatus having passed exactly (list, code) in
            // that order.
            List<ServiceDimension> dimensions = (List<ServiceDimension>) param[0];
            String statusCode = (String) param[1];
            return ChatApi.changeAgentStatus(context, dimensions, statusCode);
        } else if (what == userStatusTaskId) {
            // With no current dimension, or no online sessions, no request is made and control
            // falls through to super.onConnection at the end.
            ServiceDimension dimension = ChatSessionManager2.getInstance().getDimension();
            if (dimension != null) {
                List<ChatSession> sessions = ChatSessionManager2.getInstance().getOnlineSessions();

                if (!SDKUtils.isEmpty(sessions)) {
                    // One id is sent per online session, so sessions for users u1 and u2 send [u1,
                    // u2]; duplicates are not removed.
                    List<String> userIds = new ArrayList<>();
                    for (ChatSession chatSession : sessions) {
                        userIds.add(chatSession.userId);
                    }
                    return ChatApi.getUserStatus(context, dimension, userIds);
                } else {
                    // The no-session case reports null from here directly, not through
                    // onProcessData.
                    if (userStatusCallback != null) {
                        userStatusCallback.onUserStatusLoaded(null);
                    }
                }
            }
        } else if (what == pushRegisterTaskId) {
            VipPreference vipPreference = new VipPreference(CommonsConfig.getInstance().getApp().getApplicationContext());
            if (!TextUtils.isEmpty(vipPreference.getPrefString(PreferencesUtils.PUSH_REGISTER_ID, ""))) {
                vipPreference.getPrefString(PreferencesUtils.PUSH_REGISTER_ID, "");
            } else if (!TextUtils.isEmpty(vipPreference.getPrefString(PreferencesUtils.PUSH_REGISTER_ID + "_vip", ""))) {
                vipPreference.getPrefString(PreferencesUtils.PUSH_REGISTER_ID + "_vip", "");
            }
            // The device token is marked with the mid taken from CommonsConfig.
            return ChatApi.markDeviceToken(context, CommonsConfig.getInstance().getMid());
        }
        return super.onConnection(what, param);
    }

    @Override
    public void onException(int what, Exception e, Object... param) {
        // The base handler runs first, then the dialog is dismissed for every task id, including
        // tasks that never showed one.
        super.onException(what, e, param);
        SimpleProgressDialog.dismiss();
        if (what == agentStatusTaskId) {
            if (agentStatusCallback != null) {
                agentStatusCallback.onAgentStatusLoaded(null);
            }
        } else if (what == updateStatusTaskId) {
            if (statusUpdateCallback != null) {
                // A thrown request is reported as code "500" with the localized network error, the
                // same pair onProcessData uses for a null response.
                statusUpdateCallback.onStatusUpdateFailed("500", context.getString(R.string.network_error));
            }
        } else if (what == userStatusTaskId) {
            if (userStatusCallback != null) {
                userStatusCallback.onUserStatusLoaded(null);
            }
        }
    }

    @Override
    public void onProcessData(int what, Object result, Object... param) throws Exception {
        if (what == agentStatusTaskId) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj<AgentStatus> statusResponse = (ApiResponseObj<AgentStatus>) result;
            ChatStatusEvent nameInfo = new ChatStatusEvent();
            AgentStatus agentStatusResult = null;
            // Only a successful response feeds the caches; on failure agentStatusResult stays null
            // and that null reaches the callback below.
            if (statusResponse != null && statusResponse.isSuccess()) {
                agentStatusResult = statusResponse.data;
                CopyOnWriteArrayList<ServiceDimension> oldServiceDimensionList = ChatSessionManager2.getInstance().getSessionsCache();
                CopyOnWriteArrayList<ServiceDimension> newServiceDimensionList = agentStatusResult.serviceDimensionList;
                // An empty dimension list from the server leaves the cache and the current
                // dimension untouched, while the toast and callback below still run.
                if (!SDKUtils.isEmpty(newServiceDimensionList)) {
                    if (SDKUtils.isEmpty(oldServiceDimensionList)) {
                        ChatSessionManager2.getInstance().setSessionsCache(newServiceDimensionList);
                    } else {
                        // 合并：保留响应里的服务，追加本地已有但响应中缺失的服务
                        for (ServiceDimension oldDimension : oldServiceDimensionList) {
                            // contains uses ServiceDimension.equals, so the server's entries keep
                            // their order and local-only ones are appended after them. Example:
                            // cached [A, B] and response [B, C] give [B, C, A].
                            if (!newServiceDimensionList.contains(oldDimension)) {
                                newServiceDimensionList.add(oldDimension);
                            }
                        }
                        // The response's own list object, now extended, becomes the cache.
                        ChatSessionManager2.getInstance().setSessionsCache(newServiceDimensionList);
                    }
                    // The last chosen dimension is read back from preferences. When an equal entry
                    // exists, the list's instance replaces it, so later writes such as
                    // agentStatusCode in the update branch land on the cached object.
                    ServiceDimension dimension = ModelUtils.getModel(context, PreferencesUtils.CHAT_CURRENT_SERVICE, ServiceDimension.class);
                    if (dimension != null) {
                        boolean exist = false;
                        for (ServiceDimension checkDimension : newServiceDimensionList) {
                            if (checkDimension.equals(dimension)) {
                                dimension = checkDimension;
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            // The list is non-empty here, so its first entry is the fallback when
                            // the saved dimension is no longer offered or was never stored.
                            dimension = newServiceDimensionList.get(0);
                        }
                    } else {
                        dimension = newServiceDimensionList.get(0);
                    }
                    // The dimension is set before SessionListEvent is posted, so listeners read
                    // the new selection.
                    ChatSessionManager2.getInstance().setDimension(dimension);
                    VipEventbus.getDefault().post(new SessionListEvent());

                    String agentStatusCode = agentStatusResult.getAgentStatusCode();
                    ChatSessionManager2.getInstance().setSessionId(agentStatusResult.changeSingle);
                    ChatSessionManager2.getInstance().setStatusByCode(agentStatusCode);
                }
                if (!TextUtils.isEmpty(agentStatusResult.toast)) {
                    nameInfo.toast = agentStatusResult.toast;
                }
            }
            // nameInfo is posted on every outcome, including failure. Its toast is set only from a
            // non-empty toast.
            VipEventbus.getDefault().post(nameInfo);
            if (agentStatusCallback != null) {
                agentStatusCallback.onAgentStatusLoaded(agentStatusResult);
            }
        } else if (what == userStatusTaskId) {
            // Sessions absent from the response keep their status; only OFFLINE entries change
            // anything here.
            ApiResponseObj<ChatUserStatusAsyncResult> userStatusResponse = (ApiResponseObj<ChatUserStatusAsyncResult>) result;
            ChatUserStatusAsyncResult asyncResult = null;
            if (userStatusResponse != null && userStatusResponse.isSuccess()) {
                asyncResult = userStatusResponse.data;
                HashMap<String, ChatUserStatus> userStatusMap = asyncResult.userStatusMap;
                if (userStatusMap != null && !userStatusMap.isEmpty()) {
                    List<String> offlineUserIds = new ArrayList<>();
                    for (ChatUserStatus status : userStatusMap.values()) {
                        // Only entries whose status is exactly "OFFLINE" are collected; any other
                        // value leaves the matching session as it is.
                        if (TextUtils.equals("OFFLINE", status.status)) {
                            offlineUserIds.add(status.userId);
                        }
                    }
                    if (!offlineUserIds.isEmpty()) {
                        List<ChatSession> chatSessionList = ChatSessionManager2.getInstance().getOnlineSessions();
                        if (!SDKUtils.isEmpty(chatSessionList)) {
                            for (String userId : offlineUserIds) {
                                // Example: the map says u2 is OFFLINE and the online sessions are
                                // [u1, u2], so u2's session gets chatMemberStatus "OFFLINE"; the
                                // break stops at the first session with that user id.
                                for (ChatSession chatSession : chatSessionList) {
                                    if (TextUtils.equals(userId, chatSession.userId)) {
                                        chatSession.chatMemberStatus = "OFFLINE";
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The response data, or null on failure, is handed on whether or not any session was
            // changed.
            if (userStatusCallback != null) {
                userStatusCallback.onUserStatusLoaded(asyncResult);
            }
        } else if (what == updateStatusTaskId) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj<Object> updateResponse = (ApiResponseObj<Object>) result;
            if (updateResponse != null && updateResponse.isSuccess()) {
                ServiceDimension currentDimension = ChatSessionManager2.getInstance().getDimension();
                if (currentDimension != null) {
                    // param[1] is the status code given to updateAgentStatus; it is written only
                    // after the server accepts the change.
                    currentDimension.agentStatusCode = (String) param[1];
                }
                // After a successful change an empty ChatStatusEvent is posted, unlike the toast-bearing
                // one from the status sync.
                VipEventbus.getDefault().post(new ChatStatusEvent());
                if (statusUpdateCallback != null) {
                    statusUpdateCallback.onStatusUpdated();
                }
            } else {
                if (statusUpdateCallback != null) {
                    if (updateResponse != null) {
                        // A server-side rejection forwards the response's own code and msg; only a
                        // missing response falls back to "500".
                        statusUpdateCallback.onStatusUpdateFailed(updateResponse.code, updateResponse.msg);
                    } else {
                        statusUpdateCallback.onStatusUpdateFailed("500", context.getString(R.string.network_error));
                    }
                }
            }
        }
    }

}
