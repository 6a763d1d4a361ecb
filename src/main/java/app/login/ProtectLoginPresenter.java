/*
 * Runs a login that starts with a captcha and then either a password request or an SMS request,
 * each later step running as a numbered task. startLogin sets the shared account, token and
 * convenientLogin fields, and the captcha callback starts task 1 (password) or task 10 (send SMS).
 * onConnection sends the request for a task id, and onProcessData routes its result to a handler;
 * the handler may report to the listener, show an account dialog or open a challenge. Tasks 11 and
 * 12 read smsResult, which only task 10 fills, and password-mode task 2 reads protectResult, so
 * the tasks must run in that order. Challenge outcomes arrive as EventBus events and continue
 * through handleProtectLogin into task 2.
 */
package app.login;

import app.eventbus.EventBusHelper;

import android.text.TextUtils;

import app.task2.TaskHost;

import com.google.gson.Gson;
import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.account.model.VCSPDevData;
import com.synerel.vcsp.account.model.VCSPProtectLoginResult;
import com.synerel.vcsp.account.model.VCSPProtectLoginResultV2;
import com.synerel.vcsp.account.model.VCSPQLoginSendSMSResult;
import com.synerel.vcsp.account.view.VCSPSelectAccountDialog;
import com.synerel.vcsp.captcha.api.VCSPCaptchaServiceFactory;
import com.synerel.vcsp.common.event.security.VCSPProtectCloseEvent;
import com.synerel.vcsp.common.event.security.VCSPProtectLoginEvent;
import com.synerel.vcsp.common.model.VCSPBaseError;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.common.ui.progress.LoadingDialogManager;
import com.synerel.vcsp.common.ui.vipdialog.VCSPVipDialogManager;
import com.synerel.vcsp.common.ui.vipdialog.VipDialog2;
import com.synerel.vcsp.common.ui.vipdialog.VipDialogFactory2;

import vcsp.util.AppInfo;
import vcsp.util.DeviceUtils;
import vcsp.util.LogUtils2;

import app.account.CheckResult;
import app.account.VcspAuthCallback;
import app.account.VcspAuthView;

import vcsp.account.api.VcspAuthApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import captcha.CaptchaCallback;
import captcha.CaptchaRequest;
import captcha.CaptchaResult;
import captcha.CaptchaService;

import challenge.ChallengeParams;

import security.CryptoUtils;

/**
 * Protect 登录的请求处理类
 */
public class ProtectLoginPresenter extends TaskHost implements VCSPSelectAccountDialog.AccountSelectCallback, VcspAuthView.StepCallback {
    private final int flowType = 1;
    public final int errorCode = -99;
    private VcspAuthApi repository;
    private String account;
    private String token;
    /**
     * Receives every success, failure and error outcome; each call site checks it for null first,
     * so the presenter works without one.
     */
    VcspAuthCallback listener;
    /**
     * Set by startLogin: false when the check code is 1 (password), true otherwise; it decides
     * which request task 2 sends and how its result is handled.
     */
    private boolean convenientLogin;
    /**
     * Filled by a successful task 1, by the chosen account in onAccountSelected, or built by
     * ChallengeHandler; password-mode task 2 reads challengeId and processId from it.
     */
    VCSPProtectLoginResult protectResult;
    /**
     * Stored from the task 10 response even when its code is not 1; tasks 11 and 12 dereference it
     * directly, and ResultHandler reads authScene from it on code 70309.
     */
    private VCSPQLoginSendSMSResult smsResult;
    /**
     * Holds the data returned by handling task 11, even on a failed code; convenient-mode task 2
     * only sends a request when this is non-null.
     */
    private VCSPCheckSmsAndAuthorizeModel watPullFaceModel;
    private WeakReference<VcspAuthView> viewRef;
    private VCSPSelectAccountDialog accountDialog;
    private VCSPCheckSmsAndAuthorizeModel authorizeModel;

    /**
     * Step to return to: stays 0 until set to 1 when task 1 needs a challenge or account choice,
     * or 11 when task 11 does; used as the step for showStep and as the index in challenge
     * failures.
     */
    int state;

