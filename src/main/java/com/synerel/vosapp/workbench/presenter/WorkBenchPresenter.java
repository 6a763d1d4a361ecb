/*
 * Runs each workbench home-screen request as a background task keyed by a numeric id, and routes
 * the outcome to one of three listener interfaces. Public load and submit methods hand an id and
 * arguments to asyncTask. onConnection runs the matching WorkBenchService call and returns its
 * result. onProcessData casts that result, checks it and calls the listener, while onException
 * reports failures for the same ids. homeListener is set only through the second constructor, and
 * the other two listeners only through setters; every callback skips a listener that is null.
 */
package com.synerel.vosapp.workbench.presenter;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.model.HomeRealTimeDataQuery;
import com.synerel.vosapp.workbench.model.HomeRejectBean;
import com.synerel.vosapp.workbench.model.HomeRestockReminderInfo;
import com.synerel.vosapp.workbench.model.HomeStockList;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;
import com.synerel.vosapp.workbench.model.HomeTodoNumber;
import com.synerel.vosapp.workbench.model.OperatorPit;
import com.synerel.vosapp.workbench.service.WorkBenchService;
import app.format.FormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;

/**
 * 首页
 */

public class WorkBenchPresenter extends BaseTaskPresenter {

    /**
     * These ids select the branch in onConnection, onProcessData and onException alike, so each
     * must stay distinct and be handled consistently in all three methods.
     */
    private static final int TASK_ID_REALTIMEDATA = 101;
    private static final int TASK_ID_TODOITEM = 102;
    private static final int TASK_ID_TODOITEM_NUMBER = 103;

    private static final int TASK_ID_SHORTCUT =105;
    private static final int TASK_ID_SUBMIT_TODOITEM =106;
    private static final int TASK_ID_OPERATOR_PIT =107;
    private static final int TASK_ID_GET_REJECTINFO =108;
    //获取缺货信息
    private static final int TASK_ID_GET_STOCK_OUT =109;
    private static final int TASK_ID_GET_RECORDS =110;
    //还货通知单
    private static final int TASK_ID_GET_CANDELIVER =111;


    /**
     * Stays null when the one-argument constructor is used, and then every home result is dropped
     * without notice.
     */
    private HomeView homeListener;
    private SubmitView submitListener;
    /**
     * Passed to every WorkBenchService call made in onConnection.
     */
    private Context context;
    /**
     * Receives only the restock reminder results of TASK_ID_GET_CANDELIVER; home data never
     * reaches it.
     */
    private RestockView restockListener;

    public WorkBenchPresenter(Context context) {
        super();
        this.context = context;
    }

    public WorkBenchPresenter(Context context, HomeView listener) {
        super();
        this.context = context;
        this.homeListener = listener;
    }

