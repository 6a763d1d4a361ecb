/*
 * Runs logout on a background task and handles the two task ids it defines. logout() starts task
 * 0x10010, which calls LogoutService.logout, clears stored preferences, and then takes its return
 * value from the base onConnection. Any failure dismisses the progress dialog and shows the
 * network-error toast. A successful response for task 0x10011, whose work is
 * LogoutService.agentLogout, rewrites the chat access token and the current user's chat status in
 * preferences.
 */
package com.synerel.vosapp.workbench.presenter;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.service.LogoutService;

/**
 * 登出
 *
 */

public class LogoutPresenter extends BaseTaskPresenter {
    private final int logoutTaskId = 0x10010;
    private final int clearTokenTaskId = 0x10011;

    private final Context context;

    public LogoutPresenter(Context context) {
        this.context = context;
    }

    public void logout() {
        asyncTask(logoutTaskId);
    }

    @Override
    public Object onConnection(int taskId, Object... params) throws Exception {
        if (taskId == logoutTaskId) {
            LogoutService.logout(context);
            // Runs only after LogoutService.logout returns; if that call throws, onException runs
            // instead and the preferences are kept.
            PreferencesUtils.clear(context);
        } else if (taskId == clearTokenTaskId) {
            return LogoutService.agentLogout(context);
        }

        return super.onConnection(taskId, params);
    }

    @Override
    public void onException(int taskId, Exception e, Object... params) {
        super.onException(taskId, e, params);
        SimpleProgressDialog.dismiss();
        ToastManager.show(context, context.getString(R.string.network_error));
    }

    @Override
    public void onProcessData(int taskId, Object response, Object... params) throws Exception {
        // The base handler runs first, for every task id, before the token step below.
        super.onProcessData(taskId, response, params);
        if (taskId == clearTokenTaskId) {
            ApiResponseObj result = (ApiResponseObj) response;
            if (result.isSuccess()) {
                // 清除token
                String chatToken = "";
                PreferencesUtils.putValue(PreferencesUtils.CHAT_ACCESS_TOKEN, chatToken);
                // The status key combines CHAT_STATUS with the current user id, so only that
                // user's entry is written.
                PreferencesUtils.putValue(PreferencesUtils.CHAT_STATUS + CommonsConfig.getInstance().getUserId(), chatToken);
            }
        }
    }
}