    /**
     * The view is held weakly so the presenter does not keep it reachable; a failed EventBus
     * registration is only logged, and the two event subscribers then never fire.
     */
    public ProtectLoginPresenter(VcspAuthView view, VcspAuthCallback listener) {
        this.viewRef = new WeakReference<>(view);
        this.listener = listener;
        this.repository = new VcspAuthApi();
        try {
            EventBusHelper.getInstance().register(this);
        } catch (Exception e) {
            LogUtils2.errorThrowable(getClass(), e);
        }
    }

    /**
     * Posts to the activity's UI thread and does nothing when the view is gone; every task shows
     * it in onConnection and hides it in onProcessData or onException.
     */
    private void showLoading() {
        if (viewRef.get() != null) {
            viewRef.get().getActivity().
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.showDialog(viewRef.get().getActivity());
                        }
                    });
        }
    }

    /**
     * With no result or an empty account list it returns without any dialog or listener callback;
     * the dialog reports the choice back through onAccountSelected on this presenter.
     */
    private void showAccountSelection(VCSPProtectLoginResultV2 result) {
        if (result == null || result.accounts == null || result.accounts.size() == 0) {
            return;
        }
        accountDialog = new VCSPSelectAccountDialog(AppInfo.getAppContext(), account, result, 0, this);
        if (viewRef.get() != null) {
            VipDialog2 vipDialog = VipDialogFactory2.create(viewRef.get().getActivity(), accountDialog, "166");
            VCSPVipDialogManager.getInstance().showDialog(viewRef.get().getActivity(), vipDialog);
        }
    }

    /**
     * Maps authMode "1" to scene 2 and any other value, including null, to scene 1; for example
     * authScene "0" gives 1.
     */
    private int parseAuthScene(String authMode) {
        if ("1".equals(authMode)) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Wraps the challenge id, signature and URL in ChallengeParams and hands them to CryptoUtils
     * to open the challenge with the application context.
     */
    final void goToProtectQuestions(String url, String challengeId, String challengeSign) {
        ChallengeParams params = new ChallengeParams(challengeId, challengeSign, url);
        CryptoUtils.openChallenge(AppInfo.getAppContext(), params);
        LogUtils2.debug(ProtectLoginPresenter.class, "goToProtectQuestions");
    }

    /**
     * A null or non-VCSPRestResult response is reported with code -5 and index 10; smsResult is
     * stored before the code check, and only code 1 calls onStart.
     */
    private void handleSendSmsResult(Object r) {
        if (r == null || !(r instanceof VCSPRestResult)) {
            notifyError(-5, "数据异常", 10);
            return;
        }

        VCSPRestResult<VCSPQLoginSendSMSResult> result = (VCSPRestResult<VCSPQLoginSendSMSResult>) r;
        int code = result.code;
        final String msg = result.msg;
        smsResult = result.data;
        if (code != 1) {
            notifyError(code, msg, 10);
        } else {
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    private void handleAuthorizeResult(Object r, int requestCode) {
        new ModelResultHandler(this, requestCode).handleResult(r, requestCode);
    }

    /**
     * Task 11's handler either starts a further challenge or reports success, and its returned
     * data is kept for a later convenient-mode task 2.
     */
    private void handleChallengeResult(Object r) {
        watPullFaceModel = new ChallengeHandler(this).handleResult(r, 11);
    }

    /**
     * A null or non-VCSPRestResult response is dropped with no listener call; code other than 1 or
     * missing data goes to onRequestError with the task id.
     */
    private void handleProtectLoginResult(int requestCode, Object r) {
        if (r == null || !(r instanceof VCSPRestResult)) {
            return;
        }

        VCSPRestResult<VCSPProtectLoginResult> result = (VCSPRestResult<VCSPProtectLoginResult>) r;
        int code = result.code;
        if (code != 1 || result.data == null) {
            onRequestError(code, result.msg, requestCode);
            return;
        }
        protectResult = result.data;
        // Flag "0" turns the returned token into an authorization model and reports success at
        // once; "2" shows account selection; any other flag opens the challenge, and the last two
        // set state to 1.
        if (TextUtils.equals("0", protectResult.securityFlag)) {
            // 直接使用返回的 token 作为授权结果
            VCSPCheckSmsAndAuthorizeModel model = new VCSPCheckSmsAndAuthorizeModel();
            model.setTokenId(protectResult.tokenId);
            model.setTokenSecret(protectResult.tokenSecret);
            model.setUserId(protectResult.userId);
            onSmsAuthorized(model, requestCode);
        } else if (TextUtils.equals("2", protectResult.securityFlag)) {
            // 多个账号，需用户选择
            state = 1;
            // The cast requires a flag "2" response to be a VCSPProtectLoginResultV2 instance.
            showAccountSelection((VCSPProtectLoginResultV2) protectResult);
        } else {
            state = 1;
            goToProtectQuestions(protectResult.challengeUrl, protectResult.challengeId, protectResult.challengeSign);
        }
    }

    /**
     * The third argument is passed through unchanged; callers give a task id, the current state,
     * or 30 for a failed captcha.
     */
    final void notifyError(int code, String msg, int productIndex) {
        if (listener != null) {
            listener.onCheckFailed(code, msg, productIndex);
        }
    }

    private void notifySuccess(VCSPCheckSmsAndAuthorizeModel model, int requestCode) {
        if (listener != null) {
            listener.onCheckSuccess(model, requestCode);
        }
    }

    @Override
    public void onCancel(int taskId, Object... params) {
    }

    /**
     * Picks the request by task id and returns its raw response for onProcessData; unknown ids,
     * and convenient-mode task 2 without its inputs, return null.
     */
    @Override
    public Object onConnection(int taskId, Object... params) throws Exception {
        showLoading();

        switch (taskId) {
            case 10:
                //发送短信验证码
                String ticket = (String) params[0];
                String randstr = (String) params[1];
                String appId = (String) params[2];
                String extra = (String) params[3];
                return repository.
                        sendLoginSms(account, ticket, randstr, appId, extra);
            case 1:
                //安全身份认证（convenientLogin==false的时候才会请求此请求）
                VCSPDevData devData = VCSPDevData.getDevData(AppInfo.getAppContext());
                // params[0] and params[1] must be non-null since toString is called on them;
                // params[2] may be null and is then sent as null, and the device data goes as Gson
                // JSON.
                String securityId = params[0].toString();
                String authProtectAnswer = params[1].toString();
                String authTypeData = null;
                if (params[2] != null) {
                    authTypeData = params[2].toString();
                }
                return repository.loginByPassword(account, token,
                        securityId, authProtectAnswer, authTypeData, new Gson().toJson(devData));
            case 12:
                // Needs smsResult from an earlier task 10, since both processId and authScene come
                // from it.
                String processId = smsResult.processId;
                String authScene = smsResult.authScene;
                return repository.loginConvenientV2(account, processId, token, authScene);
            case 11:
                //验证短信验证码
                String smsCode = (String) params[0];
                return repository.checkSmsAndAuthorize(account, smsResult, smsCode, false, "");
            case 2:
                // 使用验证返回的 challengeToken 完成授权
                if (convenientLogin) {
                    String authToken = "";
                    if (params.length > 0) {
                        authToken = params[0].toString();
                    }
                    if (watPullFaceModel != null && smsResult != null && !TextUtils.isEmpty(authToken)) {
                        return repository.checkChallengeAndAuthorize(account,
                                smsResult.processId, smsResult.authScene, watPullFaceModel.getChallengeId(),
                                authToken);
                    }
                } else {
                    // Needs protectResult from task 1, onAccountSelected or ChallengeHandler for
                    // challengeId and processId; params[0] is the challenge token passed to
                    // startTask.
                    return repository.loginByChallenge(protectResult.challengeId, (String) params[0],
                            protectResult.processId);
                }

                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Counterpart of the registration in the constructor; until it is called the presenter keeps
     * receiving protect events.
     */
    public void unregister() {
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * Runs the base handling first, then hides the loading dialog that onConnection showed before
     * forwarding the error.
     */
    @Override
    public void onException(int taskId, Exception e, Object... params) {
        super.onException(taskId, e, params);
        LoadingDialogManager.dismissDialog();
        if (listener != null) {
            listener.onError(taskId, e, params);
        }
    }

    @Override
    public void onProcessData(int taskId, Object r, Object... params) throws Exception {
        super.onProcessData(taskId, r, params);

        // Dismissed before dispatching so the loading dialog closes whatever the result turns out
        // to be.
        LoadingDialogManager.dismissDialog();

        switch (taskId) {
            case 10:
                handleSendSmsResult(r);
                break;

            case 1:
                handleProtectLoginResult(taskId, r);
                break;
            case 11:
                handleChallengeResult(r);
                break;
            case 12:
                handleSmsAuthResult(r, taskId);
                break;
            case 2:
                // Password mode handles the result inline, convenient mode goes through
                // ModelResultHandler; a null or non-VCSPRestResult result matches neither branch
                // and nothing is reported.
                if (!convenientLogin && r instanceof VCSPRestResult) {
                    VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> result = (VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>) r;
                    int code = result.code;
                    if (code == 1 && result.data != null) {
                        VCSPCheckSmsAndAuthorizeModel authModel = result.data;
                        onSmsAuthorized(authModel, taskId);
                    } else {
                        onRequestError(code, result.msg, taskId);
                    }
                } else if (convenientLogin && r instanceof VCSPRestResult) {
                    handleAuthorizeResult(r, taskId);
                }

                break;
            default:
                break;
        }

    }

    /**
     * A null result is ignored, and a non-null one is cast without a type check; authorizeModel is
     * stored even when the code is not 1.
     */
    private void handleSmsAuthResult(Object r, int requestCode) {
        if (r != null) {
            VCSPRestResult<VCSPCheckSmsAndAuthorizeModel> result = (VCSPRestResult<VCSPCheckSmsAndAuthorizeModel>) r;
            int code = result.code;
            final String msg = result.msg;
            authorizeModel = result.data;
            if (code != 1) {
                notifyError(code, msg, requestCode);
            } else {
                notifySuccess(authorizeModel, requestCode);
            }
        }
    }

    /**
     * checkResult.message becomes the account and detail the token; the view must still be present
     * because viewRef.get() is used without a null check.
     */
    public void startLogin(CheckResult checkResult) {
        account = checkResult.message;
        token = checkResult.detail;
        CaptchaService service = VCSPCaptchaServiceFactory.INSTANCE.instance(viewRef.get().getActivity());
        CaptchaRequest request = new CaptchaRequest();
        request.setCancelable(true);
        Map<String, String> params = new HashMap<>();
        // Code 1 selects the password captcha scene keyed by login_name; any other code selects
        // the convenient scene keyed by contact_phone.
        if (checkResult.code == 1) {
            request.setScene("LOGIN_BY_PWD");
            params.put("login_name", checkResult.message);
            convenientLogin = false;
        } else {
            params.put("contact_phone", checkResult.message);
            request.setScene("LOGIN_BY_CONVENIENT");
            convenientLogin = true;
        }
        request.setParams(params);
        service.verify(request, new LoginCallback(this, checkResult));
    }

    /**
     * Bridges the captcha result into the task chain, using the saved CheckResult to choose
     * between the password task and the SMS task.
     */
    class LoginCallback implements CaptchaCallback {

        private final ProtectLoginPresenter presenter;
        private final CheckResult checkResult;

        LoginCallback(ProtectLoginPresenter presenter, CheckResult checkResult) {
            this.presenter = presenter;
            this.checkResult = checkResult;
        }

        @Override
        public void onClose() {
            if (presenter.listener != null) {
                presenter.listener.onFinish();
            }
        }

        @Override
        public void onResult(VCSPBaseError error, CaptchaResult captchaResult) {
            // On success the captcha ticket, randstr and extra are passed on: three params for
            // task 1, or those three plus "" for task 10.
            if (error.isSuccess()) {
                if (checkResult.code == 1) {
                    presenter.startTask(1,
                            captchaResult.getTicket(), captchaResult.getRandstr(),
                            captchaResult.getExtra());
                } else {
                    presenter.startTask(10,
                            captchaResult.getTicket(),
                            captchaResult.getRandstr(),
                            captchaResult.getExtra(),
                            "");
                }
            } else {
                // Captcha failures are reported with index 30, with the error's own code and
                // message.
                presenter.notifyError(error.getCode(), error.getMsg(), 30);
            }
        }
    }

    /**
     * Continues only when status is exactly "success" and the token is non-empty; otherwise, for
     * example with status "fail", it reports notifyError(5, "fail", state).
     */
    public void handleProtectLogin(String status, String challenge_token) {
        if (DeviceUtils.isNotEmpty(status) &&
                TextUtils.equals("success", status) && DeviceUtils.isNotEmpty(challenge_token)) {
            startTask(2, challenge_token);
        } else {
            notifyError(5, status, state);
        }
    }

    /**
     * Runs on the main thread and shows the saved step, which is 0 if no challenge has been
     * reached yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProtectCloseEvent(VCSPProtectCloseEvent event) {
        VcspAuthView view = viewRef.get();
        if (view != null) {
            view.showStep(state);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProtectLoginEvent(VCSPProtectLoginEvent event) {
        handleProtectLogin(event.status, event.challengeToken);
    }

    public void submitSmsCode(String smsCheckCode) {
        startTask(11, smsCheckCode);
    }

    /**
     * Same as notifySuccess: the model and request code are passed to onCheckSuccess.
     */
    @Override
    public void onSmsAuthorized(VCSPCheckSmsAndAuthorizeModel model, int requestCode) {
        if (listener != null) {
            listener.onCheckSuccess(model, requestCode);
        }
    }

    @Override
    public void onRequestError(int code, String msg, int requestCode) {
        notifyError(code, msg, requestCode);
    }

    @Override
    public void onFailure(int taskId, Exception e, Object... params) {
        if (listener != null) {
            listener.onError(taskId, e, params);
        }
    }

    /**
     * Replaces protectResult with the chosen account so that password-mode task 2 uses that
     * account's challengeId and processId.
     */
    @Override
    public void onAccountSelected(VCSPProtectLoginResult result) {
        this.protectResult = result;
        goToProtectQuestions(result.challengeUrl, result.challengeId, result.challengeSign);
    }

    class ChallengeHandler extends ResultHandler<VCSPCheckSmsAndAuthorizeModel> {
        private final ProtectLoginPresenter presenter;

        ChallengeHandler(ProtectLoginPresenter presenter) {
            this.presenter = presenter;
        }

        /**
         * An empty tokenSecret means another challenge: a new protectResult keeps the challenge
         * and process ids, state becomes 11, and the challenge opens; otherwise success is
         * reported with index 11.
         */
        @Override
        protected void onSuccess(VCSPCheckSmsAndAuthorizeModel model) {
            // 没有 tokenSecret 时需要继续走安全验证
            if (TextUtils.isEmpty(model.getTokenSecret())) {
                presenter.protectResult = new VCSPProtectLoginResult();
                presenter.protectResult.challengeId = model.getChallengeId();
                presenter.protectResult.processId = model.getProcessId();
                presenter.state = 11;
                presenter.goToProtectQuestions(model.getChallengeUrl(),
                        model.getChallengeId(), model.getChallengeSign());
            } else {
                if (presenter.listener != null) {
                    presenter.listener.onCheckSuccess(model, 11);
                }
            }
        }
    }

    class ModelResultHandler extends ResultHandler<VCSPCheckSmsAndAuthorizeModel> {
        private final ProtectLoginPresenter presenter;
        private final int requestCode;

        ModelResultHandler(ProtectLoginPresenter presenter, int requestCode) {
            this.presenter = presenter;
            this.requestCode = requestCode;
        }

        @Override
        protected void onSuccess(VCSPCheckSmsAndAuthorizeModel model) {
            if (presenter.listener != null) {
                presenter.listener.onCheckSuccess(model, requestCode);
            }
        }
    }

    /**
     * Inner class that reads the presenter's smsResult and viewRef; it returns result.data
     * whatever the code, and a non-VCSPRestResult input is reported with code 5.
     */
    class ResultHandler<T> {
        public T handleResult(Object r, int requestCode) {
            T data = null;
            if (r instanceof VCSPRestResult) {
                VCSPRestResult<T> result = (VCSPRestResult) r;
                int code = result.code;
                final String msg = result.msg;
                data = result.data;
                if (code == 1) {
                    onSuccess(data);

                } else if (code == 70309) {

                    // 需要进一步验证，按 authScene 选择验证步骤
                    int scene = parseAuthScene(smsResult.authScene);
                    // Code 70309 asks the view for another step chosen from smsResult.authScene,
                    // for example "1" gives requestStep(2, presenter).
                    if (viewRef.get() != null) {
                        viewRef.get().requestStep(scene, ProtectLoginPresenter.this);
                    }

                } else {
                    notifyError(code, msg, requestCode);
                }
            } else {
                notifyError(5, "验证短信验证码数据异常", requestCode);
            }
            return data;
        }

        /**
         * Default does nothing, so a subclass that does not override it ignores code 1.
         */
        protected void onSuccess(T t) {
        }
    }
}