    @Override
    public Object onConnection(int taskId, Object... objects) throws Exception {
        Object object = null;
        if(taskId == TASK_ID_REALTIMEDATA){
            String date = null;
            // A missing or non-String first argument leaves date null, and null is passed on to
            // getRealTimeData.
            if(objects != null && objects.length >= 1 && objects[0] instanceof String){
                date = (String)objects[0];
            }
            object = WorkBenchService.getRealTimeData(context,date);
        }else if(taskId == TASK_ID_TODOITEM){
            object = WorkBenchService.getTodoItems(context);
        }else if(taskId == TASK_ID_TODOITEM_NUMBER) {
            List<HomeTodoItemBean> items = null;
            if(objects != null && objects.length >= 1 && objects[0] instanceof List)
                items = (List<HomeTodoItemBean>)objects[0];
            // A null or empty list skips the request entirely, so object stays null.
            if(!SDKUtils.isEmpty(items)) {
                List<HomeTodoNumber> resultList = new ArrayList<>();
                //超过十个请求分批处理
                if(items.size() <= 10) {
                    ApiResponseObj<List<HomeTodoNumber>> apiResponseObj = WorkBenchService.getTodoNumbers(context,items);
                    if(apiResponseObj != null && apiResponseObj.isSuccess())
                        resultList.addAll(apiResponseObj.data);
                } else {
                    // The list is cut into chunks of ten, with one extra chunk for any remainder.
                    // For 23 items, taskListCount is 2 and leftCount is 3, so the loop runs three
                    // times over the ranges 0–10, 10–20 and 20–23.
                    int taskListCount = items.size() / 10;
                    final int leftCount = items.size() % 10;
                    List<Task<ApiResponseObj<List<HomeTodoNumber>>>> taskList = new ArrayList<>();
                    for(int i = 0;i< (leftCount > 0 ? taskListCount + 1 : taskListCount);i ++) {
                        int start = i * 10;
                        int end = start + 10 > items.size() ? items.size() : start + 10;
                        // subList is a view backed by items, so the caller's list must not be
                        // structurally changed while the batch tasks are running.
                        final List<HomeTodoItemBean> subList = items.subList(start,end);
                        // Each chunk runs as its own Bolts background task, so the chunks are
                        // requested concurrently rather than one after another.
                        Task<ApiResponseObj<List<HomeTodoNumber>>> apiResponseTask = Task.callInBackground(new Callable<ApiResponseObj<List<HomeTodoNumber>>>() {
                            @Override
                            public ApiResponseObj<List<HomeTodoNumber>> call() throws Exception {
                                return WorkBenchService.getTodoNumbers(context,subList);
                            }
                        });
                        taskList.add(apiResponseTask);
                    }
                    // Blocks this call until every chunk has finished, whether it succeeded or
                    // failed. The results are then read one task at a time instead of relying on
                    // the combined task.
                    Task.whenAll(taskList).waitForCompletion();
                    for(Task<ApiResponseObj<List<HomeTodoNumber>>> task : taskList) {
                        // A faulted task yields no result here, so the null check drops that
                        // chunk's counts and the returned list may be partial.
                        ApiResponseObj<List<HomeTodoNumber>> apiResponseObj = task.getResult();
                        if(apiResponseObj != null && apiResponseObj.isSuccess())
                            resultList.addAll(apiResponseObj.data);
                    }
                }
                // If every chunk failed, resultList is empty, and onProcessData then falls back to
                // deliverTodoItems.
                object = resultList;
            }
        }else if(taskId == TASK_ID_SHORTCUT){
            object = WorkBenchService.getNoticeList(context);
        }else if(taskId == TASK_ID_SUBMIT_TODOITEM) {
            List<HomeTodoItemBean> items = null;
            if(objects != null && objects.length >= 1 && objects[0] instanceof List)
                items = (List<HomeTodoItemBean>)objects[0];
            if(!SDKUtils.isEmpty(items)) {
                // Only the itemId of each item in the first argument is sent. From
                // submitTodoItems, that first argument is submitItems.
                List<String> viewPointIds = new ArrayList<>();
                for(HomeTodoItemBean item : items) {
                    viewPointIds.add(item.itemId);
                }
                object = WorkBenchService.queryTodoItemsByIds(context,viewPointIds);
            }
        }else if(taskId == TASK_ID_OPERATOR_PIT){
            object = WorkBenchService.getOperatorConfig(context);
        }else if(taskId == TASK_ID_GET_REJECTINFO){
            String brandStoreSn = null;
            if(objects != null && objects.length >= 1 && objects[0] instanceof String){
                brandStoreSn = (String)objects[0];
            }
            // The main window runs from offset -37 to -8. The comparison window is the same span
            // shifted back by 30, from -67 to -38.
            String startDate = FormatUtils.getDateString(-1 * 30 - 7);
            String endDate = FormatUtils.getDateString(-1 * 8);
            String compareStartDate = FormatUtils.getDateString(-1 * 30 - 37);
            String compareEndDate = FormatUtils.getDateString(-1 * 8 - 30);
            ApiResponseObj<HomeRejectBean> apiResponseObj = WorkBenchService.getRejectData(context,startDate,endDate,brandStoreSn,compareStartDate,compareEndDate);
            // Unlike most branches, this one returns the unwrapped data rather than the
            // ApiResponseObj. A failed or null response therefore becomes null, which
            // onProcessData treats as failure.
            if(apiResponseObj != null && apiResponseObj.isSuccess()) {
                object = apiResponseObj.data;
            }
        }else if(taskId == TASK_ID_GET_STOCK_OUT){
            String brandStoreSn = null;
            if(objects != null && objects.length >= 1 && objects[0] instanceof String){
                brandStoreSn = (String)objects[0];
            }
            // The whole response is returned unchecked; onProcessData later reads its data without
            // testing isSuccess.
            object = WorkBenchService.getStockList(context,brandStoreSn);
        }else if(taskId == TASK_ID_GET_RECORDS){
            String brandStoreSn = null;
            if(objects != null && objects.length >= 1 && objects[0] instanceof String){
                brandStoreSn = (String)objects[0];
            }
            object = WorkBenchService.getDepartmentList(context,brandStoreSn);
        }else if(taskId == TASK_ID_GET_CANDELIVER){
            String brandStoreSn = null;
            String departmentId = null;
            // Each value is optional on its own: a missing first or second slot is passed on as
            // null.
            if(objects != null){
                if(objects.length >= 1 && objects[0] instanceof String){
                    brandStoreSn = (String)objects[0];
                }
                if(objects.length >= 2 && objects[1] instanceof String){
                    departmentId = (String)objects[1];
                }
            }
            object = WorkBenchService.getRestockReminder(context,brandStoreSn,departmentId);
        }
        return object;
    }

