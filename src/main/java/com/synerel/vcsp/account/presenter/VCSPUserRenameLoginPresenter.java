/*
 * Runs the steps of changing a login name, and optionally setting a password, through four
 * numbered requests: 5 checks a new name, 6 checks a name with a password, 7 changes the name, and
 * 8 changes the name and password. The public alter* and modify* methods start these requests with
 * values read from the view or passed in. onConnection turns each code into a service call.
 * onProcessData sends the replies of 5 and 6 to one check handler and the replies of 7 and 8 to
 * one modify handler. All results go back to the view, which is held weakly, so once it has been
 * collected the callbacks are dropped.
 */
package com.synerel.vcsp.account.presenter;

import com.synerel.vcsp.account.api.rename.VCSPRenameAccount;
import com.synerel.vcsp.account.model.VCSPCheckUsernameResult;
import com.synerel.vcsp.account.model.VCSPStatusResult;
import com.synerel.vcsp.account.service.VCSPUserRenameService;
import com.synerel.vcsp.account.utils.VCSPUserCenterUtils;
import com.synerel.vcsp.common.model.VCSPRestResult;
import com.synerel.vcsp.common.task.VCSPBaseTaskPresenter;
import com.synerel.vcsp.common.ui.progress.VCSPSimpleProgressDialog;

import java.lang.ref.WeakReference;

public class VCSPUserRenameLoginPresenter extends VCSPBaseTaskPresenter {
    private VCSPUserRenameService     renameService;
    /**
     * Every use checks get() for null first, so results that arrive after the view is gone are
     * ignored.
     */
    private WeakReference<VCSPRenameAccount.IViewLogin> mView;

    public VCSPUserRenameLoginPresenter(WeakReference<VCSPRenameAccount.IViewLogin> mView) {
        this.mView = mView;
        renameService = new VCSPUserRenameService();
    }

    @Override
    public void onCancel(int requestCode, Object... param) {
        super.onCancel(requestCode, param);
    }

    @Override
    public Object onConnection(int requestCode, Object... param) throws Exception {
        showProgressDialog();
        Object expr = null;

        // The arguments are read by position and turned into strings with toString, so a null
        // argument throws here.
        switch (requestCode) {
        case 5: {
            // 用户名验证
            expr = renameService.checkUsername(param[0].toString(), param[1].toString());
            break;
        }
        case 6: {
            // 密码验证
            expr = renameService.checkUsernamePassword(param[0].toString(), param[1].toString(), param[2].toString());
            break;
        }
        case 7: {
            // 修改用户名
            expr = renameService.modifyUsername(param[0].toString(), param[1].toString());
            break;
        }

        case 8: {
            // 修改用户名和密码
            expr = renameService.modifyUsernamePassword(param[0].toString(), param[1].toString(), param[2].toString());
            break;
        }

        // An unknown code returns null, and onProcessData ignores it.
        default:
            break;

        }

        return expr;
    }

    @Override
    public void onProcessData(int requestCode, Object object, Object... param) throws Exception {
        super.onProcessData(requestCode, object, param);

        // Closed before dispatch so the dialog never stays open, whatever the result.
        VCSPSimpleProgressDialog.dismiss();

        switch (requestCode) {
        case 5: {
            handleCheckUserNameAndPassword(object, requestCode, true);
            break;
        }
        case 6: {
            handleCheckUserNameAndPassword(object, requestCode, false);
            break;
        }

        case 7:
        case 8: {
            handleModifyUserNameSuccess(object, requestCode);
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
     * 显示 loading 框
     */
    private void showProgressDialog() {
        if (mView.get() != null) {
            mView.get().getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The view is read again inside the runnable because it may have been
                    // collected between posting and running.
                    VCSPRenameAccount.IViewLogin view = mView.get();
                    if (view != null) {
                        VCSPSimpleProgressDialog.show(view.getActivity());
                    }
                }
            });
        }
    }

