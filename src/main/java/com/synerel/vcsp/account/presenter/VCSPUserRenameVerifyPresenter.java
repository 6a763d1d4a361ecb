/*
 * Checks whether the current user may still change their login name, sends and checks an SMS code,
 * and then hands the view the values for the next screen. sendSMS starts request 1 (status); if
 * renaming is allowed, its handler chains request 2 (send SMS), whose reply sets pid and
 * changeStatus. verifySMSCode sends request 4 with pid, and on success the view gets pid and
 * changeStatus through jumpIViewLogin. resendSMS (request 3) refreshes pid. So pid and
 * changeStatus are shared state that must be filled by a request 2 reply before a code check is
 * useful.
 */
package com.synerel.vcsp.account.presenter;

import android.text.TextUtils;

import com.synerel.vcsp.account.api.rename.VCSPRenameAccount;
import com.synerel.vcsp.account.model.VCSPSendSmsResult;
import com.synerel.vcsp.account.model.VCSPStatusResult;
import com.synerel.vcsp.account.service.VCSPUserRenameService;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.common.task.VCSPBaseTaskPresenter;
import com.synerel.vcsp.common.ui.progress.VCSPSimpleProgressDialog;

import java.lang.ref.WeakReference;

public class VCSPUserRenameVerifyPresenter extends VCSPBaseTaskPresenter {
    private VCSPUserRenameService renameService;
    /**
     * Values for changeStatus, telling the next screen whether to change only the name or also set
     * a password.
     */
    public static final int       CHANGE_NAME     = 1;
    public static final int       CHANGE_PASSWORD = 2;

    private WeakReference<VCSPRenameAccount.IViewVerify> mView;

    public VCSPUserRenameVerifyPresenter(WeakReference<VCSPRenameAccount.IViewVerify> mView) {
        this.renameService = new VCSPUserRenameService();
        this.mView = mView;

    }

    /**
     * Filled from a send or resend reply and used by the resend and verify requests.
     */
    private String pid;

    /**
     * Stays 0 until a request 2 reply arrives, so a code check that succeeds before then passes 0
     * to the view.
     */
    private int changeStatus;

    /**
     * Set from the status reply and read only within the status handler.
     */
    private boolean canChangeUsername;

    @Override
    public void onCancel(int requestCode, Object... param) {
        super.onCancel(requestCode, param);
    }

    @Override
    public Object onConnection(int requestCode, Object... param) throws Exception {
        showProgressDialog();
        Object expr = null;

        switch (requestCode) {
        case 2: {
            // 发送验证码
            expr = renameService.usernameSendSms();
            break;
        }
        case 4: {
            // The typed code is sent together with the pid from the last send or resend.
            expr = renameService.usernameCheckSms(param[0].toString(), pid);
            break;
        }

        case 3: {
            expr = renameService.resendSms(pid);
            break;
        }
        case 1: {
            expr = renameService.getUsernameStatus();
            break;
        }

        default:
            break;
        }

        return expr;
    }

    @Override
    public void onProcessData(int requestCode, Object object, Object... param) throws Exception {
        super.onProcessData(requestCode, object, param);
        VCSPSimpleProgressDialog.dismiss();
        switch (requestCode) {

        case 1: {
            handleCheckStatus(object);
            break;
        }

        case 2: {
            // 处理发送结果
            handleCheckSendSMS(object, requestCode);
            break;
        }

        case 4: {
            // 校验
            handleCheckCaptcha(object);
            break;
        }

        case 3: {
            handleReSendSMS(object);
            break;
        }

        default:
            break;
        }
    }

    @Override
    public void onException(int requestCode, Exception ex, Object... param) {
        super.onException(requestCode, ex, param);
        VCSPSimpleProgressDialog.dismiss();
        if (mView.get() != null) {
            mView.get().flowException(requestCode, ex, param);
        }
    }

    /**
     * 查询是否可以修改登录名
     */
    public void sendSMS() {

        // Even though the method is called sendSMS, it starts with the status query; the SMS
        // itself goes out only when that query allows a rename.
        asyncTask(1);
    }

    /**
     * 校验短信验证码
     */
    public void verifySMSCode(String code) {

        asyncTask(4, code);
    }

    public void resendSMS() {

        // Resending needs a pid from an earlier send, so without one the call does nothing.
        if (!TextUtils.isEmpty(pid))
            asyncTask(3);

    }