    @Override
    public void onException(int taskId, Exception e, Object... objects) {
        // Only this branch passes the exception itself on to the listener; the other branches
        // report null with the text "error".
        if(taskId == TASK_ID_REALTIMEDATA){
            if(homeListener != null)
                homeListener.onRealTimeDataFailed(e,null);
        }else if(taskId == TASK_ID_TODOITEM){
            if(homeListener != null)
                homeListener.onTodoItemsFailed(null,"error");
        }else if(taskId == TASK_ID_TODOITEM_NUMBER) {
            // A failed count request still delivers the items, with blank counts, so the list can
            // be shown anyway.
            deliverTodoItems(objects);
        }else if(taskId == TASK_ID_SHORTCUT){
            if(homeListener != null)
                homeListener.onShortcutsFailed(null,"error");
        }else if(taskId == TASK_ID_SUBMIT_TODOITEM) {
            // The progress dialog is dismissed on failure here, and on every outcome in
            // onProcessData, so it never stays open after a submit.
            SimpleProgressDialog.dismiss();
            if(submitListener != null)
                submitListener.onSubmitFailed(null,"error");
        }else if(taskId == TASK_ID_OPERATOR_PIT){
            if(homeListener != null)
                homeListener.onOperatorPitFailed(null,"error");
        }else if(taskId == TASK_ID_GET_REJECTINFO){
            if(homeListener != null)
                homeListener.onRejectInfoFailed(null,"error");
        }else if(taskId == TASK_ID_GET_STOCK_OUT){
            if(homeListener != null)
                homeListener.onStockOutFailed(null,"error");
        }else if(taskId == TASK_ID_GET_RECORDS){
            if(homeListener != null)
                homeListener.onRecordsFailed(null,"error");
        }else if(taskId == TASK_ID_GET_CANDELIVER){
            if(restockListener != null)
                restockListener.onRestockReminderFailed(null,"error");
        }
    }


