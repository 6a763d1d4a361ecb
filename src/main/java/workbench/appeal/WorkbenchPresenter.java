/*
 * Drives the workbench home screen. Each public load method queues a numbered task through
 * asyncTask, onConnection makes the API call for that code, and onProcessData or onException sends
 * the outcome to WorkbenchCallback, or to BatchActionCallback for the batch task. Counts for
 * pending items are fetched in parallel slices of ten and copied onto the caller's
 * HomeTodoItemBean objects by itemId. Every callback call is null-checked, so a presenter without
 * callbacks runs its tasks without reporting.
 */
package workbench.appeal;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.api.middleware.model.BaseApiResponse;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.model.HomeRealTimeDataQuery;
import com.synerel.vosapp.workbench.model.HomeRejectBean;
import com.synerel.vosapp.workbench.model.HomeStockList;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;
import com.synerel.vosapp.workbench.model.HomeTodoNumber;
import com.synerel.vosapp.workbench.model.NoticeInfoBean;
import com.synerel.vosapp.workbench.model.OperatorPit;
import app.format.FormatUtils;
import workbench.api.WorkbenchHomeApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;

/**
 * 工作台页面业务逻辑
 */
public class WorkbenchPresenter extends BaseTaskPresenter {

    /**
     * Each code routes one asyncTask call through the matching branches of onConnection,
     * onProcessData and onException.
     */
    private static final int TASK_REALTIME_DATA = 101;
    private static final int TASK_TODO_ITEMS = 102;
    private static final int TASK_TODO_NUMBERS = 103;
    private static final int TASK_NOTICES = 105;
    private static final int TASK_BATCH_PROCESS = 106;
    private static final int TASK_OPERATOR_PIT = 107;
    private static final int TASK_REJECT_INFO = 108;
    private static final int TASK_STOCK_LIST = 109;

    /** 每批查询的最大 item 数量，超过需分批 */
    private static final int MAX_NUMBER_BATCH = 10;

    private Context context;
    private WorkbenchCallback callback;
    /**
     * Only the batch task reports here; the field is read when that task completes, and if it is
     * null batch results are dropped.
     */
    private BatchActionCallback batchCallback;

    /**
     * Error methods receive a null exception and the text "error", except onRealTimeDataError,
     * which gets either the caught exception or the failed response.
     */
    public interface WorkbenchCallback {
        void onRealTimeData(HomeRealTimeDataQuery data);
        void onRealTimeDataError(Exception e, ApiResponseObj<HomeRealTimeDataQuery> rsp);
        void onTodoItemsLoaded(List<HomeTodoItemBean> items);
        void onTodoItemsError(Exception e, String errorMsg);
        /**
         * Receives the caller's own list after the num fields have been rewritten in place.
         */
        void onTodoRefreshed(List<HomeTodoItemBean> items);
        void onTodoRefreshError(Exception e, String errorMsg);
        void onNotices(List<NoticeInfoBean> notices);
        void onNoticesError(Exception e, String errorMsg);
        void onOperatorPit(OperatorPit pit);
        void onOperatorPitError(Exception e, String errorMsg);
        void onRejectInfo(HomeRejectBean homeReject);
        void onRejectInfoError(Exception e, String errorMsg);
        void onStockList(HomeStockList list);
        void onStockListError(Exception e, String errorMsg);
    }

    public interface BatchActionCallback {
        void onBatchSuccess(List<HomeTodoItemBean> updatedItems);
        void onBatchError(Exception e, String errorMsg);
    }

