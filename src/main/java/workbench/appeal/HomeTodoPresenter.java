/*
 * Fetches pending-item counts for the home screen and writes them into the beans held by the home
 * list entries. refreshTodoNumbers shows a progress dialog and queues task 103 with the item list
 * and the home data list as params. onConnection then requests the counts: lists longer than ten
 * items are split into parallel background calls whose results are merged. onProcessData or
 * onException dismisses the dialog and reports through HomeTodoCallback. onProcessData copies
 * counts onto type-7 home entries by itemId, changing their beans in place.
 */
package workbench.appeal;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;
import com.synerel.vosapp.workbench.model.HomeTodoNumber;
import com.synerel.vosapp.workbench.model.WorkHomeData;
import workbench.api.WorkbenchHomeApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;

/**
 * 待办事项数字更新逻辑
 */
public class HomeTodoPresenter extends BaseTaskPresenter {

    private static final int TASK_TODO_ITEMS = 102;
    private static final int TASK_TODO_NUMBERS = 103;
    /**
     * Largest number of items sent in one getTodoNumbers request; longer lists are split into
     * slices of this size.
     */
    private static final int MAX_NUMBER_BATCH = 10;

    /**
     * Used for every API call in onConnection; the context argument of refreshTodoNumbers only
     * reaches the progress dialog.
     */
    private Context context;
    private HomeTodoCallback callback;

    /**
     * In this class every error method is called with a null exception and the text "error".
     */
    public interface HomeTodoCallback {
        void onTodoItemsLoaded(List<HomeTodoItemBean> items);
        void onTodoItemsError(Exception e, String errorMsg);
        void onTodoNumbersRefreshed(List<WorkHomeData> datas);
        void onTodoNumbersError(Exception e, String errorMsg);
    }

    public HomeTodoPresenter(Context context, HomeTodoCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void refreshTodoNumbers(Context context, List<HomeTodoItemBean> todoItems, List<WorkHomeData> workHomeList) {
        SimpleProgressDialog.show(context);
        asyncTask(TASK_TODO_NUMBERS, todoItems, workHomeList);
    }

    @Override
    public Object onConnection(int taskCode, Object... params) throws Exception {
        if (taskCode == TASK_TODO_ITEMS) {
            return WorkbenchHomeApi.getTodoItems(context);
        }

        if (taskCode == TASK_TODO_NUMBERS) {
            List<HomeTodoItemBean> itemList = null;
            // A missing or non-List first param leaves itemList null, so the method falls through
            // and returns null.
            if (params != null && params.length >= 1 && params[0] instanceof List) {
                itemList = (List<HomeTodoItemBean>) params[0];
            }

            if (!SDKUtils.isEmpty(itemList)) {
                List<HomeTodoNumber> allNumbers = new ArrayList<>();
                // Up to ten items go in one request; a null or unsuccessful response leaves
                // allNumbers empty.
                if (itemList.size() <= MAX_NUMBER_BATCH) {
                    ApiResponseObj<List<HomeTodoNumber>> homeTodoNumbers = WorkbenchHomeApi.getTodoNumbers(context, itemList);
                    if (homeTodoNumbers != null && homeTodoNumbers.isSuccess()) {
                        allNumbers.addAll(homeTodoNumbers.data);
                    }
                } else {
                    // For 23 items: size is 2 and mod is 3, so the loop runs three times and
                    // builds slices [0,10), [10,20) and [20,23); end is clamped only for the last
                    // slice.
                    int size = itemList.size() / MAX_NUMBER_BATCH;
                    int mod = itemList.size() % MAX_NUMBER_BATCH;
                    List<Task<ApiResponseObj<List<HomeTodoNumber>>>> taskList = new ArrayList<>();
                    for (int i = 0; i < (mod > 0 ? size + 1 : size); i++) {
                        int start = i * MAX_NUMBER_BATCH;
                        int end = start + MAX_NUMBER_BATCH;
                        if (end > itemList.size()) {
                            end = itemList.size();
                        }
                        // subList is a view of itemList, so the caller's list must not be
                        // structurally changed until the batches finish.
                        final List<HomeTodoItemBean> subList = itemList.subList(start, end);
                        Task<ApiResponseObj<List<HomeTodoNumber>>> task = Task.callInBackground(new Callable<ApiResponseObj<List<HomeTodoNumber>>>() {
                            @Override
                            public ApiResponseObj<List<HomeTodoNumber>> call() throws Exception {
                                return WorkbenchHomeApi.getTodoNumbers(context, subList);
                            }
                        });
                        taskList.add(task);
                    }
                    // Blocks the calling thread until every batch task has finished, whether or
                    // not it succeeded, so the merge below sees every result.
                    Task.whenAll(taskList).waitForCompletion();
                    // Results are merged in batch order; a batch with a null or unsuccessful
                    // response adds nothing, so its items get no count.
                    for (Task<ApiResponseObj<List<HomeTodoNumber>>> ta : taskList) {
                        ApiResponseObj<List<HomeTodoNumber>> result = ta.getResult();
                        if (result != null && result.isSuccess()) {
                            allNumbers.addAll(result.data);
                        }
                    }
                }
                return allNumbers;
            }
        }
        // Reached for an unknown task code or an empty item list.
        return null;
    }

    @Override
    public void onException(int taskCode, Exception e, Object... params) {
        // The progress dialog is dismissed for both task codes before the error is reported.
        SimpleProgressDialog.dismiss();
        if (taskCode == TASK_TODO_ITEMS) {
            if (callback != null) callback.onTodoItemsError(null, "error");
        } else if (taskCode == TASK_TODO_NUMBERS) {
            if (callback != null) callback.onTodoNumbersError(null, "error");
        }
    }

    @Override
    public void onProcessData(int taskCode, Object resultData, Object... params) throws Exception {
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
            SimpleProgressDialog.dismiss();

            List<HomeTodoNumber> numbers = (List<HomeTodoNumber>) resultData;
            // When no counts came back, the error is reported and the home list is left unchanged.
            if (SDKUtils.isEmpty(numbers)) {
                if (callback != null) callback.onTodoNumbersError(null, "error");
                return;
            }

            List<WorkHomeData> dataList = null;
            if (params != null && params.length >= 2 && params[1] instanceof List) {
                dataList = (List<WorkHomeData>) params[1];
            }

            // With no home list there is nothing to update, and no callback is made.
            if (SDKUtils.isEmpty(dataList)) {
                return;
            }

            // 类型为 7 的首页数据是待办项，按 itemId 回填数字
            for (WorkHomeData homeItem : dataList) {
                if (homeItem.type == 7) {
                    for (HomeTodoNumber number : numbers) {
                        // Entries of type 7 must carry a HomeTodoItemBean in data for this cast.
                        HomeTodoItemBean bean = (HomeTodoItemBean) homeItem.data;
                        if (bean.todoItemType != null && bean.itemId != null && bean.itemId.equals(number.itemId)) {
                            bean.num = number.num;
                            break;
                        }
                    }
                }
            }
            // The same list, now updated in place, is passed back.
            if (callback != null) callback.onTodoNumbersRefreshed(dataList);
        }
    }
}
