/*
 * Runs three session requests as background tasks and passes their results to one SessionCallback:
 * session creation, token exchange and user-info lookup. Each public method queues a task id,
 * onConnection maps that id to a service call, and onProcessData routes the returned object to the
 * matching callback method. Session-creation and token-exchange results are forwarded as they
 * arrive, so the callback itself must check them for failure. User info is delivered only when the
 * lookup succeeds.
 */
package session.state;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.vipauth.activity.VCSPVipAuthService;
import com.synerel.vcsp.vipauth.activity.VCSPVipExchangeTokenResult;
import com.synerel.vosapp.commons.logic.model.result.CreateSessionResult;
import com.synerel.vosapp.service.SessionService;
import com.synerel.vosapp.service.SessionUserInfo;

public class SessionPresenter extends BaseTaskPresenter {
    private final Context context;
    private SessionCallback callback;

    /**
     * Task id for session creation; the other two tasks use the literals 0x10013 and 0x10014
     * inline, so all three must stay distinct and match across every override.
     */
    private final int taskId = 0x10010;

    public interface SessionCallback {
        void onSessionCreated(ApiResponseObj<CreateSessionResult> creationResult);

        void onTokenExchanged(VCSPRestResult<VCSPVipExchangeTokenResult> exchangeResult);

        void onUserInfo(SessionUserInfo userInfo);
    }

    public SessionPresenter(Context context) {
        this.context = context;
    }

    /**
     * authTokenA becomes params[0] and userTicket params[1], the order onConnection passes them to
     * SessionService.createSession.
     */
    public void createSession(String authTokenA, String userTicket) {
        asyncTask(taskId, authTokenA, userTicket);
    }

    public void queryUserInfo() {
        asyncTask(0x10014);
    }

    public void setCallback(SessionCallback callback) {
        this.callback = callback;
    }

    /**
     * authTokenA becomes params[0], which onConnection hands to a new VCSPVipAuthService for the
     * exchange.
     */
    public void exchangeToken(String authTokenA) {
        asyncTask(0x10013, authTokenA);
    }

    @Override
    public Object onConnection(int taskId, Object... params) throws Exception {
        if (taskId == this.taskId) {
            return SessionService.createSession(context, (String) params[0], (String) params[1]);
        } else if (taskId == 0x10013) {
            return new VCSPVipAuthService().authExchangeToken((String) params[0]);
        } else if (taskId == 0x10014) {
            return SessionService.queryUserInfo(context);
        }
        return super.onConnection(taskId, params);
    }

    @Override
    public void onException(int taskId, Exception exception, Object... params) {
        // Only session creation reports an exception, as onSessionCreated(null); exceptions in the
        // other two tasks reach no callback.
        super.onException(taskId, exception, params);
        if (taskId == this.taskId) {
            if (callback != null) {
                callback.onSessionCreated(null);
            }
        }
    }

    @Override
    public void onProcessData(int taskId, Object resultObj, Object... params) throws Exception {
        // Callbacks here run before the base onProcessData, the reverse of the order used by the
        // other presenters.
        if (taskId == 0x10014) {
            ApiResponseObj result = (ApiResponseObj) resultObj;
            // A failed user-info lookup produces no callback; on success the data is cast to
            // SessionUserInfo.
            if (result.isSuccess() && callback != null) {
                callback.onUserInfo((SessionUserInfo) result.data);
            }
        } else if (taskId == this.taskId) {
            ApiResponseObj<CreateSessionResult> result = (ApiResponseObj<CreateSessionResult>) resultObj;
            if (callback != null) {
                callback.onSessionCreated(result);
            }
        } else if (taskId == 0x10013) {
            VCSPRestResult<VCSPVipExchangeTokenResult> result = (VCSPRestResult<VCSPVipExchangeTokenResult>) resultObj;
            if (callback != null) {
                callback.onTokenExchanged(result);
            }
        }
        super.onProcessData(taskId, resultObj, params);
    }
}
