package com.synerel.vosapp.workbench.presenter;

import android.content.Context;

import bolts.Task;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;
import com.synerel.vosapp.workbench.model.HomeTodoNumber;
import com.synerel.vosapp.workbench.model.WorkHomeData;
import com.synerel.vosapp.workbench.service.WorkBenchService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TodoAllPresenter extends BaseTaskPresenter {
    private Context context;

    /**
     * May be null; every callback call below checks for null first.
     */
    private TodoCallback callback;

    public TodoAllPresenter(Context context, TodoCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /*begin===================================for api start===================================*/
    public void refreshTodoNumbers(Context context, List<HomeTodoItemBean> todoItems, List<WorkHomeData> workHomeDatas) {
        SimpleProgressDialog.show(context);
        // The two lists travel as params in this order, read back as param[0] in onConnection and
        // param[1] in onProcessData.
        asyncTask(103, todoItems, workHomeDatas);
    }

    @Override
    public Object onConnection(int taskId, Object... param) throws Exception {
        if (taskId == 102) {
            return WorkBenchService.getTodoItems(context);
        } else if (taskId == 103) {
            List<HomeTodoItemBean> todoItems = null;
            if (param != null && param.length >= 1 && param[0] instanceof List) {
                todoItems = (List<HomeTodoItemBean>) param[0];
            }

            if (!SDKUtils.isEmpty(todoItems)) {
                List<HomeTodoNumber> lastTodoNumbers = new ArrayList<>();
                // Ten items or fewer go out as one request; a failed or unsuccessful response
                // leaves the result list empty.
                if (todoItems.size() <= 10) {
                    ApiResponseObj<List<HomeTodoNumber>> apiResponseObj = WorkBenchService.getTodoNumbers(context, todoItems);
                    if (apiResponseObj != null && apiResponseObj.isSuccess()) {
                        lastTodoNumbers.addAll(apiResponseObj.data);
                    }
                } else {
                    // query in batches of 10 items, run in parallel
                    int loopTime = todoItems.size() / 10;
                    // For 23 items, loopTime is 23 / 10 = 2 and left is 3, so loopTime becomes 3,
                    // giving batches [0,10), [10,20) and [20,23).
                    int left = todoItems.size() % 10;
                    loopTime = left > 0 ? (loopTime + 1) : loopTime;

                    List<Task<ApiResponseObj<List<HomeTodoNumber>>>> tasks = new ArrayList<>();
                    for (int i = 0; i < loopTime; i++) {
                        int start = 10 * i;
                        int end = 10 * (i + 1);
                        // Clamps only the last batch, so the final sublist never runs past the
                        // list end.
                        end = end > todoItems.size() ? todoItems.size() : end;
                        final List<HomeTodoItemBean> subList = todoItems.subList(start, end);
                        // Bolts Task.call without an executor runs the callable on its background
                        // executor, so the batches run concurrently.
                        Task<ApiResponseObj<List<HomeTodoNumber>>> subTask = Task.call(new Callable<ApiResponseObj<List<HomeTodoNumber>>>() {
                            @Override
                            public ApiResponseObj<List<HomeTodoNumber>> call() throws Exception {
                                return WorkBenchService.getTodoNumbers(context, subList);
                            }
                        });
                        tasks.add(subTask);
                    }
                    // Blocks this thread until every batch has finished, whether it succeeded or
                    // threw; waitForCompletion does not rethrow batch errors.
                    Task.whenAll(tasks).waitForCompletion();
                    for (Task<ApiResponseObj<List<HomeTodoNumber>>> task : tasks) {
                        // A batch that threw has a null result, which the check below skips.
                        ApiResponseObj<List<HomeTodoNumber>> apiResponseObj = task.getResult();
                        if (apiResponseObj != null && apiResponseObj.isSuccess()) {
                            List<HomeTodoNumber> subListNumber = apiResponseObj.data;
                            // Counts are appended in batch order; failed batches are simply
                            // missing, so the result may be partial.
                            lastTodoNumbers.addAll(subListNumber);
                        }
                    }
                }
                return lastTodoNumbers;
            }
        }
        return null;
    }

    @Override
    public void onException(int taskId, Exception e, Object... param) {
        SimpleProgressDialog.dismiss();
        // Both task ids close the dialog, then report through their own error callback with a null
        // exception.
        if (taskId == 102) {
            if (callback != null) {
                callback.onHomeDataError(null, "error");
            }
        } else if (taskId == 103) {
            if (callback != null) {
                callback.onRefreshError(null, "error");
            }
        }
    }

    @Override
    public void onProcessData(int taskId, Object data, Object... param) throws Exception {
        if (taskId == 102) {
            ApiResponseObj<List<HomeTodoItemBean>> apiResponseObj = (ApiResponseObj<List<HomeTodoItemBean>>) data;
            if (apiResponseObj != null && apiResponseObj.isSuccess()) {
                if (callback != null) {
                    callback.onHomeDataLoaded(apiResponseObj.data);
                }
            } else {
                if (callback != null) {
                    callback.onHomeDataError(null, "error");
                }
            }

        } else if (taskId == 103) {
            SimpleProgressDialog.dismiss();
            List<HomeTodoNumber> lastTodoNumbers = (List<HomeTodoNumber>) data;
            // An empty count list, including when every request failed, is reported as a refresh
            // error.
            if (SDKUtils.isEmpty(lastTodoNumbers)) {
                if (callback != null) {
                    callback.onRefreshError(null, "error");
                }
            } else {
                List<WorkHomeData> workHomeDatas = null;
                if (param != null && param.length >= 2 && param[1] instanceof List) {
                    workHomeDatas = (List<WorkHomeData>) param[1];
                }

                if (!SDKUtils.isEmpty(workHomeDatas)) {
                    for (WorkHomeData workHomeData : workHomeDatas) {
                        // Only type-7 entries are treated as to-do entries; the cast below relies
                        // on their data being a HomeTodoItemBean.
                        if (workHomeData.type == 7) {
                            for (HomeTodoNumber homeTodoNumberBean : lastTodoNumbers) {
                                HomeTodoItemBean homeTodoItemBean = (HomeTodoItemBean) workHomeData.data;
                                if (homeTodoItemBean.todoItemType != null) {
                                    if (homeTodoItemBean.itemId != null && homeTodoItemBean.itemId.equals(homeTodoNumberBean.itemId)) {
                                        homeTodoItemBean.num = homeTodoNumberBean.num;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Fires only when workHomeDatas is non-empty; otherwise no callback is made at
                    // all.
                    if (callback != null) {
                        callback.onRefreshed(workHomeDatas);
                    }
                }
            }
        }
    }
    /*end======================================for api end=================================*/

    /*begin===================================for callback interface===================================*/
    public interface TodoCallback {
        /**
         * Receives the item list from a successful task-102 response.
         */
        void onHomeDataLoaded(List<HomeTodoItemBean> homeHomeData);

        /**
         * Receives the same WorkHomeData list, with num values updated in place.
         */
        void onRefreshed(List<WorkHomeData> workHomeDatas);

        void onHomeDataError(Exception e, String msg);

        void onRefreshError(Exception e, String msg);
    }
    /*end===================================for callback interface=================================*/
}