    public WorkbenchPresenter(Context context, WorkbenchCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    // ========== 对外方法 ==========

    public void loadRealTimeData(String pageId) {
        asyncTask(TASK_REALTIME_DATA, pageId);
    }

    public void loadTodoItems() {
        asyncTask(TASK_TODO_ITEMS);
    }

    public void refreshTodoNumbers(List<HomeTodoItemBean> todoItems) {
        asyncTask(TASK_TODO_NUMBERS, todoItems);
    }

    public void loadNotices() {
        asyncTask(TASK_NOTICES);
    }

    public void loadOperatorPit() {
        asyncTask(TASK_OPERATOR_PIT);
    }

    public void loadRejectInfo(String operationCode) {
        asyncTask(TASK_REJECT_INFO, operationCode);
    }

    public void loadStockList(String operationCode) {
        asyncTask(TASK_STOCK_LIST, operationCode);
    }

    /**
     * items (params[0]) supply the ids sent for the status check; updatedItems (params[1]) are
     * only handed back through onBatchSuccess when that check succeeds.
     */
    public void batchProcessTodos(List<HomeTodoItemBean> items, List<HomeTodoItemBean> updatedItems) {
        asyncTask(TASK_BATCH_PROCESS, items, updatedItems);
    }

    public void setBatchCallback(BatchActionCallback callback) {
        this.batchCallback = callback;
    }

    @Override
    public Object onConnection(int taskCode, Object... params) throws Exception {
        if (taskCode == TASK_REALTIME_DATA) {
            String pageId = null;
            // A missing or non-String param sends a null pageId to the API.
            if (params != null && params.length >= 1 && params[0] instanceof String) {
                pageId = (String) params[0];
            }
            return WorkbenchHomeApi.getRealTimeData(context, pageId);
        }

        if (taskCode == TASK_TODO_ITEMS) {
            // The raw response is returned; onProcessData checks isSuccess and unwraps data.
            return WorkbenchHomeApi.getTodoItems(context);
        }

        if (taskCode == TASK_TODO_NUMBERS) {
            List<HomeTodoItemBean> itemList = null;
            if (params != null && params.length >= 1 && params[0] instanceof List) {
                itemList = (List<HomeTodoItemBean>) params[0];
            }

            if (!SDKUtils.isEmpty(itemList)) {
                List<HomeTodoNumber> allNumbers = new ArrayList<>();
                // Ten items or fewer go in a single request; a null or unsuccessful response
                // leaves allNumbers empty.
                if (itemList.size() <= MAX_NUMBER_BATCH) {
                    ApiResponseObj<List<HomeTodoNumber>> homeTodoNumbers = WorkbenchHomeApi.getTodoNumbers(context, itemList);
                    if (homeTodoNumbers != null && homeTodoNumbers.isSuccess()) {
                        allNumbers.addAll(homeTodoNumbers.data);
                    }
                } else {
                    // For 30 items: size is 3 and mod is 0, so three slices [0,10), [10,20) and
                    // [20,30) are built; with 31 items a fourth slice [30,31) is added.
                    int size = itemList.size() / MAX_NUMBER_BATCH;
                    int mod = itemList.size() % MAX_NUMBER_BATCH;
                    List<Task<ApiResponseObj<List<HomeTodoNumber>>>> taskList = new ArrayList<>();
                    for (int i = 0; i < (mod > 0 ? size + 1 : size); i++) {
                        int start = i * MAX_NUMBER_BATCH;
                        int end = start + MAX_NUMBER_BATCH;
                        if (end > itemList.size()) {
                            end = itemList.size();
                        }
                        // Each slice is a view of itemList, so the caller's list must not be
                        // structurally changed while the batches run.
                        final List<HomeTodoItemBean> subList = itemList.subList(start, end);
                        Task<ApiResponseObj<List<HomeTodoNumber>>> task = Task.callInBackground(new Callable<ApiResponseObj<List<HomeTodoNumber>>>() {
                            @Override
                            public ApiResponseObj<List<HomeTodoNumber>> call() throws Exception {
                                return WorkbenchHomeApi.getTodoNumbers(context, subList);
                            }
                        });
                        taskList.add(task);
                    }
                    // Blocks the calling thread until every batch task has finished, so no result
                    // is read early.
                    Task.whenAll(taskList).waitForCompletion();
                    // Batches with a null or unsuccessful response are skipped, leaving their
                    // items without counts.
                    for (Task<ApiResponseObj<List<HomeTodoNumber>>> ta : taskList) {
                        ApiResponseObj<List<HomeTodoNumber>> result = ta.getResult();
                        if (result != null && result.isSuccess()) {
                            allNumbers.addAll(result.data);
                        }
                    }
                }
                // May be empty when every request failed; onProcessData then clears the counts
                // instead of reporting an error.
                return allNumbers;
            }
        }

        if (taskCode == TASK_NOTICES) {
            return WorkbenchHomeApi.getNoticeInfoList(context);
        }

        if (taskCode == TASK_BATCH_PROCESS) {
            List<HomeTodoItemBean> items = null;
            if (params != null && params.length >= 1 && params[0] instanceof List) {
                items = (List<HomeTodoItemBean>) params[0];
            }
            // With no items, control falls through to the remaining checks and returns null, which
            // onProcessData reports through onBatchError.
            if (!SDKUtils.isEmpty(items)) {
                List<String> strList = new ArrayList<>();
                for (HomeTodoItemBean item : items) {
                    // Only ids are sent; a null itemId is added as it is.
                    strList.add(item.itemId);
                }
                return WorkbenchHomeApi.getItemStatus(context, strList);
            }
        }

        if (taskCode == TASK_OPERATOR_PIT) {
            return WorkbenchHomeApi.getOperatorPit(context);
        }

        if (taskCode == TASK_REJECT_INFO) {
            String operationCode = null;
            if (params != null && params.length >= 1 && params[0] instanceof String) {
                operationCode = (String) params[0];
            }
            // The four dates from FormatUtils are passed to getRejectInfo around operationCode
            // in this exact order. Keep their positions.
            String firstArg = FormatUtils.getDateString(-37);
            String secondArg = FormatUtils.getDateString(-8);
            String fourthArg = FormatUtils.getDateString(-67);
            String fifthArg = FormatUtils.getDateString(-38);
            ApiResponseObj<HomeRejectBean> rejectInfo = WorkbenchHomeApi.getRejectInfo(context,firstArg,secondArg,operationCode,fourthArg,fifthArg);
            // Only the data of a successful response is returned, so onProcessData receives either
            // a HomeRejectBean or null.
            return rejectInfo != null && rejectInfo.isSuccess() ? rejectInfo.data : null;
        }

        if (taskCode == TASK_STOCK_LIST) {
            String operationCode = null;
            if (params != null && params.length >= 1 && params[0] instanceof String) {
                operationCode = (String) params[0];
            }
            return WorkbenchHomeApi.getStockList(context, operationCode);
        }
        return null;
    }

    @Override
    public void onException(int taskCode, Exception e, Object... params) {
        if (taskCode == TASK_REALTIME_DATA) {
            // Only this branch passes on the caught exception.
            if (callback != null) callback.onRealTimeDataError(e, null);
        } else if (taskCode == TASK_TODO_ITEMS) {
            if (callback != null) callback.onTodoItemsError(null, "error");
        } else if (taskCode == TASK_TODO_NUMBERS) {
            // A failed count request does not report an error when items exist; their counts are
            // cleared and onTodoRefreshed is called.
            clearTodoNumsAndNotify(params);
        } else if (taskCode == TASK_NOTICES) {
            if (callback != null) callback.onNoticesError(null, "error");
        } else if (taskCode == TASK_BATCH_PROCESS) {
            // The progress dialog is dismissed in both the failure and success paths of the batch
            // task.
            SimpleProgressDialog.dismiss();
            if (batchCallback != null) batchCallback.onBatchError(null, "error");
        } else if (taskCode == TASK_OPERATOR_PIT) {
            if (callback != null) callback.onOperatorPitError(null, "error");
        } else if (taskCode == TASK_REJECT_INFO) {
            if (callback != null) callback.onRejectInfoError(null, "error");
        } else if (taskCode == TASK_STOCK_LIST) {
            if (callback != null) callback.onStockListError(null, "error");
        }
    }

    @Override
    public void onProcessData(int taskCode, Object resultData, Object... params) throws Exception {
        if (taskCode == TASK_REALTIME_DATA) {
            ApiResponseObj<HomeRealTimeDataQuery> rsp = (ApiResponseObj<HomeRealTimeDataQuery>) resultData;
            if (rsp != null && rsp.isSuccess()) {
                if (callback != null) callback.onRealTimeData(rsp.data);
            } else {
                if (callback != null) callback.onRealTimeDataError(null, rsp);
            }
            return;
        }

        if (taskCode == TASK_TODO_ITEMS) {
            ApiResponseObj<List<HomeTodoItemBean>> response = (ApiResponseObj<List<HomeTodoItemBean>>) resultData;
            if (response != null && response.isSuccess()) {
                if (callback != null) callback.onTodoItemsLoaded(response.data);
            } else {
                if (callback != null) callback.onTodoItemsError(null, "error");
            }
            return;
        }

        if (taskCode == TASK_TODO_NUMBERS) {
            List<HomeTodoNumber> numbers = (List<HomeTodoNumber>) resultData;
            // An empty result is handled like a failure: counts are cleared rather than left at
            // their old values.
            if (numbers == null || SDKUtils.isEmpty(numbers)) {
                clearTodoNumsAndNotify(params);
            } else {
                List<HomeTodoItemBean> itemList = null;
                if (params != null && params.length >= 1 && params[0] instanceof List) {
                    itemList = (List<HomeTodoItemBean>) params[0];
                }

                if (!SDKUtils.isEmpty(itemList) && !SDKUtils.isEmpty(numbers)) {
                    // 匹配 number 到对应的 item
                    for (HomeTodoItemBean bean : itemList) {
                        for (HomeTodoNumber number : numbers) {
                            // Each bean takes num from the first count with an equal non-null
                            // itemId; beans without a match keep their previous num.
                            if (number.itemId != null && bean.itemId != null && bean.itemId.equals(number.itemId)) {
                                bean.num = number.num;
                                break;
                            }
                        }
                    }
                    if (callback != null) callback.onTodoRefreshed(itemList);
                } else if (!SDKUtils.isEmpty(itemList)) {
                    // 没有数字可匹配，清空所有数字
                    for (HomeTodoItemBean bean : itemList) {
                        bean.num = "";
                    }
                    if (callback != null) callback.onTodoRefreshed(itemList);
                } else {
                    // Counts arrived, but params[0] held no items to apply them to.
                    if (callback != null) callback.onTodoRefreshError(null, "error");
                }
            }
            return;
        }

        if (taskCode == TASK_NOTICES) {
            ApiResponseObj<List<NoticeInfoBean>> response = (ApiResponseObj<List<NoticeInfoBean>>) resultData;
            if (response != null && response.isSuccess()) {
                if (callback != null) callback.onNotices(response.data);
            } else {
                if (callback != null) callback.onNoticesError(null, "error");
            }
            return;
        }

        if (taskCode == TASK_BATCH_PROCESS) {
            SimpleProgressDialog.dismiss();
            // Only isSuccess is needed, so the response is read through its BaseApiResponse type.
            BaseApiResponse response = (ApiResponseObj) resultData;
            if (response != null && response.isSuccess()) {
                List<HomeTodoItemBean> itemList = null;
                if (params != null && params.length >= 2 && params[1] instanceof List) {
                    itemList = (List<HomeTodoItemBean>) params[1];
                }
                // onBatchSuccess receives params[1], the second argument of batchProcessTodos.
                if (batchCallback != null) batchCallback.onBatchSuccess(itemList);
            } else {
                if (batchCallback != null) batchCallback.onBatchError(null, "error");
            }
            return;
        }

        if (taskCode == TASK_OPERATOR_PIT) {
            ApiResponseObj<OperatorPit> response = (ApiResponseObj<OperatorPit>) resultData;
            if (response != null && response.isSuccess()) {
                if (callback != null) callback.onOperatorPit(response.data);
            } else {
                if (callback != null) callback.onOperatorPitError(null, "error");
            }
            return;
        }

        if (taskCode == TASK_REJECT_INFO) {
            // onConnection returns null for a failed or missing response, so null means error
            // here.
            if (resultData != null) {
                HomeRejectBean rsp = (HomeRejectBean) resultData;
                if (callback != null) callback.onRejectInfo(rsp);
            }else {
                if (callback != null) callback.onRejectInfoError(null, "error");
            }
            return;
        }

        if (taskCode == TASK_STOCK_LIST) {
            // A null response goes to onStockListError; otherwise the response's data field is
            // forwarded.
            if (resultData != null) {
                HomeStockList data = ((ApiResponseObj<HomeStockList>)resultData).data;
                if (callback != null) callback.onStockList(data);
            }else {
                if (callback != null) callback.onStockListError(null, "error");
            }
        }
    }

    /**
     * 清空 itemList 的数字并回调 onTodoRefreshed，列表为空时回调 onTodoRefreshError
     */
    private void clearTodoNumsAndNotify(Object[] params) {
        // Called from onException and from onProcessData with the task's params; when callback is
        // null the beans are left unchanged.
        List<HomeTodoItemBean> itemList = null;
        if (params != null && params.length >= 1 && params[0] instanceof List) {
            itemList = (List<HomeTodoItemBean>) params[0];
        }
        if (callback != null  && !SDKUtils.isEmpty(itemList)) {
            for (HomeTodoItemBean bean : itemList) {
                // The empty string replaces each count so that earlier numbers do not remain on
                // the items.
                bean.num = "";
            }
            callback.onTodoRefreshed(itemList);
        }else if (callback != null) {
            callback.onTodoRefreshError(null, "error");
        }
    }
}
