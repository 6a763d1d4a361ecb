/*
 * Fronts the rename flow for two screens: a login-style view that changes the name or password,
 * and a verification view that sends and checks SMS codes. Each constructor fills only the
 * presenter and weak view reference for its own view type, leaving the other pair null, so an
 * instance may only be used with the methods for its own view. Views are held weakly, so the SMS
 * methods return quietly once their view has been collected. canChangeUserName asks for the
 * username status on a background thread and reports a boolean through a callback.
 */
package com.synerel.vcsp.account.api.rename;

import bolts.Task;
import bolts.Continuation;
import android.app.Activity;

import com.synerel.vcsp.account.model.VCSPStatusResult;
import com.synerel.vcsp.account.presenter.VCSPUserRenameLoginPresenter;
import com.synerel.vcsp.account.presenter.VCSPUserRenameVerifyPresenter;
import com.synerel.vcsp.account.service.VCSPUserRenameService;
import com.synerel.vcsp.common.model.VCSPRestResult;


import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

/**
 * 自动改名流程管理类
 */

public class VCSPRenameAccount {

    /**
     * Set only by the IViewLogin constructor and null on an instance built with an IViewVerify.
     */
    private VCSPUserRenameLoginPresenter vcspUserRenameLoginPresenter;

    /**
     * Set only by the IViewVerify constructor and null on an instance built with an IViewLogin.
     */
    private VCSPUserRenameVerifyPresenter vcspUserRenameVerifyPresenter;

    /**
     * Held weakly so this object does not keep the screen alive; the presenter receives the same
     * reference.
     */
    private WeakReference<IViewLogin> viewLogin;

    private WeakReference<IViewVerify> viewVerify;

    /**
     * Receives true only when the status request returned data whose status flag is false.
     */
    public interface ICanChangeUserName{
        boolean canChange(Boolean unUsed);
    }
    /**
     * IViewLogin
     */
    public interface IViewLogin {

        /**
         * 通过 userName 和 psw 登录
         */
        void confirmAccount(String userName, String psw);

        /**
         * 获取密码
         */
        String getPassword();

        /**
         * 获取用户名
         */
        String getUserName();

        /**
         * flow处理失败
         * @param errorCode 错误code
         * @param message 错误提示
         * @param toGetSmsApiCode 发送验证码接口请求code
         */
        void flowFail(int errorCode, String message, int toGetSmsApiCode);

        /**
         * flow处理异常
         * @param errorCode 错误code
         * @param exception 异常对象
         * @param data 其它信息
         */
        void flowException(int errorCode, Exception exception, Object... data);

        /**
         * flow处理成功
         */
        void flowSuccess();

        Activity getActivity();

        void setRecommendUsernames(String[] names);
    }

    /**
     * IViewVerify
     */
    public interface IViewVerify {

        /**
         * 获取验证码
         */
        String getSmsCode();

        /**
         * 跳输入新账号流程
         */
        void jumpIViewLogin(String type, int maxInputChance);

        /**
         * flow处理异常
         * @param errorCode 错误code
         * @param exception 异常对象
         * @param data 其它信息
         */
        void flowException(int errorCode, Exception exception, Object... data);

        /**
         * flow处理失败
         * @param errorCode 错误code
         * @param message 错误提示
         * @param toGetSmsApiCode 发送验证码接口请求code
         */
        void flowFail(int errorCode, String message, int toGetSmsApiCode);

        Activity getActivity();
    }

    /**
     * Builds an instance for the name and password screen; resendSMS, sendSMS and verifySMSCode
     * need the other constructor.
     */
    public VCSPRenameAccount(IViewLogin iViewLogin) {
        this.viewLogin = new WeakReference<>(iViewLogin);
        vcspUserRenameLoginPresenter = new VCSPUserRenameLoginPresenter(viewLogin);
    }

    /**
     * Builds an instance for the SMS verification screen; alterAccount, modifyAccount and the
     * private helpers need the other constructor.
     */
    public VCSPRenameAccount(IViewVerify iViewVerify) {
        this.viewVerify = new WeakReference<>(iViewVerify);
        vcspUserRenameVerifyPresenter = new VCSPUserRenameVerifyPresenter(viewVerify);
    }

    /** 检查账号是否存在*/
    public static final int ACTION_CHECK_STATUS = 1;

    /** 手机号检查成功，测试发送验证码*/
    public static final int ACTION_CHECK_SEND_SMS = 2;

