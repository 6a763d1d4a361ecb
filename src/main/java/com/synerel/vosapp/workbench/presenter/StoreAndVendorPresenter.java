/*
 * Fetches store and vendor data either as a full list through load() or by keyword search through
 * query(), and passes the result to a StoreAndVendorListener. Both tasks share one result path. A
 * successful response goes to onLoaded, an unsuccessful one sends the response's msg to onError,
 * and an exception sends the localized network-error text. Other task ids are passed to the base
 * presenter unchanged.
 */
package com.synerel.vosapp.workbench.presenter;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.synerel.vosapp.commons.logic.model.result.StoreAndVendorResult;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.service.StoreAndVendorService;

public class StoreAndVendorPresenter extends BaseTaskPresenter {
    public interface StoreAndVendorListener {
        void onLoaded(StoreAndVendorResult result);
        void onError(String msg);
    }
    private final Context context;
    private StoreAndVendorListener listener;
    private final int loadTaskId = 0x10010;
    private final int queryTaskId = 0x10011;

    public StoreAndVendorPresenter(Context context) {
        this.context = context;
    }

    public void load() {
        this.asyncTask(loadTaskId);
    }

    public void query(String kw) {
        // The keyword travels as the first task parameter and is read back in onConnection.
        this.asyncTask(queryTaskId, kw);
    }

    public void setListener(StoreAndVendorListener listener) {
        this.listener = listener;
    }

    @Override
    public Object onConnection(int taskId, Object... params) throws Exception {
        if(taskId == loadTaskId) {
            return StoreAndVendorService.getStoreAndVendorList(context);
        } else if(taskId == queryTaskId) {
            String kw = (String) params[0];
            return StoreAndVendorService.searchStoreAndVendorList(context, kw);
        } else  {
            return super.onConnection(taskId, params);
        }
    }

    @Override
    public void onException(int taskId, Exception e, Object... params) {
        super.onException(taskId, e, params);
        // Task ids this class does not start are handled by the base presenter only, with no
        // listener call.
        if(taskId != loadTaskId && taskId != queryTaskId) {
            return;
        }
        if(listener != null) {
            listener.onError(context.getString(R.string.network_error));
        }
    }

    @Override
    public void onProcessData(int taskId, Object response, Object... params) throws Exception {
        // The listener callbacks run before the base onProcessData, and the base call still runs
        // for every task id.
        switch (taskId) {
            case loadTaskId:
            case queryTaskId: {
                ApiResponseObj<StoreAndVendorResult> result = (ApiResponseObj) response;
                if (result.isSuccess()) {
                    if(listener != null) {
                        listener.onLoaded(result.data);
                    }
                } else {
                    if(listener != null) {
                        listener.onError(result.msg);
                    }
                }
                break;
            }
        }
        super.onProcessData(taskId, response, params);
    }

}
