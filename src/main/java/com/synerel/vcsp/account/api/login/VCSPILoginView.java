package com.synerel.vcsp.account.api.login;

import android.app.Activity;

/**
 * 登录回调
 **/
public interface VCSPILoginView {

    /**
     * 返回当前activity
     */
    Activity getActivity();

    /**
     * 无密码时显示设置密码页面
     * @param flowType 流程类型
     */
    void showSetPasswordView(int flowType, ISetPasswordListener listener);

    /**
     * 页面关闭
     * @param flowType 流程类型
     */
    void onProtectCloseEvent(int flowType);

    /**
     * Callback given to showSetPasswordView; the view calls setPassword with the password the user
     * entered.
     */
    interface ISetPasswordListener{

        /**
         * 设置密码
         */
        void setPassword(String psw);
    }
}