    @Override
    public void onProcessData(int taskId, Object data, Object... objects) {
        if(taskId == TASK_ID_REALTIMEDATA){
            ApiResponseObj<HomeRealTimeDataQuery> dataQuery = (ApiResponseObj<HomeRealTimeDataQuery>)data;
            if(dataQuery != null && dataQuery.isSuccess()){
                if(homeListener != null)
                    homeListener.onRealTimeDataLoaded(dataQuery.data);
            }else{
                // dataQuery can itself be null here and is passed on as it is.
                if(homeListener != null)
                    homeListener.onRealTimeDataFailed(null,dataQuery);
            }
        }else if(taskId == TASK_ID_TODOITEM){
            ApiResponseObj<List<HomeTodoItemBean>> todoItems = (ApiResponseObj<List<HomeTodoItemBean>>)data;
            if(todoItems != null && todoItems.isSuccess()){
                if(homeListener != null)
                    homeListener.onTodoItemsLoaded(todoItems.data);
            }else{
                if(homeListener != null)
                    homeListener.onTodoItemsFailed(null,"error");
            }
        }else if(taskId == TASK_ID_TODOITEM_NUMBER) {
            List<HomeTodoNumber> todoNumbers = (List<HomeTodoNumber>)data;
            if(todoNumbers != null && !SDKUtils.isEmpty(todoNumbers)) {
                List<HomeTodoItemBean> items = null;
                if(objects != null && objects.length >= 1 && objects[0] instanceof List)
                    items = (List<HomeTodoItemBean>)objects[0];
                if(!SDKUtils.isEmpty(items) && !SDKUtils.isEmpty(todoNumbers)) {
                    // Each item takes the num of the first count entry with an equal, non-null
                    // itemId. Items without a match keep their earlier num. For items A and B with
                    // counts only for A, A gets its number and B keeps its old value.
                    for(HomeTodoItemBean itemBean : items) {
                        for(HomeTodoNumber numberBean : todoNumbers) {
                            if(numberBean.itemId != null && itemBean.itemId != null) {
                                if(itemBean.itemId.equals(numberBean.itemId)) {
                                    itemBean.num = numberBean.num;
                                    break;
                                }
                            }
                        }
                    }
                    // The caller's own list is updated in place and handed back, not copied.
                    if(homeListener != null)
                        homeListener.onTodoItemNumbersLoaded(items);
                } else if(!SDKUtils.isEmpty(items)) {
                    for(HomeTodoItemBean itemBean : items) {
                        itemBean.num = "";
                    }
                    if(homeListener != null)
                        homeListener.onTodoItemNumbersLoaded(items);
                } else {
                    if(homeListener != null)
                        homeListener.onTodoItemNumbersFailed(null,"error");
                }
            } else {
                // A null or empty count list means no batch succeeded, so items are shown with
                // blank counts.
                deliverTodoItems(objects);
            }
        }else if(taskId == TASK_ID_SHORTCUT){
            ApiResponseObj<List> shortCutBeen = (ApiResponseObj<List>)data;
            if(shortCutBeen != null && shortCutBeen.isSuccess()){
                if(homeListener != null)
                    homeListener.onShortcutsLoaded(shortCutBeen.data);
            }else{
                if(homeListener != null)
                    homeListener.onShortcutsFailed(null,"error");
            }
        }else if(taskId == TASK_ID_SUBMIT_TODOITEM) {
            SimpleProgressDialog.dismiss();
            ApiResponseObj<Object> response = (ApiResponseObj<Object>)data;
            if (response != null && response.isSuccess()) {
                List<HomeTodoItemBean> items = null;
                // objects[0] is submitItems as passed by submitTodoItems, and that list is what
                // onSubmitSuccess receives.
                if(objects != null && objects.length >= 1 && objects[0] instanceof List)
                    items = (List<HomeTodoItemBean>)objects[0];
                if(submitListener != null)
                    submitListener.onSubmitSuccess(items);
            }
            else {
                if(submitListener != null)
                    submitListener.onSubmitFailed(null,"error");
            }
        }else if(taskId == TASK_ID_OPERATOR_PIT){
            ApiResponseObj<OperatorPit> operatorPit = (ApiResponseObj<OperatorPit>)data;
            if(operatorPit != null && operatorPit.isSuccess()){
                if(homeListener != null)
                    homeListener.onOperatorPitLoaded(operatorPit.data);
            }else{
                if(homeListener != null)
                    homeListener.onOperatorPitFailed(null,"error");
            }
        }else if(taskId == TASK_ID_GET_REJECTINFO){
            // data is the unwrapped HomeRejectBean, and it is null whenever the service response
            // was null or unsuccessful.
            if(data != null) {
                HomeRejectBean base = (HomeRejectBean)data;
                if(homeListener != null)
                homeListener.onRejectInfoLoaded(base);
            } else {
                if(homeListener != null)
                    homeListener.onRejectInfoFailed(null,"error");
            }
        }else if(taskId == TASK_ID_GET_STOCK_OUT){
            if(data != null) {
                // Any non-null response counts as loaded, whatever isSuccess reports, and its data
                // may be null.
                ApiResponseObj<HomeStockList> stockBase = (ApiResponseObj<HomeStockList>)data;
                HomeStockList stockList = stockBase.data;
                if(homeListener != null)
                    homeListener.onStockOutLoaded(stockList);
            } else {
                if(homeListener != null)
                    homeListener.onStockOutFailed(null,"error");
            }
        }else if(taskId == TASK_ID_GET_RECORDS){
            if(data != null) {
                // The raw ArrayList from the response is passed on without checking the type of
                // its elements.
                ApiResponseObj<ArrayList> recordsBase = (ApiResponseObj<ArrayList>)data;
                ArrayList departments = recordsBase.data;
                if(homeListener != null)
                    homeListener.onRecordsLoaded(departments);
            } else {
                if(homeListener != null)
                    homeListener.onRecordsFailed(null,"error");
            }
        }else if(taskId == TASK_ID_GET_CANDELIVER){
            if(data != null) {
                // As with stock, a non-null response goes straight to onRestockReminderLoaded,
                // without a success check.
                ApiResponseObj<HomeRestockReminderInfo> restockReminderInfoBase = (ApiResponseObj<HomeRestockReminderInfo>)data;
                HomeRestockReminderInfo restockReminder = restockReminderInfoBase.data;
                if(restockListener != null)
                    restockListener.onRestockReminderLoaded(restockReminder);
            } else {
                if(restockListener != null)
                    restockListener.onRestockReminderFailed(null,"error");
            }
        }
    }

