/*
 * Drives phone-number registration as a chain of asynchronous steps whose request codes are the
 * STEP_* constants, reporting every outcome to one listener. A call to register with only a phone
 * number runs a picture captcha, then STEP_QUERY_REGISTER, whose reply supplies pid, and that
 * chains into STEP_GET_SMS. A later call that also carries the SMS code and a valid password runs
 * STEP_CHECK_SMS and, on success, STEP_REGISTER. Both of those send the stored pid, so the
 * phone-only call has to succeed on the same instance first. onConnection builds each request and
 * onProcessData reads each reply and decides the next step.
 */
package com.synerel.vcsp.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.synerel.vcsp.account.api.login.VCSPLoginResultListener;
import com.synerel.vcsp.account.api.register.VCSPRegisterParams;
import com.synerel.vcsp.account.model.VCSPCheckRegisterResult;
import com.synerel.vcsp.account.model.VCSPCheckSmsAndAuthorizeModel;
import com.synerel.vcsp.account.model.VCSPUserResult;
import com.synerel.vcsp.account.service.VCSPUserService;
import com.synerel.vcsp.account.utils.VCSPUserCenterUtils;
import com.synerel.vcsp.captcha.api.VCSPCaptchaServiceFactory;
import com.synerel.vcsp.captcha.api.VCSPICaptchaService;
import com.synerel.vcsp.captcha.api.VCSPIVerificationCallback;
import com.synerel.vcsp.captcha.api.VCSPVerificationConfig;
import com.synerel.vcsp.captcha.api.VCSPVerificationResult;
import com.synerel.vcsp.common.model.VCSPBaseError;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.common.task.VCSPBaseTaskPresenter;
import com.synerel.vcsp.common.ui.progress.VCSPSimpleProgressDialog;
import com.synerel.vcsp.common.utils.VCSPMyLog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册流程
 */
public class VCSPRegisterPresenter extends VCSPBaseTaskPresenter {
    /**
     * Receives every success, failure and exception; each call site checks it for null, so a null
     * listener just silences the flow.
     */
    private VCSPLoginResultListener loginResultListener;
    private VCSPUserService userService;
    /**
     * Each step number is both the requestCode given to asyncTask and the code handed back to the
     * listener, so callers can tell which stage finished or failed.
     */
    public static final int STEP_QUERY_REGISTER = 1;
    public static final int STEP_GET_SMS = 2;
    public static final int STEP_CHECK_SMS = 3;
    public static final int STEP_REGISTER = 4;

    /**
     * Set only by a successful STEP_QUERY_REGISTER reply and sent by STEP_CHECK_SMS and
     * STEP_REGISTER; until then it stays at its empty start value.
     */
    private String pid = "";

    private Activity activity;

