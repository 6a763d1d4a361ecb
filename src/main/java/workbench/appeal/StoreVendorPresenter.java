/*
 * Loads the store and vendor list, either in full or filtered by a code, and reports it through
 * one callback. Both loads share the same result handling, so the callback cannot tell which
 * request produced a result. A non-success response passes the server message, and a thrown
 * failure passes the network error text.
 */
package workbench.appeal;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.synerel.vosapp.commons.logic.model.result.StoreAndVendorResult;
import com.synerel.vosapp.workbench.R;
import workbench.api.StoreApi;

public class StoreVendorPresenter extends BaseTaskPresenter {

    private final Context context;
    /**
     * Private final ints with constant initialisers are compile-time constants, which lets them
     * serve as case labels in onProcessData.
     */
    private final int requestCode = 65552;
    private final int vendorRequestCode = 65553;

    public interface StoreVendorCallback {
        void onStoreAndVendorLoaded(StoreAndVendorResult result);

        void onStoreAndVendorError(String error);
    }

    private StoreVendorCallback callback;

    public StoreVendorPresenter(Context context) {
        this.context = context;
    }

    public void loadStoreAndVendor() {
        asyncTask(requestCode);
    }

    public void loadStoreAndVendorByCode(String CODE) {
        // The code becomes params[0], which the request step casts to String.
        asyncTask(vendorRequestCode, CODE);
    }

    public void setCallback(StoreVendorCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object onConnection(int taskId, Object... params) throws Exception {
        if (taskId == requestCode) {
            return StoreApi.getStoreAndVendorList(context);
        } else if (taskId == vendorRequestCode) {
            // Any other task id is left to the base class.
            return StoreApi.searchStoreAndVendorList(context, (String) params[0]);
        }
        return super.onConnection(taskId, params);
    }

    @Override
    public void onException(int taskId, Exception e, Object... params) {
        super.onException(taskId, e, params);
        if (taskId == requestCode || taskId == vendorRequestCode) {
            if (callback != null) {
                callback.onStoreAndVendorError(context.getString(R.string.network_error));
            }
        }
    }

    @Override
    public void onProcessData(int taskId, Object object, Object... params) throws Exception {
        switch (taskId) {
            case requestCode:
            case vendorRequestCode:
                ApiResponseObj<StoreAndVendorResult> result = (ApiResponseObj<StoreAndVendorResult>) object;
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.onStoreAndVendorLoaded(result.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onStoreAndVendorError(result.msg);
                    }
                }
                break;
            default:
                break;
        }
        // Here the base class runs after the callback, whereas onException calls it first.
        super.onProcessData(taskId, object, params);
    }
}
