/*
 * Loads the supplier's audit state and submits a permanent log-out as background tasks, reporting
 * both to a SupplierStateCallback. fetchSupplierState and submitSupplierAction queue task ids that
 * onConnection maps to SupplierService.queryAuditStatus and SupplierService.permanentLogOut.
 * onProcessData turns each ApiResponseObj into a success or failure callback carrying the server
 * msg. onException reports failure with an empty message.
 */
package session.state;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.synerel.vosapp.service.SupplierService;
import com.synerel.vosapp.service.SupplierStateInfo;

public class SupplierStatePresenter extends BaseTaskPresenter {
    private final Context context;
    private SupplierStateCallback callback;

    public interface SupplierStateCallback {
        void onStateLoaded(SupplierStateInfo info);

        void onStateFailed(String message);

        void onActionSucceeded();

        void onActionFailed(String message);
    }

    public SupplierStatePresenter(Context context) {
        this.context = context;
    }

    public void fetchSupplierState() {
        // The literals 0x10010 and 0x10013 are repeated in all three overrides, so changing one
        // requires the same change in each.
        asyncTask(0x10010);
    }

    public void submitSupplierAction() {
        asyncTask(0x10013);
    }

    public void setCallback(SupplierStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object onConnection(int taskId, Object... params) throws Exception {
        if (taskId == 0x10010) {
            return SupplierService.queryAuditStatus(context);
        } else if (taskId == 0x10013) {
            return SupplierService.permanentLogOut(context);
        }
        return super.onConnection(taskId, params);
    }

    @Override
    public void onException(int taskId, Exception exception, Object... params) {
        // Base handling runs first; an exception then yields an empty-string message rather than
        // server text.
        super.onException(taskId, exception, params);
        if (taskId == 0x10010) {
            if (callback != null) {
                callback.onStateFailed("");
            }
        } else if (taskId == 0x10013) {
            if (callback != null) {
                callback.onActionFailed("");
            }
        }
    }

    @Override
    public void onProcessData(int taskId, Object resultObj, Object... params) throws Exception {
        super.onProcessData(taskId, resultObj, params);
        // Base handling already ran; success passes the parsed SupplierStateInfo to onStateLoaded,
        // and failure passes the server msg.
        if (taskId == 0x10010) {
            ApiResponseObj<SupplierStateInfo> result = (ApiResponseObj<SupplierStateInfo>) resultObj;
            if (result.isSuccess()) {
                if (callback != null) {
                    callback.onStateLoaded(result.data);
                }
            } else if (callback != null) {
                callback.onStateFailed(result.msg);
            }
        } else if (taskId == 0x10013) {
            // The action's data is ignored; only isSuccess and msg decide which callback fires.
            ApiResponseObj<Object> result = (ApiResponseObj<Object>) resultObj;
            if (result.isSuccess()) {
                if (callback != null) {
                    callback.onActionSucceeded();
                }
            } else if (callback != null) {
                callback.onActionFailed(result.msg);
            }
        }
    }
}
