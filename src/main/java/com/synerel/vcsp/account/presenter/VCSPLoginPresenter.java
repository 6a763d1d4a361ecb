/*
 * Runs a two-path Android login: a captcha check comes first, then either password login or SMS
 * login. Either path may detour through a security challenge page, a multi-account choice or a
 * set-password step. Requests go through asyncTask: onConnection picks the VCSPUserService call
 * for each action code, and onProcessData routes the returned VCSPRestResult to a handler that
 * reports to the VCSPLoginResultListener. Fields such as userName, the send-SMS result,
 * isQuickLogin, protectLoginResult and closeProtectType carry state between steps, so the SMS must
 * be sent before checking it, convenient login or SMS-mode token exchange. The constructor
 * registers on the event bus for challenge outcomes, and onDestroy must be called to unregister.
 */
package com.synerel.vcsp.account.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.synerel.vcsp.account.api.login.VCSPILoginView;
import com.synerel.vcsp.account.api.login.VCSPLoginParams;
import com.synerel.vcsp.account.api.login.VCSPLoginResultListener;
import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.account.model.VCSPDevData;
import com.synerel.vcsp.account.model.VCSPProtectLoginResult;
import com.synerel.vcsp.account.model.VCSPProtectLoginResultV2;
import com.synerel.vcsp.account.model.VCSPQLoginSendSMSResult;
import com.synerel.vcsp.account.service.VCSPUserService;
import com.synerel.vcsp.account.view.VCSPSelectAccountDialog;
import com.synerel.vcsp.captcha.api.VCSPCaptchaServiceFactory;
import com.synerel.vcsp.captcha.api.VCSPICaptchaService;
import com.synerel.vcsp.captcha.api.VCSPIVerificationCallback;
import com.synerel.vcsp.captcha.api.VCSPVerificationConfig;
import com.synerel.vcsp.captcha.api.VCSPVerificationResult;
import com.synerel.vcsp.common.event.VCSPVipEventbus;
import com.synerel.vcsp.common.event.security.VCSPProtectCloseEvent;
import com.synerel.vcsp.common.event.security.VCSPProtectLoginEvent;
import com.synerel.vcsp.common.model.VCSPBaseError;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.common.task.VCSPBaseTaskPresenter;
import com.synerel.vcsp.common.ui.progress.VCSPSimpleProgressDialog;
import com.synerel.vcsp.common.ui.vipdialog.VCSPVipDialog;
import com.synerel.vcsp.common.ui.vipdialog.VCSPVipDialogFactory;
import com.synerel.vcsp.common.ui.vipdialog.VCSPVipDialogManager;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.security.api.VCSPSecurityBasicService;
import com.synerel.vcsp.security.challenge.VCSPChallengeConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VCSPLoginPresenter extends VCSPBaseTaskPresenter
        implements VCSPSelectAccountDialog.ISelectAccountDialog, VCSPILoginView.ISetPasswordListener {
    /**
     * Action codes passed to asyncTask and handed back to the listener as the action of a success
     * or failure; VIP_VERIFY_CODE_ERROR is only used as the action when the captcha itself fails.
     */
    public static final int VIP_LOGIN_V5 = 1;

    public static final int VIP_EXCHANGE_TOKEN_V2 = 2;
    public static final int VIP_CHALLENGE_CODE_ERROR = 31;
    public static final int VIP_VERIFY_CODE_ERROR = 30;
    public static final int ACTION_CAPTCHA_CHECK_SMS = 11;
    public static final int ACTION_CAPTCHA_SEND_SMS = 10;
    public static final int ACTION_CAPTCHA_CONVENIENT_LOGIN = 12;

    /**
     * Compared with VCSPRestResult.code; any other code is treated as a failure and passed on
     * unchanged.
     */
    private final int CODE_SUCCESS = 1;
    public final int CODE_UNDEFINE = -99;
    /**
     * Held weakly so the presenter does not keep the screen alive; get() can return null once the
     * view is gone, which is why most callers check it.
     */
    private WeakReference<VCSPILoginView> iLoginView;
    private String userName;
    /**
     * Set by login() and replaced by setPassword(); read from the field by the VIP_LOGIN_V5 and
     * convenient-login requests.
     */
    private String userPassword;
    private VCSPCheckSmsAndAuthorizeModel loginResult;
    private VCSPLoginResultListener loginResultListener;

    private VCSPUserService userService;
    /**
     * Stored from the send-SMS response before its code is checked, so it may hold failure data;
     * null until a send-SMS response arrives. Check SMS, convenient login, quick token exchange
     * and the 70309 branch all read it.
     */
    private VCSPQLoginSendSMSResult mQLoginSendSMSResult;

    // quick login
    private boolean isQuickLogin;
    /**
     * Holds whatever data the check-SMS response carried, even on failure; its challengeId is used
     * later by the SMS-mode token exchange.
     */
    private VCSPCheckSmsAndAuthorizeModel checkSmsAndAuthorizeModel;

    // protect
    private VCSPProtectLoginResult protectLoginResult;
    /**
     * Action code reported when a challenge fails or its page closes; stays 0 if no challenge was
     * started from this presenter.
     */
    private int closeProtectType;
    private VCSPSelectAccountDialog selectAccountDialog;

    public VCSPLoginPresenter(VCSPILoginView iLogin, VCSPLoginResultListener loginResultListener) {
        this.iLoginView = new WeakReference<>(iLogin);
        this.loginResultListener = loginResultListener;
        this.userService = new VCSPUserService();

        // Registration failure is only logged, so the presenter still works but never receives
        // challenge events.
        try {
            // 监听安全事件
            VCSPVipEventbus.getDefault().register(this);
        } catch (Exception e) {
            VCSPMyLog.error(getClass(), e);
        }
    }

    /* 短信验证后设置密码 */
    @Override
    public void setPassword(String password) {
        // The request reads userPassword from the field rather than from the argument, so it must
        // be stored before the task starts.
        this.userPassword = password;
        asyncTask(ACTION_CAPTCHA_CONVENIENT_LOGIN, password);
    }

    /**
     * Maps the SMS auth scene to an op for the set-password view: "1" gives 2, and any other
     * value, including null, gives 1.
     */
    private int authScene2Op(String authScene) {
        return "1".equals(authScene) ? 2 : 1;
    }

    /**
     * Shared parsing for check-SMS and challenge-token responses; each caller overrides
     * handleSuccess, and the data is returned whatever the code so callers can keep it.
     */
    private class LoginHandler<T> {

        /**
         * handleCheckSMSV2 和 handleCheckChallengeTokenAndAuth 公用的
         *
         * @param result
         * @param op
         * @return
         */
        public T handleDataResponse(Object result, int op) {
            T resultData = null;
            if (result instanceof VCSPRestResult) {
                VCSPRestResult value = (VCSPRestResult) result;
                int code = value.code;
                String msg = value.msg;
                resultData = (T) value.data;
                if (code == CODE_SUCCESS) {
                    handleSuccess(resultData);
                } else if (code == 70309) {
                    //提示用户设置密码，写成一个回调接口，写到IloginView里
                    int authOp = authScene2Op(mQLoginSendSMSResult.authScene);//设置op
                    if (iLoginView.get() != null) {
                        iLoginView.get().showSetPasswordView(authOp, VCSPLoginPresenter.this);
                    }
                } else {
                    handleLoginFail(code, msg, op);
                }
            } else {
                // 数据异常
                handleLoginFail(5, "验证短信验证码数据异常", op);
            }
            return resultData;
        }

        protected void handleSuccess(T resultData) {

        }
    }

    private void handleQLoginV2(Object result, int action) {
        // A null result produces no listener callback at all.
        if (result != null) {
            VCSPRestResult value = (VCSPRestResult) result;
            int code = value.code;
            String msg = value.msg;
            loginResult = (VCSPCheckSmsAndAuthorizeModel) value.data;
            if (code == CODE_SUCCESS) {
                handleLoginSuccess(loginResult, action);
            } else {
                handleLoginFail(code, msg, action);
            }
        }
    }

    private void handleCheckSMSV2(Object result) {
        checkSmsAndAuthorizeModel = new LoginHandler<VCSPCheckSmsAndAuthorizeModel>() {
            @Override
            protected void handleSuccess(VCSPCheckSmsAndAuthorizeModel resultData) {
                if (resultData == null) {
                    handleLoginFail(5, "验证短信验证码数据异常", ACTION_CAPTCHA_CHECK_SMS);
                    return;
                }
                // An empty token secret means the server wants a security challenge. The challenge
                // ids are kept for the later exchange, and failures are reported as
                // ACTION_CAPTCHA_CHECK_SMS. Because isQuickLogin is true, a "success" event leads
                // to checkChallengeTokenAndAuth rather than exchangeTokenV2.
                if (TextUtils.isEmpty(resultData.getTokenSecret())) {
                    protectLoginResult = new VCSPProtectLoginResult();
                    protectLoginResult.challengeId = resultData.getChallengeId();
                    protectLoginResult.processId = resultData.getProcessId();
                    closeProtectType = ACTION_CAPTCHA_CHECK_SMS;
                    goToProtectQuestions(resultData.getChallengeUrl(), resultData.getChallengeId(), resultData.getChallengeSign());
                } else if (loginResultListener != null) {
                    loginResultListener.loginSuccess(resultData, ACTION_CAPTCHA_CHECK_SMS);
                }
            }
        }.handleDataResponse(result, ACTION_CAPTCHA_CHECK_SMS);
    }

    private void handleCaptchaSendSmsResp(Object result) {
        if (result != null && result instanceof VCSPRestResult) {
            VCSPRestResult value = (VCSPRestResult) result;
            int code = value.code;
            String msg = value.msg;
            this.mQLoginSendSMSResult = (VCSPQLoginSendSMSResult) value.data;
            // On success nothing is passed to the listener beyond the signal; the SMS code is
            // entered later through qLoginCheckSms.
            if (code != CODE_SUCCESS) {
                handleLoginFail(code, msg, ACTION_CAPTCHA_SEND_SMS);
            } else {
                if (loginResultListener != null) {
                    loginResultListener.sendSmsSuccess();
                }
            }
        } else {
            // 数据异常
            handleLoginFail(-5, "数据异常", ACTION_CAPTCHA_SEND_SMS);
        }
    }

    /**
     * 验证 challenge token & auth
     */
    private void handleCheckChallengeTokenAndAuth(Object result, final int action) {
        // Success forwards the data even when it is null, unlike the check-SMS handler.
        new LoginHandler<VCSPCheckSmsAndAuthorizeModel>() {
            @Override
            protected void handleSuccess(VCSPCheckSmsAndAuthorizeModel resultData) {
                if (loginResultListener != null) {
                    loginResultListener.loginSuccess(resultData, action);
                }
            }
        }.handleDataResponse(result, action);

    }

    private void handleLoginSuccess(VCSPCheckSmsAndAuthorizeModel loginResult, int action) {
        if (loginResultListener != null) {
            loginResultListener.loginSuccess(loginResult, action);
        }
    }

    private void handleLoginFail(int code, String msg, int action) {
        if (loginResultListener != null) {
            loginResultListener.loginFail(code, msg, action);
        }
    }

    @Override
    public Object onConnection(int param, Object... obj) throws Exception {
        // 显示开始请求
        showProgressDialog();

        switch (param) {
            case ACTION_CAPTCHA_SEND_SMS:
                // Arguments come from the captcha result in login(): sid, captcha id, ticket, then
                // a scene that login() passes as "".
                String sid = (String) obj[0];
                String captchaId = (String) obj[1];
                String ticket = (String) obj[2];
                String scene = (String) obj[3];
                return userService.qLoginSendSms(userName, sid, captchaId, ticket, scene);

            case ACTION_CAPTCHA_CHECK_SMS:
                // obj[0] is the SMS code entered by the user.
                return userService.qLoginCheckSms(userName, mQLoginSendSMSResult, (String) obj[0], false, "");

            case VIP_LOGIN_V5:
                VCSPDevData devData = VCSPDevData.getDevData(VCSPCommonsConfig.getContext());
                // The captcha sid, captcha id and ticket are passed on as client token, client
                // uuid and ua; device data is serialised to JSON with Gson.
                String clientToken = obj[0].toString();
                String clientUuid = obj[1].toString();
                Object obj3 = obj[2];
                String ua = null;
                if (obj3 != null) {
                    ua = obj3.toString();
                }
                return userService.oauthLogin(userName, userPassword, clientToken, clientUuid, ua, new Gson().toJson(devData));
            case VIP_EXCHANGE_TOKEN_V2:
                // SMS mode: without a stored check-SMS model, send-SMS result and non-empty
                // challenge token, null is returned and onProcessData then makes no callback.
                if (isQuickLogin) {
                    String checkAuthCode = "";
                    if (obj.length > 0) {
                        checkAuthCode = obj[0].toString();
                    }
                    if (checkSmsAndAuthorizeModel != null && mQLoginSendSMSResult != null && !TextUtils.isEmpty(checkAuthCode)) {
                        return userService.checkChallengeTokenAndAuth(userName, mQLoginSendSMSResult.processId, mQLoginSendSMSResult.authScene,
                                checkSmsAndAuthorizeModel.getChallengeId(), checkAuthCode);
                    }
                    return null;
                } else {
                    // Password mode uses the challenge ids from the V5 login result or from the
                    // account picked in goToProtectLogin, plus the challenge token in obj[0].
                    return userService.exchangeTokenV2(protectLoginResult.challengeId, (String)obj[0], protectLoginResult.processId);
                }

            case ACTION_CAPTCHA_CONVENIENT_LOGIN:
                // Requires a prior successful send-SMS response for processId and authScene.
                String processId = mQLoginSendSMSResult.processId;
                String authScene = mQLoginSendSMSResult.authScene;
                return userService.convenientCaptchaLogin(userName, processId, userPassword, authScene);
            default:
                break;
        }

        return null;
    }

    @Override
    public void onProcessData(int action, Object obj, Object... param) throws Exception {
        super.onProcessData(action, obj, param);

        // 隐藏加载中
        VCSPSimpleProgressDialog.dismiss();
        // Each response is matched back to its handler by the action code it was started with.
        switch (action) {
            case ACTION_CAPTCHA_CONVENIENT_LOGIN:
                handleQLoginV2(obj, action);
                break;
            case ACTION_CAPTCHA_CHECK_SMS:
                // 短信验证
                handleCheckSMSV2(obj);
                break;
            case ACTION_CAPTCHA_SEND_SMS:
                // 验证码发送短信
                handleCaptchaSendSmsResp(obj);
                break;
            case VIP_LOGIN_V5:
                handleLoginV5(action, obj);
                break;
            case VIP_EXCHANGE_TOKEN_V2:
                // Password mode: success with null data is reported as a failure that carries code
                // 1.
                if (!isQuickLogin && obj instanceof VCSPRestResult) {//密码登录
                    VCSPRestResult value = (VCSPRestResult) obj;
                    int code = value.code;

                    VCSPCheckSmsAndAuthorizeModel resultData = null;
                    if (code == CODE_SUCCESS) {
                        resultData = (VCSPCheckSmsAndAuthorizeModel) value.data;
                        if (resultData != null) {
                            loginSuccess(resultData, action);
                            return;
                        }
                    }
                    // 验证失败
                    loginFail(code, value.msg, action);
                } else if (isQuickLogin && obj instanceof VCSPRestResult) {//短信登录
                    handleCheckChallengeTokenAndAuth(obj, action);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(int action, Object... obj) {
    }

    @Override
    public void onException(int action, Exception e, Object... obj) {
        // The progress dialog is dismissed here too, so it does not stay on screen after a thrown
        // request.
        super.onException(action, e, obj);
        // 隐藏加载中
        VCSPSimpleProgressDialog.dismiss();

        if (loginResultListener != null) {
            loginResultListener.loginException(action, e, obj);
        }
    }

    /**
     * 保护页返回结果
     */
    public void protectLoginResult(String loginResult, String challengeToken) {
        // 登录成功
        if (VCSPSDKUtils.notNull(loginResult) && TextUtils.equals("success", loginResult)
                && VCSPSDKUtils.notNull(challengeToken)) {
            asyncTask(VIP_EXCHANGE_TOKEN_V2, challengeToken);
        } else {
            // 保护登录未成功
            handleLoginFail(5, loginResult, closeProtectType);
        }
    }

    /**
     * 安全网页
     */
    private void goToProtectQuestions(String challengeUrl, String challengeId, String riskToken) {
        // The challenge sign from the response is passed in as riskToken; the outcome arrives
        // later as a VCSPProtectLoginEvent.
        VCSPChallengeConfig config = new VCSPChallengeConfig(challengeId, riskToken, challengeUrl);
        VCSPSecurityBasicService.challenge(VCSPCommonsConfig.getContext(), config);
        VCSPMyLog.debug(VCSPLoginPresenter.class, "goToProtectQuestions");
    }

    @Override
    public void goToProtectLogin(VCSPProtectLoginResult loginResult) {
        this.protectLoginResult = loginResult;
        goToProtectQuestions(loginResult.challengeUrl, loginResult.challengeId, loginResult.challengeSign);
    }

    /**
     * Type 1 means password login; any other type means SMS login. The captcha runs first, and its
     * sid, captcha id and ticket feed either the V5 login or the send-SMS request.
     */
    public void login(final VCSPLoginParams params) {
        this.userName = params.userName;
        this.userPassword = params.psw;
        VCSPICaptchaService iCaptchaService = VCSPCaptchaServiceFactory.INSTANCE.instance(iLoginView.get().getActivity());
        VCSPVerificationConfig config = new VCSPVerificationConfig();
        config.setDarkMode(true);
        Map<String, Object> sceneOption = new HashMap<>();
        if (params.type == 1) {
            config.setScene("LOGIN_BY_PWD");
            sceneOption.put("login_name", params.userName);
            this.isQuickLogin = false;
        } else {
            config.setScene("LOGIN_BY_CONVENIENT");
            sceneOption.put("contact_phone", params.userName);
            this.isQuickLogin = true;
        }
        config.setSceneOption(sceneOption);
        iCaptchaService.verify(config, new VCSPIVerificationCallback() {
            @Override
            public void completion(VCSPBaseError error, VCSPVerificationResult result) {
                if (error.isSuccess()) {
                    if (params.type == 1) {
                        asyncTask(VIP_LOGIN_V5, result.getSid(), result.getCaptchaId(), result.getTicket());
                    } else {
                        asyncTask(ACTION_CAPTCHA_SEND_SMS, result.getSid(), result.getCaptchaId(), result.getTicket(), "");
                    }
                } else {
                    // 验证失败
                    handleLoginFail(error.getCode(), error.getMsg(), VIP_VERIFY_CODE_ERROR);
                }
            }

            @Override
            public void verifyCancel() {
                if (loginResultListener != null) {
                    loginResultListener.loginCancel();
                }
            }
        });
    }

    /**
     * qLogin
     *
     * @param smsCode
     */
    public void qLoginCheckSms(final String smsCode) {
        // Must follow a send-SMS response, since the request reads mQLoginSendSMSResult.
        asyncTask(ACTION_CAPTCHA_CHECK_SMS, smsCode);
    }

    /**
     * 登录
     *
     * @param action
     * @param obj
     */
    private void handleLoginV5(int action, Object obj) {
        if (obj != null && obj instanceof VCSPRestResult) {
            VCSPRestResult value = (VCSPRestResult) obj;
            int code = value.code;
            if (code != CODE_SUCCESS) {
                loginFail(code, value.msg, action);
                return;
            }
            Object data = value.data;
            if (data != null) {
                this.protectLoginResult = (VCSPProtectLoginResult) data;
                if (TextUtils.equals("0", protectLoginResult.securityFlag)) {
                    // 不需要保护执行登录
                    VCSPCheckSmsAndAuthorizeModel result = new VCSPCheckSmsAndAuthorizeModel();
                    result.setTokenId(this.protectLoginResult.tokenId);
                    result.setTokenSecret(this.protectLoginResult.tokenSecret);
                    result.setUserId(this.protectLoginResult.userId);
                    loginSuccess(result, action);
                } else if (TextUtils.equals("2", protectLoginResult.securityFlag)) {
                    // 多账号返回
                    closeProtectType = VIP_LOGIN_V5;
                    // The cast assumes the service returned a VCSPProtectLoginResultV2 when the
                    // flag is "2".
                    showSelectAccountDialog((VCSPProtectLoginResultV2) protectLoginResult);
                } else {
                    // 需要保护的情况
                    closeProtectType = VIP_LOGIN_V5;
                    goToProtectQuestions(protectLoginResult.challengeUrl, protectLoginResult.challengeId,
                            protectLoginResult.challengeSign);
                }
            } else {
                loginFail(code, value.msg, action);
            }
        }
    }

    @Override
    public void loginFail(int code, String msg, int action) {
        handleLoginFail(code, msg, action);
    }

    @Override
    public void loginSuccess(VCSPCheckSmsAndAuthorizeModel loginResult, int type) {
        if (loginResultListener != null)
            loginResultListener.loginSuccess(loginResult, type);
    }

    @Override
    public void loginException(int action, Exception e, Object... obj) {
        if (loginResultListener != null) {
            loginResultListener.loginException(action, e, obj);
        }
    }

    /**
     * Delivered on the main thread, so the follow-up asyncTask starts from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProtectLoginEvent(VCSPProtectLoginEvent event) {
        protectLoginResult(event.status, event.challengeToken);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProtectCloseEvent(VCSPProtectCloseEvent event) {
        VCSPILoginView view = iLoginView.get();
        if (view != null)
            view.onProtectCloseEvent(closeProtectType);
    }

    public void onDestroy() {
        VCSPVipEventbus.getDefault().unregister(this);
    }

    /**
     * With a null result or an empty account list it returns without any listener callback, so the
     * login neither succeeds nor fails.
     */
    private void showSelectAccountDialog(VCSPProtectLoginResultV2 result) {
        if (result == null) {
            return;
        }
        List<VCSPProtectLoginResultV2.Account> accounts = result.accounts;
        if (accounts == null || accounts.size() == 0) {
            return;
        }

        // Starts at index 0 with the entered user name; the dialog reports its choice back through
        // this presenter.
        selectAccountDialog = new VCSPSelectAccountDialog(VCSPCommonsConfig.getContext(), userName, result, 0, this);
        if (iLoginView.get() != null) {
            VCSPVipDialog dialog = VCSPVipDialogFactory.CreateDialog(iLoginView.get().getActivity(), selectAccountDialog, "166");
            VCSPVipDialogManager.getInstance().show(iLoginView.get().getActivity(), dialog);
        }
    }

    private void showProgressDialog() {
        if (iLoginView.get() != null) {
            // The view is checked again inside the Runnable because it may be released before the
            // UI thread runs it.
            iLoginView.get().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VCSPILoginView view = iLoginView.get();
                    if (view != null) {
                        VCSPSimpleProgressDialog.show(view.getActivity());
                    }
                }
            });
        }
    }
}