    /** 重发验证码*/
    public static final int ACTION_RESEND_SMS = 3;

    /** 检查图形验证码*/
    public static final int ACTION_CHECK_CAPTCHA = 4;

    /** 检查用户名*/
    public static final int ACTION_CHECK_USERNAME = 5;

    /** 检查账号密码*/
    public static final int ACTION_CHECK_USERNAME_PASSWORD = 6;

    /** 登录成功后的改用户名操作*/
    public static final int ACTION_MODIFY_USERNAME = 7;

    /** 登录未成功，改账号和密码*/
    public static final int ACTION_MODIFY_USERNAME_PASSWORD = 8;

    /** 返回结果格式不对*/
    public static final int ERROR_FORMAT_RESULT = 50;

    /** 手机号未绑定*/
    public static final int ERROR_NOT_BIND_PHONE = 51;

    /** 用户名没修改*/
    public static final int ERROR_NOT_ALTER_USERNAME = 52;

    /** 用户名非法*/
    public static final int ERROR_USERNAME_INVALID = 53;

    /**验证通过，但修改用户名或密码失败*/
    public static final int ERROR_USERNAME_MODIFY = 54;

    /**密码非法*/
    public static final int ERROR_PASSWORD_FORMAT = 55;

    /** type为1时修改用户名，否则修改密码 **/
    public void alterAccount(int type, String reLoginType) {
        // Any type other than 1, such as 0 or 2, takes the password branch, and reLoginType is
        // then passed on as the password.
        if (type == 1) {
            alterUserName(reLoginType);
        } else {
            alterPassword(reLoginType);
        }
    }

    /**
     * 通过账号登录流程修改用户名
     */
    private void alterUserName(String userName) {
        vcspUserRenameLoginPresenter.alterUserName(userName);
    }

    /**
     * 通过密码登录流程修改密码
     */
    private void alterPassword(String password) {
        vcspUserRenameLoginPresenter.alterPassword(password);
    }

    public void canChangeUserName(final ICanChangeUserName callback) {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                VCSPUserRenameService renameService = new VCSPUserRenameService();
                VCSPRestResult<VCSPStatusResult> renameResult = renameService.getUsernameStatus();
                // True only when a response, its data and a false status are all present; a null
                // response or null data gives false.
                return renameResult != null && renameResult.data != null && !renameResult.data.status;
            }
        }).continueWith(new Continuation() {
            @Override
            public Void then(Task task) throws Exception {
                // Boolean.TRUE.equals also turns a null result, as from a failed task, into false,
                // so the callback always gets a definite value.
                boolean status = Boolean.TRUE.equals(task.getResult());
                callback.canChange(status);
                return null;
            }
        });
    }

    /**
     * Type 1 changes only the name, with name as the current name and username as the new one; any
     * other type also sends password.
     */
    public void modifyAccount(int type, String name, String password, String username){
        if(type == 1){
            modifyUsername(name, username);
        }else{
            modifyUsernameAndPassword(name, password, username);
        }
    }

    /**
     * 更改用户名
     * @param username 要设置的新用户名
     */
    private void modifyUsername(String originUsername, String username) {
        vcspUserRenameLoginPresenter.modifyUsername(originUsername, username);
    }

    /**
     * 更改用户名和密码
     */
    private void modifyUsernameAndPassword(String originUsername, String password, String username) {
        vcspUserRenameLoginPresenter.modifyUsernameAndPassword(originUsername, password, username);
    }

    /**
     * 重发验证码
     */
    public void resendSMS() {
        // Returns without calling the presenter once the verification view has been collected; on
        // an instance built with an IViewLogin, viewVerify itself is null.
        if (viewVerify.get() == null) {
            return;
        }
        vcspUserRenameVerifyPresenter.resendSMS();
    }

    /**
     * 发送验证码
     */
    public void sendSMS() {
        if (viewVerify.get() == null) {
            return;
        }
        vcspUserRenameVerifyPresenter.sendSMS();
    }

    /**
     * 校验验证码
     */
    public void verifySMSCode() {
        // Takes a single strong reference, so the view cannot be collected between the null check
        // and reading its code.
        IViewVerify iView = viewVerify.get();
        if(iView == null) {
            return;
        }
        vcspUserRenameVerifyPresenter.verifySMSCode(iView.getSmsCode());
    }
}
