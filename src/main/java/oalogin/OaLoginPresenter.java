package oalogin;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.vipauth.activity.VCSPVipExchangeTokenResult;
import com.synerel.vosapp.commons.logic.model.result.CreateSessionResult;
import com.synerel.vosapp.service.SessionUserInfo;

import session.state.SessionPresenter;

/**
 * The login screen's session steps (session creation, OA access-token exchange, user info) under the
 * names the screen calls; SessionPresenter runs them.
 */
public class OaLoginPresenter extends SessionPresenter {

    public interface OaLoginListener {
        void onSessionCreated(ApiResponseObj result);

        void onExchangeTokenResult(VCSPRestResult result);

        void onUserInfoLoaded(SessionUserInfo userInfo);
    }

    public OaLoginPresenter(Context context) {
        super(context);
    }

    public void setListener(final OaLoginListener listener) {
        setCallback(listener == null ? null : new SessionCallback() {
            @Override
            public void onSessionCreated(ApiResponseObj<CreateSessionResult> creationResult) {
                listener.onSessionCreated(creationResult);
            }

            @Override
            public void onTokenExchanged(VCSPRestResult<VCSPVipExchangeTokenResult> exchangeResult) {
                listener.onExchangeTokenResult(exchangeResult);
            }

            @Override
            public void onUserInfo(SessionUserInfo userInfo) {
                listener.onUserInfoLoaded(userInfo);
            }
        });
    }

    public void loginByAccessToken(String accessToken) {
        exchangeToken(accessToken);
    }

    /**
     * Drops the calls still running, so that a late answer to an earlier attempt reaches no one.
     */
    public void reset() {
        cancelAllTask();
    }
}