    /**
     * Fallback shared by the count failure paths: it blanks num on every item and delivers the
     * list. It reports failure only when the list is missing or empty, and does nothing at all
     * when no homeListener is set.
     */
    private void deliverTodoItems(Object[] objects) {
        List<HomeTodoItemBean> items = null;
        if(objects != null && objects.length >= 1 && objects[0] instanceof List)
            items = (List<HomeTodoItemBean>)objects[0];
        if(homeListener != null && !SDKUtils.isEmpty(items)) {
            for (HomeTodoItemBean itemBean : items) {
                itemBean.num = "";
            }
            homeListener.onTodoItemNumbersLoaded(items);
        }else {
            if(homeListener != null)
                homeListener.onTodoItemNumbersFailed(null,"error");
        }
    }

    /**
     * The value reaches getRealTimeData in its date position, because onConnection reads it as the
     * date.
     */
    public void loadRealTimeData(String supplierId){
        asyncTask(TASK_ID_REALTIMEDATA,supplierId);
    }

    public void loadTodoItems(){
        asyncTask(TASK_ID_TODOITEM);
    }

    /**
     * The given list is later updated in place with counts, so the caller should keep the same
     * instance.
     */
    public void loadItemNumbers(List<HomeTodoItemBean> items){
        asyncTask(TASK_ID_TODOITEM_NUMBER,items);
    }