    /**
     * 处理用户名和密码检测结果 可用则回调确认账号，不可用则设置推荐用户名
     * 
     * @param object
     * @param requestCode
     */
    private void handleCheckUserNameAndPassword(Object object, int requestCode, boolean isUserCheck) {
        if (object != null && object instanceof VCSPRestResult) {
            // 执行成功，分析是否成功
            VCSPRestResult baseResult = (VCSPRestResult) object;
            VCSPCheckUsernameResult checkUserNameResult = null;

            // A reply with no data is treated as a failure and passes on the server's own code and
            // message.
            if (baseResult.data != null) {
                checkUserNameResult = (VCSPCheckUsernameResult) baseResult.data;

                // A usable name confirms the account. For code 5 this is the name alone; for code
                // 6 it is the name with the view's password.
                if (checkUserNameResult.isUsernameUsable) {
                    if (isUserCheck) {
                        confirmUserName();
                    } else
                        confirmPassword();
                } else {
                    // A taken name with suggestions lets the view offer them; with none, code -53
                    // is reported.
                    if (checkUserNameResult.recommendUsernames != null
                            && checkUserNameResult.recommendUsernames.length > 0) {

                        setRecommendUsernames(checkUserNameResult.recommendUsernames);
                    } else {
                        // error
                        handleFlowFail(-53, "登录名被占用", requestCode);
                    }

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
     * 校验用户名和密码
     * 
     * @param password
     */
    public void alterPassword(String password) {

        if (mView.get() != null) {
            String userName = mView.get().getUserName();
            String passportId = mView.get().getPassword();
            // The format check applies to the value read from the view's getPassword, while the
            // method's argument is sent as the third request value.
            if (VCSPUserCenterUtils.isPasswordMatch(passportId)) {
                asyncTask(6, userName, passportId, password);
            } else {
                // error
                handleFlowFail(-55, "密码格式错误", 6);
            }
        }

    }

    /**
     * 校验用户名
     * 
     * @param userName
     */
    public void alterUserName(String userName) {

        if (mView.get() != null) {
            // The view's current user name and the proposed new one go to request 5 in this order.
            asyncTask(5, mView.get().getUserName(), userName);
        }

    }

    /**
     * 处理修改用户名结果
     * 
     * @param object
     * @param requestCode
     */
    private void handleModifyUserNameSuccess(Object object, int requestCode) {
        if (object != null && (object instanceof VCSPRestResult)) {

            VCSPRestResult baseResult = (VCSPRestResult) object;
            VCSPStatusResult statusResult = null;
            if (baseResult.data != null) {
                statusResult = (VCSPStatusResult) baseResult.data;
                // Only a true status counts as success; false becomes -54 and missing data passes
                // on the server code.
                if (statusResult.status)
                    handleFlowSuccess();
                else {
                    handleFlowFail(-54, "登录名设置失败", requestCode);
                }

            } else {
                handleFlowFail(baseResult.code, baseResult.msg, requestCode);
            }

        } else {
            // error
            handleFlowFail(-50, "数据异常", requestCode);
        }

    }

    private void confirmUserName() {

        if (mView.get() != null) {
            String userName = mView.get().getUserName();
            // An empty string is given as the password because a check that covers only the name
            // has none to confirm.
            mView.get().confirmAccount(userName, "");
        }
    }

    /**
     * 确认用户名和密码
     */
    private void confirmPassword() {

        if (mView.get() != null) {
            String userName = mView.get().getUserName();
            String password = mView.get().getPassword();
            mView.get().confirmAccount(userName, password);
        }

    }

    /**
     * 执行流程失败
     * 
     * @param statusCode
     * @param msg
     * @param requestCode
     */
    private void handleFlowFail(int statusCode, String msg, int requestCode) {

        if (mView.get() != null) {
            mView.get().flowFail(statusCode, msg, requestCode);
        }

    }

    /**
     * 执行流程成功
     */
    private void handleFlowSuccess() {
        if (mView.get() != null) {
            mView.get().flowSuccess();
        }
    }

    /**
     * 设置推荐用户名
     * 
     * @param userNames
     */
    private void setRecommendUsernames(String[] userNames) {

        if (mView.get() != null) {
            mView.get().setRecommendUsernames(userNames);
        }
    }

    /**
     * 修改用户名和密码
     * 
     * @param userName
     * @param password
     * @param upassword
     */
    public void modifyUsernameAndPassword(String userName, String password, String upassword) {

        if (mView.get() != null) {
            // Like modifyUsername, nothing is sent when the view has already been collected.
            asyncTask(8, userName, password, upassword);
        }

    }

    /**
     * 修改用户名
     * 
     * @param upassword
     */
    public void modifyUsername(String userName, String upassword) {
        if (mView.get() != null) {
            asyncTask(7, userName, upassword);
        }

    }
}
