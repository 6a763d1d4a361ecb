/*
 * Wraps one switch-store call in TaskUtil.asyncTask. onConnection makes the call through
 * SwitchStoreService, and onFinish passes whatever it returned to the callback. Each request call
 * starts its own task, and nothing here tracks or cancels earlier ones.
 */
package com.synerel.vosapp.supplychain.service;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.task.ITaskListener;
import com.ralvevo.jalsalia.commons.utils.task.TaskUtil;

/**
 * Switches the session to one store or vendor in the background and hands the response (null on
 * failure) to the callback on the main thread.
 */
public class StoreInfoRequest {
    public interface Callback {
        void onResult(ApiResponseObj response);
    }

    private final Context context;
    private final Callback callback;

    public StoreInfoRequest(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void request(final String storeId, final String storeIdType) {
        TaskUtil.asyncTask(new ITaskListener<ApiResponseObj>() {
            @Override
            public ApiResponseObj onConnection() {
                try {
                    // Any exception is logged and turned into null, so a failed switch reaches the
                    // caller as a null response instead of ending the task.
                    return SwitchStoreService.requestSwitchStore(context, storeId, storeIdType);
                } catch (Exception e) {
                    MyLog.error(StoreInfoRequest.class, e);
                    return null;
                }
            }

            @Override
            public void onFinish(ApiResponseObj response) {
                // A null callback is allowed; the switch still runs and its response is dropped.
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        });
    }
}
