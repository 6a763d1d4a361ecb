/*
 * Loads home-page data and to-do counts on background tasks and reports the outcome to a
 * HomeListener. Task 102 fetches to-do items and hands them to onDataLoaded. Task 103, started by
 * refreshTodoNumbers, fetches counts for a list of item types, sending them as parallel batches of
 * ten when there are more than ten. onProcessData then writes each count into the matching type-7
 * entries of the home-page list passed as the second task parameter, and returns that same list
 * through onDataMerged. The progress dialog shown by refreshTodoNumbers is closed when task 103
 * delivers a result or when any task fails.
 */
package com.synerel.vosapp.workbench.presenter;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;
import com.synerel.vosapp.workbench.model.HomeTodoNumber;
import com.synerel.vosapp.workbench.model.WorkHomeData;
import com.synerel.vosapp.workbench.service.WorkBenchService;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class HomePresenter extends BaseTaskPresenter {
    /**
     * Callbacks for both tasks; every error callback made by this class passes a null exception
     * and the text error.
     */
    public interface HomeListener {
        void onDataLoaded(List homePageData);

        void onDataMerged(List homePageData);

        void onTodoCountError(Exception e, String msg);

        void onHomeDataError(Exception exception, String msg);
    }

    private Context context;
    private HomeListener listener;

    public HomePresenter(Context context, HomeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The context argument is used only for the dialog, while the service calls use the
     * constructor's context. datas travels as the second task parameter so onProcessData can merge
     * the counts into it.
     */
    public void refreshTodoNumbers(Context context, List taskItemTypeList, List datas) {
        SimpleProgressDialog.show(context);
        asyncTask(103, taskItemTypeList, datas);
    }

    @Override
    public Object onConnection(int taskId, Object... params) throws Exception {
        if (taskId == 102) {
            return WorkBenchService.getTodoItems(context);
        } else if (taskId == 103) {
            // The type list is read only from params[0]; anything else leaves it null, and a list
            // that SDKUtils.isEmpty accepts makes this task return null.
            List taskItemTypeList = null;
            if (params != null && params.length >= 1 && params[0] instanceof List) {
                taskItemTypeList = (List) params[0];
            }
            if (!SDKUtils.isEmpty(taskItemTypeList)) {
                final List<HomeTodoNumber> result = new ArrayList<>();
                // Ten or fewer types go out in one request; a null or unsuccessful response leaves
                // result empty.
                if (taskItemTypeList.size() <= 10) {
                    ApiResponseObj<List<HomeTodoNumber>> response = WorkBenchService.getTodoNumbers(context, taskItemTypeList);
                    if (response != null && response.isSuccess()) {
                        result.addAll(response.data);
                    }
                } else {
                    // 超过10个时按每批10个并发请求，等待全部完成后合并结果
                    int max = 10;
                    // The batch count rounds up: 23 types give runNumber 2 and remainder 3, so
                    // count is 3 and the batches cover indexes 0-9, 10-19 and 20-22, with the last
                    // end clamped to the list size.
                    int runNumber = taskItemTypeList.size() / max;
                    int remainder = taskItemTypeList.size() % max;
                    List<Task<?>> tasks = new ArrayList();
                    int count;
                    if(remainder > 0) {
                        count = runNumber + 1;
                    } else {
                        count = runNumber;
                    }
                    for (int i = 0; i < count; i++) {
                        int start = i * max;
                        int end = start + max;
                        if(end > taskItemTypeList.size()) {
                            end = taskItemTypeList.size();
                        }
                        // Each batch is a subList view of the caller's list, held in a final
                        // variable so the background Callable can read it.
                        final List sub = taskItemTypeList.subList(start, end);
                        tasks.add(Task.callInBackground(new Callable<ApiResponseObj<List<HomeTodoNumber>>>() {
                            @Override
                            public ApiResponseObj<List<HomeTodoNumber>> call() throws Exception {
                                return WorkBenchService.getTodoNumbers(context, sub);
                            }
                        }));
                    }
                    // Blocks this background thread until every batch has finished, whether it
                    // succeeded or failed, so the loop below reads only finished tasks.
                    Task.whenAll(tasks).waitForCompletion();
                    // Counts are appended in batch order. A batch with a null or unsuccessful
                    // response adds nothing, so the result may hold counts for only some types.
                    for (Task task : tasks) {
                        ApiResponseObj<List<HomeTodoNumber>> response = (ApiResponseObj<List<HomeTodoNumber>>) task.getResult();
                        if (response != null && response.isSuccess()) {
                            result.addAll(response.data);
                        }
                    }
                }
                return result;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public void onException(int taskId, Exception e, Object... params) {
        // Dismissed before the task id is checked, so a failure of either task closes the dialog.
        SimpleProgressDialog.dismiss();
        if (taskId == 102) {
            if (listener != null) {
                listener.onHomeDataError(null, "error");
            }
        } else if (taskId == 103) {
            if (listener != null) {
                listener.onTodoCountError(null, "error");
            }
        }
    }

    @Override
    public void onProcessData(int taskId, Object response, Object... params) {
        if (taskId == 102) {
            ApiResponseObj<List> result = (ApiResponseObj<List>) response;
            if (result != null && result.isSuccess()) {
                if (listener != null) {
                    listener.onDataLoaded(result.data);
                }
            } else {
                if (listener != null) {
                    listener.onHomeDataError(null, "error");
                }
            }
        } else if (taskId == 103) {
            SimpleProgressDialog.dismiss();
            List<HomeTodoNumber> result = (List<HomeTodoNumber>) response;
            // An empty count list is reported as a count error. A non-empty one with no home-page
            // list to merge into produces no callback at all.
            if (!SDKUtils.isEmpty(result)) {
                List<WorkHomeData> homePageData = null;
                if (params != null && params.length >= 2 && params[1] instanceof List) {
                    homePageData = (List<WorkHomeData>)params[1];
                }
                if(!SDKUtils.isEmpty(homePageData)) {
                    for (WorkHomeData data : homePageData) {
                        if (data.type == 7) {
                            for (HomeTodoNumber number : result) {
                                HomeTodoItemBean item = (HomeTodoItemBean) data.data;
                                if (item.todoItemType != null && item.itemId != null && item.itemId.equals(number.itemId)) {
                                    item.num = number.num;
                                    break;
                                }
                            }
                        }
                    }
                    if (listener != null) {
                        // The list passed to refreshTodoNumbers comes back as the same object,
                        // updated in place.
                        listener.onDataMerged(homePageData);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onTodoCountError(null, "error");
                }
            }
        }
    }

}
