/*
 * A single shared instance that records a connect status and loads chat session data before a
 * caller continues. connect takes one of two paths. If ChatSessionManager2 already holds cached
 * sessions, it reports at once. Otherwise it loads session info, then agent status, and only after
 * both does it start the session service, register push and sync agent data. Both paths post a
 * ChatBaseInfoEvent and call the optional callback once. The callback is also called when loading
 * fails, so getConnectStatus is the only way to tell the outcomes apart.
 */
package com.synerel.vosapp.chat;

import android.content.Context;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.model.AgentBasicInfo;
import com.synerel.vosapp.chat.model.AgentStatus;
import com.synerel.vosapp.commons.logic.event.ChatBaseInfoEvent;

import app.chat2.AgentStatusPresenter;
import app.chat2.ChatPresenter;
import app.chat2.SessionLoadPresenter;

import session.SessionUpdateListener;

public class ChatSessionManager {
    private String sessionKey;
    /**
     * "200" after a cache hit or a successful session info load, "500" after a load error, and
     * null before connect has finished either way.
     */
    private String connectStatus;
    private static volatile ChatSessionManager instance;

    public interface ConnectCallback {
        void onComplete();
    }

    public String getConnectStatus() {
        return connectStatus;
    }
    
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
    
    public void setConnectStatus(String status) {
        this.connectStatus = status;
    }

    /**
     * MainActivity calls this with null when it closes; the manager keeps no listener.
     */
    public void setSessionListener(SessionUpdateListener listener) {
    }

    /**
     * MainActivity calls this with null when it closes; the manager keeps no listener.
     */
    public void setMessageListener(MessageListener listener) {
    }
    
    /**
     * Each fetch runs only when its data is missing: emojis while the message list is empty, and
     * the agent config while none is stored. Repeated connects therefore do not fetch again what
     * is already present.
     */
    private void syncAgentInfo(Context context) {
        ChatPresenter presenter = new ChatPresenter(context);
        if (ChatMessageManager.getInstance().getMessageList().isEmpty()) {
            presenter.loadEmojis(null);
        }
        if (ChatMessageManager.getInstance().getAgentConfig() == null) {
            presenter.loadAgentConfig();
        }
    }

    public void connect(final Context context, final ConnectCallback callback) {
        // Sessions already cached: report success right away
        if (!SDKUtils.isEmpty(ChatSessionManager2.getInstance().getSessionsCache())) {
            // On this path the callback runs before syncAgentInfo and before the event is posted.
            // The loading path posts the event first and calls the callback last.
            setConnectStatus("200");
            if (callback != null) {
                callback.onComplete();
            }
            ChatBaseInfoEvent event = new ChatBaseInfoEvent();
            AgentBasicInfo agentBasicInfo = ChatMessageManager.getInstance().getAgentInfo();
            if(agentBasicInfo!=null){
                event.agentName = agentBasicInfo.agentNickName;
            }
            syncAgentInfo(context);
            VipEventbus.getDefault().post(event);
            return;
        }
        SessionLoadPresenter sessionLoadPresenter = new SessionLoadPresenter(context);
        // Asynchronous. connect returns at once, and the status, event and callback all come later
        // through this listener.
        sessionLoadPresenter.loadSessionInfo(new SessionLoadPresenter.SessionInfoListener() {
            @Override
            public void onSessionInfoLoaded() {
                SimpleProgressDialog.dismiss();
                // Set before agent status is fetched, so getConnectStatus already returns "200"
                // while that second request is still pending.
                setConnectStatus("200");
                AgentStatusPresenter statusPresenter = new AgentStatusPresenter(context);
                statusPresenter.loadAgentStatus(new AgentStatusPresenter.AgentStatusListener() {
                    @Override
                    public void onAgentStatusLoaded(AgentStatus status) {
                        // The session cache is checked again here. If it is still empty, the
                        // service start, push registration and agent sync are skipped, but the
                        // event and the callback still go out.
                        if (!SDKUtils.isEmpty(ChatSessionManager2.getInstance().getSessionsCache())) {
                            // A service is started only when ChatSessionManager2 reports none.
                            if (ChatSessionManager2.getInstance().getSessionService() == null) {
                                ChatUtil.startSessionService(context);
                            }
                            AgentStatusPresenter statusPresenter = new AgentStatusPresenter(context);
                            statusPresenter.registerPush();
                            syncAgentInfo(context);
                        }
                        ChatBaseInfoEvent event = new ChatBaseInfoEvent();
                        AgentBasicInfo agentBasicInfo = ChatMessageManager.getInstance().getAgentInfo();
                        if(agentBasicInfo!=null){
                            event.agentName = agentBasicInfo.agentNickName;
                        }
                        VipEventbus.getDefault().post(event);
                        // On this path the callback is reached only through onAgentStatusLoaded().
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            }

            @Override
            public void onSessionInfoError(String msg) {
                // The progress dialog is dismissed on both outcomes.
                SimpleProgressDialog.dismiss();
                setConnectStatus("500");
                // The event is posted with no agent name, so listeners get an empty event on
                // failure.
                VipEventbus.getDefault().post(new ChatBaseInfoEvent());
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    public static ChatSessionManager getInstance() {
        // Double-checked locking. The volatile field makes sure a thread that sees a non-null
        // instance also sees it fully built.
        if (instance == null) {
            synchronized (ChatSessionManager.class) {
                if (instance == null) {
                    instance = new ChatSessionManager();
                }
            }
        }
        return instance;
    }
}
