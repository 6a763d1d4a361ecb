/*
 * Runs account logout calls in the background and clears locally stored session values afterwards.
 * clearChatToken queues the clear task, whose request step calls the session logout, wipes all
 * preferences, and then defers to the base class. When the status task's response reports success,
 * the stored chat access token and this user's chat status are blanked. A failure in either task
 * closes the progress dialog and shows the network error text.
 */
package workbench.appeal;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.synerel.vosapp.workbench.R;
import workbench.api.AccountSessionApi;

public class ChatTokenPresenter extends BaseTaskPresenter {

    private final Context context;
    /**
     * Each override picks its branch by comparing against these two ids, so the values must stay
     * distinct.
     */
    private final int clearTaskId = 65552;
    private final int statusTaskId = 65553;

    public ChatTokenPresenter(Context context) {
        this.context = context;
    }

    public void clearChatToken() {
        asyncTask(clearTaskId);
    }

    @Override
    public Object onConnection(int taskId, Object... params) throws Exception {
        if (taskId == clearTaskId) {
            AccountSessionApi.logoutBcs(context);
            // Runs only after logoutBcs returns, so a logout call that throws leaves all
            // preferences in place.
            PreferencesUtils.clear(context);
        } else if (taskId == statusTaskId) {
            return AccountSessionApi.logoutMchat(context);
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
    public void onProcessData(int taskId, Object object, Object... params) throws Exception {
        super.onProcessData(taskId, object, params);
        if(taskId == statusTaskId) {
            ApiResponseObj result = (ApiResponseObj<Void>) object;
            if (result.isSuccess()) {
                PreferencesUtils.putValue(PreferencesUtils.CHAT_ACCESS_TOKEN, "");
                // The status key is per user: the current user id from CommonsConfig is appended,
                // so only that user's entry is blanked.
                PreferencesUtils.putValue(PreferencesUtils.CHAT_STATUS + CommonsConfig.getInstance().getUserId(), "");
            }
        }
    }
}