    /**
     * 查询当前用户是否可以修改和处理用户名
     * 
     * @param object
     */
    private void handleCheckStatus(Object object) {

        if (object != null && object instanceof VCSPRestResult) {

            VCSPRestResult baseResult = (VCSPRestResult) object;

            VCSPStatusResult statusResult = null;
            if (baseResult.data != null) {
                statusResult = (VCSPStatusResult) baseResult.data;
                // A true status means the name has already been changed, so the flag is its
                // inverse.
                canChangeUsername = !statusResult.status;
                if (canChangeUsername) {
                    asyncTask(2);
                } else {
                    handleFlowFail(-52, "已经修改过登录名", 1);
                }
            } else {
                handleFlowFail(-50, "数据异常", 1);
            }

        } else {
            // error
            handleFlowFail(-50, "数据异常", 1);

        }

    }

    /**
     * 处理发送验证码的结果集,设置验证码的pid
     * 
     * @param object
     * @param requestCode
     */
    private void handleCheckSendSMS(Object object, int requestCode) {

        if (object != null && object instanceof VCSPRestResult) {

            VCSPRestResult baseResult = (VCSPRestResult) object;

            VCSPSendSmsResult sendSmsResult = null;
            if (baseResult.data != null) {
                sendSmsResult = (VCSPSendSmsResult) baseResult.data;
                // There are three possible outcomes: no bound phone gives -51, name already
                // changed gives -52, and otherwise the state is stored without calling back to the
                // view.
                if (!sendSmsResult.isBindPhone) {
                    // error
                    handleFlowFail(-51, "没有绑定手机", requestCode);
                } else if (!sendSmsResult.isUpdatedUsername) {
                    // An empty pid in the reply keeps the earlier value.
                    if (!TextUtils.isEmpty(sendSmsResult.pid)) {
                        pid = sendSmsResult.pid;
                    }
                    // A user who already has a password gets CHANGE_NAME (1); a user without one
                    // gets CHANGE_PASSWORD (2).
                    if (sendSmsResult.isSetPassword) {
                        changeStatus = CHANGE_NAME;
                    } else
                        changeStatus = CHANGE_PASSWORD;

                } else {
                    // 重复修改登录名
                    handleFlowFail(-52, "已经修改过登录名", requestCode);
                }
            } else {
                handleFlowFail(baseResult.code, baseResult.msg, requestCode);
            }

        } else {
            // error
            handleFlowFail(-50, "数据异常", requestCode);

        }

    }

    /**
     * 重新发送验证码接口
     * 
     * @param object
     */
    private void handleReSendSMS(Object object) {

        if (object != null && object instanceof VCSPRestResult) {

            VCSPRestResult baseResult = (VCSPRestResult) object;

            VCSPSendSmsResult sendSmsResult = null;
            if (baseResult.data != null) {
                sendSmsResult = (VCSPSendSmsResult) baseResult.data;

                // A successful resend only refreshes pid and sends nothing to the view.
                if (!TextUtils.isEmpty(sendSmsResult.pid)) {
                    pid = sendSmsResult.pid;
                }
            } else {
                handleFlowFail(baseResult.code, baseResult.msg, 3);
            }

        } else {
            // error
            handleFlowFail(-50, "数据异常", 3);

        }

    }

    /**
     * 效验短信验证码是否正确
     * 
     * @param object
     */
    private void handleCheckCaptcha(Object object) {

        if (object != null && object instanceof VCSPRestResult) {

            VCSPRestResult baseResult = (VCSPRestResult) object;

            // Only reply code 1 counts as a correct code. The view then receives the pid and
            // changeStatus stored from the send step.
            if (baseResult.code == 1) {
                if (mView.get() != null) {
                    mView.get().jumpIViewLogin(pid, changeStatus);
                }

            } else {
                handleFlowFail(baseResult.code, baseResult.msg, 4);
            }

        } else {
            // error
            handleFlowFail(-50, "数据异常", 4);

        }
    }

    private void showProgressDialog() {
        // The view is read again inside the runnable in case it was collected after posting.
        if (mView.get() != null) {
            mView.get().getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    VCSPRenameAccount.IViewVerify view = mView.get();
                    if (view != null) {
                        VCSPSimpleProgressDialog.show(view.getActivity());
                    }
                }
            });
        }

    }

    private void handleFlowFail(int statusCode, String msg, int requestCode) {

        // Every failure path ends here; nothing is reported once the view is gone.
        if (mView.get() != null) {
            mView.get().flowFail(statusCode, msg, requestCode);
        }

    }

}