    public VCSPRegisterPresenter(Activity activity, VCSPLoginResultListener listener) {
        this.activity = activity;
        this.loginResultListener = listener;

        userService = new VCSPUserService();

        // A failure to register on the default bus is only logged, so construction still
        // completes; onDestroy must be called later to unregister.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            VCSPMyLog.error(getClass(), ex);
        }

    }

    /**
     * Cancellation sends nothing to the listener.
     */
    @Override
    public void onCancel(int requestCode, Object... param) {

    }

    /**
     * 如果是注册第一次调用，直接调用验证码接口 如果是检验验证码、是否会员注册，需要先等到图片验证码成功再调用
     * 
     * @param registerParams
     */
    public void register(VCSPRegisterParams registerParams) {
        // The full path needs phone, code and password all non-empty and a password that passes
        // isPasswordMatch. If phone and code are set but the password fails that check, the
        // else-if branch runs and the captcha and query stage start again instead of reporting an
        // error.
        if (!TextUtils.isEmpty(registerParams.phoneNum) && !TextUtils.isEmpty(registerParams.code)
                && !TextUtils.isEmpty(registerParams.psw)
                && VCSPUserCenterUtils.isPasswordMatch(registerParams.psw)) {
            doRegister(registerParams);
        } else if (!TextUtils.isEmpty(registerParams.phoneNum)) {
            queryRegister(registerParams);
        } else {
            // Code 6 with requestCode -1 marks bad input rather than a failed step.
            loginFail(6, "注册参数错误", -1);
        }
    }

    /**
     * 注册
     */
    private void doRegister(VCSPRegisterParams params) {
        // Skips the captcha and query stage, so it depends on pid already being set by an earlier
        // phone-only call on this instance.
        asyncTask(STEP_CHECK_SMS, params);
    }

    /**
     * 校验用户是否已经注册,验证码验证调用位置
     */
    private void queryRegister(VCSPRegisterParams registerParams) {
        VCSPICaptchaService iCaptchaService = VCSPCaptchaServiceFactory.INSTANCE.instance(activity);
        VCSPVerificationConfig verificationConfig = new VCSPVerificationConfig();
        verificationConfig.setDarkMode(true);
        // The scene string and the login_name option tell the captcha service which action is
        // being verified and for which account.
        verificationConfig.setScene("REGISTER_BY_PWD");

        Map<String, Object> sceneOption = new HashMap<>();
        sceneOption.put("login_name", registerParams.phoneNum);
        verificationConfig.setSceneOption(sceneOption);

        iCaptchaService.verify(verificationConfig, new VCSPIVerificationCallback() {
            @Override
            public void completion(VCSPBaseError error, VCSPVerificationResult result) {
                // The sid, captchaId and ticket from the captcha result go to the query step in
                // this order, matching param[0..3] in onConnection.
                if (error.isSuccess()) {
                    asyncTask(STEP_QUERY_REGISTER, registerParams.phoneNum, result.getSid(), result.getCaptchaId(),
                            result.getTicket());
                } else {

                    // A captcha failure is passed on with the captcha's own code and message,
                    // tagged as STEP_QUERY_REGISTER.
                    if (loginResultListener != null) {
                        loginResultListener.loginFail(error.getCode(), error.getMsg(), STEP_QUERY_REGISTER);
                    }
                }
            }

            // A cancelled captcha ends the flow with no listener callback.
            @Override
            public void verifyCancel() {

            }
        });

    }

    @Override
    public Object onConnection(int requestCode, Object... param) throws Exception {
        // The dialog is opened for every step and closed in onProcessData or onException.
        showProgressDialog();

        Object req = null;
        VCSPRegisterParams registerParams = null;
        switch (requestCode) {

        case STEP_QUERY_REGISTER:
            String phoneNum = (String) param[0];
            String sid = (String) param[1];
            String captchaId = (String) param[2];
            String ticket = (String) param[3];
            req = userService.getCheckRegisterMobile(phoneNum, sid, captchaId, ticket);
            break;
        case STEP_GET_SMS:
            String phoneNumber = (String) param[0];
            req = userService.getSmsCaptcha(phoneNumber);
            break;
        case STEP_CHECK_SMS:
            registerParams = (VCSPRegisterParams) param[0];
            req = userService.getCheckSmsCaptcha(pid, registerParams.code);
            break;
        case STEP_REGISTER:
            registerParams = (VCSPRegisterParams) param[0];
            req = userService.postAuthRegister(pid, registerParams.psw);
            break;
        // An unknown code reports failure and returns null as the request.
        default:

            loginFail(6, "step error", -1);
            break;
        }

        return req;
    }

    @Override
    public void onProcessData(int requestCode, Object cacheObject, Object... param) throws Exception {
        super.onProcessData(requestCode, cacheObject, param);
        // Closing the dialog before the switch means it is closed for every step, including
        // failures.
        VCSPSimpleProgressDialog.dismiss();

        switch (requestCode) {
        case STEP_QUERY_REGISTER:
            if (cacheObject != null && (cacheObject instanceof VCSPRestResult)) {
                VCSPRestResult registerMobileResult = (VCSPRestResult) cacheObject;
                // Success needs code 1 and data present. The data is cast to
                // VCSPCheckRegisterResult and its pid is kept for the later SMS check and register
                // steps.
                if (registerMobileResult.code == 1 && registerMobileResult.data != null) {
                    pid = ((VCSPCheckRegisterResult) registerMobileResult.data).pid;
                    // The new pid is the single argument, which the STEP_GET_SMS branch of
                    // onConnection reads as param[0].
                    asyncTask(STEP_GET_SMS, pid);
                } else {
                    VCSPMyLog.debug(getClass(), "error code = " + registerMobileResult.code
                            + " , msg = " + registerMobileResult.msg);
                    loginFail(registerMobileResult.code, registerMobileResult.msg, requestCode);
                }
            } else {
                loginFail(5, "error data", requestCode);
            }
            break;
        case STEP_GET_SMS:
            if (cacheObject != null && (cacheObject instanceof VCSPRestResult)) {
                VCSPRestResult smsCaptchaResult = (VCSPRestResult) cacheObject;
                if (smsCaptchaResult.code == 1) {
                    // A null result with STEP_GET_SMS tells the listener that the SMS stage is
                    // done and the user can enter the code for the second register call.
                    if (loginResultListener != null)
                        loginResultListener.loginSuccess(null, requestCode);
                } else {
                    VCSPMyLog.debug(getClass(), "error code = " + smsCaptchaResult.code + " , msg = "
                            + smsCaptchaResult.msg);
                    loginFail(smsCaptchaResult.code, smsCaptchaResult.msg, requestCode);
                }
            } else {
                loginFail(5, "error data", requestCode);
            }
            break;
        case STEP_CHECK_SMS:
            if (cacheObject != null && (cacheObject instanceof VCSPRestResult)) {
                VCSPRestResult checkSmsCaptchaResult = (VCSPRestResult) cacheObject;
                if (checkSmsCaptchaResult.code == 1) {
                    // The same params object goes forward, so STEP_REGISTER reads its psw together
                    // with the pid kept earlier.
                    asyncTask(STEP_REGISTER, (VCSPRegisterParams) param[0]);
                } else {
                    VCSPMyLog.debug(getClass(), "error code = " + checkSmsCaptchaResult.code
                            + " , msg = " + checkSmsCaptchaResult.msg);
                    loginFail(checkSmsCaptchaResult.code, checkSmsCaptchaResult.msg, requestCode);
                }
            } else {
                loginFail(5, "error data", requestCode);
            }
            break;
        case STEP_REGISTER:
            if (cacheObject != null && (cacheObject instanceof VCSPRestResult)) {
                VCSPRestResult aurhRegisterResult = (VCSPRestResult) cacheObject;
                // The listener receives the token and user id of the reply's user data.
                if (aurhRegisterResult.code == 1 && aurhRegisterResult.data != null) {
                    VCSPUserResult userResult = (VCSPUserResult) aurhRegisterResult.data;
                    VCSPCheckSmsAndAuthorizeModel authRegister = new VCSPCheckSmsAndAuthorizeModel();
                    authRegister.setTokenId(userResult.getTokenId());
                    authRegister.setTokenSecret(userResult.getTokenSecret());
                    authRegister.setUserId(userResult.getUserid());
                    if (loginResultListener != null)
                        loginResultListener.loginSuccess(authRegister, requestCode);
                } else {
                    VCSPMyLog.debug(getClass(), "error code = " + aurhRegisterResult.code
                            + " , msg = " + aurhRegisterResult.msg);
                    loginFail(aurhRegisterResult.code, aurhRegisterResult.msg, requestCode);
                }
            } else {
                // Code 5 means the reply was missing or was not a VCSPRestResult.
                loginFail(5, "error data", requestCode);
            }
            break;
        default:
            loginFail(6, "step error", -1);
            break;
        }
    }

    @Override
    public void onException(int requestCode, Exception ex, Object... param) {
        // Closes the dialog and passes the step code and original arguments to the listener.
        super.onException(requestCode, ex, param);
        VCSPSimpleProgressDialog.dismiss();
        if (loginResultListener != null) {
            loginResultListener.loginException(requestCode, ex, param);
        }
    }

    public void onDestroy() {
        // Pairs with the registration in the constructor.
        EventBus.getDefault().unregister(this);
    }

    private void loginFail(int resultCode, String msg, int requestCode) {
        if (loginResultListener != null) {
            loginResultListener.loginFail(resultCode, msg, requestCode);
        }
    }

    /**
     * Posting to the UI thread lets this be called from onConnection whatever thread runs it.
     */
    private void showProgressDialog() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VCSPSimpleProgressDialog.show(activity);
            }
        });
    }

}