    /**
     * submitItems goes first, so its ids are submitted and it is the list reported back on
     * success.
     */
    public void submitTodoItems(List<HomeTodoItemBean> submitItems,List<HomeTodoItemBean> items){
        asyncTask(TASK_ID_SUBMIT_TODOITEM,submitItems,items);
    }

    public void loadShortcuts(){
        asyncTask(TASK_ID_SHORTCUT);
    }

    public void loadOperatorPit(){
        asyncTask(TASK_ID_OPERATOR_PIT);
    }

    /**
     * The two date windows are worked out inside onConnection, so only the store serial is passed
     * here.
     */
    public void loadRejectInfo(String brandStoreSn) {
        asyncTask(TASK_ID_GET_REJECTINFO, brandStoreSn);
    }

    /**
     * Loads the stock figures of the brand; the result reaches onStockOutLoaded or onStockOutFailed.
     */
    public void loadStock(String brandStoreSn) {
        asyncTask(TASK_ID_GET_STOCK_OUT, brandStoreSn);
    }

    public void loadRecords(String brandStoreSn) {
        // The results reach onRecordsLoaded or onRecordsFailed on homeListener.
        asyncTask(TASK_ID_GET_RECORDS, brandStoreSn);
    }

    public void loadRestockReminder(String brandStoreSn, String departmentId) {
        // brandStoreSn and departmentId reach getRestockReminder in this order. Results go to
        // restockListener, not homeListener.
        asyncTask(TASK_ID_GET_CANDELIVER, brandStoreSn, departmentId);
    }

    /**
     * A task that finishes before this setter is called finds no listener, and its submit result
     * is lost.
     */
    public void setSubmitListener(SubmitView submitListener){
        this.submitListener = submitListener;
    }

    /**
     * Must be called before loadRestockReminder, since that task's outcome goes only to this
     * listener.
     */
    public void setRestockListener(RestockView restockListener) {
        this.restockListener = restockListener;
    }


    /**
     * Receives every home-screen result except restock reminders and submit outcomes. Most failure
     * callbacks get a null exception and the text "error".
     */
    public interface HomeView {
        public void onRealTimeDataLoaded(HomeRealTimeDataQuery dataString);
        public void onRealTimeDataFailed(Exception exception,ApiResponseObj obj);
        //待办事项的消息
        public void onTodoItemsLoaded(List<HomeTodoItemBean> items);
        //待办事项数字
        public void onTodoItemNumbersLoaded(List<HomeTodoItemBean> items);
        public void onTodoItemNumbersFailed(Exception exception,String errorMsg);
        public void onTodoItemsFailed(Exception exception,String errorMsg);
        public void onShortcutsLoaded(List shortCutBeen);
        public void onShortcutsFailed(Exception exception,String errorMsg);
        public void onOperatorPitLoaded(OperatorPit operatorPit);
        public void onOperatorPitFailed(Exception exception,String errorMsg);
        public void onRejectInfoLoaded(HomeRejectBean homeRejectBean);
        public void onRejectInfoFailed(Exception exception, String errorMsg);
        //缺货信息
        public void onStockOutLoaded(HomeStockList stockList);
        public void onStockOutFailed(Exception exception,String errorMsg);
        public void onRecordsLoaded(ArrayList records);
        public void onRecordsFailed(Exception exception,String errorMsg);
    }

    /**
     * Separate from HomeView, so restock reminders can go to a different screen through
     * setRestockListener.
     */
    public interface RestockView {
        public void onRestockReminderFailed(Exception exception,String errorMsg);
        public void onRestockReminderLoaded(HomeRestockReminderInfo homeReminderInfo);
    }

    /**
     * Called once per submitTodoItems call, after the progress dialog has already been dismissed.
     */
    public interface SubmitView {
        public void onSubmitSuccess(List<HomeTodoItemBean> items);
        public void onSubmitFailed(Exception exception,String errorMsg);
    }
}
