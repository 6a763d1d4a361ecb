/*
 * Runs the same-product appeal flows: loading product groups and a single group's detail, appeal
 * statuses and reason types, checking and submitting an appeal, and fetching appeal history. Each
 * public method queues a numbered task with its arguments, and onConnection maps the number to one
 * SameProductApi call. The outcome is reported to the callback that belongs to that task. Group
 * list and appeal check outcomes go to the SameProductView given in the constructor, and the rest
 * go to separately set callbacks; an unset callback means its outcome is dropped. The reason and
 * submit loads open the progress dialog, and both their result and exception paths dismiss it.
 */
package workbench.appeal;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.api.middleware.model.BaseApiResponse;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.AppealStatus;
import com.synerel.vosapp.workbench.model.SameProductGroupRespItemList;
import com.synerel.vosapp.workbench.model.SameProductHistoryInfo;
import com.synerel.vosapp.workbench.model.SimilarAppealReasonType;
import workbench.api.SameProductApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同款申诉表现层
*/
public class SameProductPresenter extends BaseTaskPresenter {
    
    private final Context context;

    public interface SameProductView {
        void onSameProductGroupFailed(String errorCode, String errorMsg);

        void onSameProductGroupLoaded(SameProductGroupRespItemList data);

        void onAppealError(Exception e, String errorMsg);

        void onAppealResult(ApiResponseObj result);
    }

    public interface GroupCallback {
        void onGroupLoaded(SameProductGroupRespItemList.SameProductGroupRespItem item);

        void onGroupError(Exception e, String errorMsg);
    }

    public interface AppealStatusCallback {
        void onAppealStatusError(Exception e, String errorMsg);

        void onAppealStatusLoaded(List<AppealStatus> list);
    }

    public interface AppealReasonCallback {
        void onReasonsError(String error);

        void onReasonsLoaded(List<SimilarAppealReasonType> list);
    }

    public interface SubmitCallback {
        void onSubmitError(String error);

        void onSubmitSuccess();
    }

    public interface HistoryCallback {
        void onHistoryLoaded(SameProductHistoryInfo info);
    }

    /**
     * The view is set only by the first constructor, and the other callbacks only by their
     * setters; each stays null until set.
     */
    private SameProductView viewCallback;
    private AppealStatusCallback appealStatusCallback;
    private AppealReasonCallback reasonCallback;
    private GroupCallback groupCallback;
    private SubmitCallback submitCallback;
    private HistoryCallback historyCallback;

    public SameProductPresenter(Context context, SameProductView viewCallback) {
        this.context = context;
        this.viewCallback = viewCallback;
    }

    /**
     * With this constructor viewCallback stays null, so outcomes of tasks 101 and 103 reach no
     * one.
     */
    public SameProductPresenter(Context context) {
        this.context = context;
    }

    /**
    * 加载商品分组
    */
    public void loadProductGroup(String groupId, String goodsNo, String goodsId) {
        // onConnection reads these back by position, so the order must stay group id, goods
        // number, goods id.
        asyncTask(106, groupId, goodsNo, goodsId);
    }

    /**
     * 加载同款分组
     *
     * @param params 参数
     */
    public void loadSameProductGroups(Map<String, Object> params) {
        asyncTask(101, params);
    }

    /**
     * 加载申诉状态
     */
    public void loadAppealStatus() {
        asyncTask(102);
    }

    /**
     * 加载申诉原因
     */
    public void loadSimilarAppealReasons() {
        // The dialog opened here is closed in both the result path and the exception path of task
        // 104.
        SimpleProgressDialog.show(context);
        asyncTask(104);
    }

    /**
     * 加载同款申诉历史
     */
    public void loadHistory(String startTime, String endTime, String token) {
        asyncTask(107, startTime, endTime, token);
    }

    /**
     * 设置申诉原因回调
     */
    public void setReasonCallback(AppealReasonCallback callback) {
        this.reasonCallback = callback;
    }

    /**
     * 设置分组回调
     */
    public void setGroupCallback(GroupCallback callback) {
        this.groupCallback = callback;
    }

    /**
     * 设置申诉状态回调
     */
    public void setAppealStatusCallback(AppealStatusCallback callback) {
        this.appealStatusCallback = callback;
    }

    /**
     * 设置提交回调
     */
    public void setSubmitCallback(SubmitCallback callback) {
        this.submitCallback = callback;
    }


    /**
     * 加载同款申诉
     *
     * @param appealType 申诉原因
     * @param appealContent 申诉内容
     * @param time 时间
     */
    public void checkAppeal(String appealType, String appealContent, String time) {
        // onConnection reads these by position, so the order must stay appeal type, content, time.
        asyncTask(103, appealType, appealContent, time);
    }

    /**
     * 设置同款申诉历史回调
     */
    public void setHistoryCallback(HistoryCallback callback) {
        this.historyCallback = callback;
    }


    /**
     * 提交同款申诉
     *
     * @param params 参数
     */
    public void submitAppeal(HashMap<String, Object> params) {
        SimpleProgressDialog.show(context);
        // onConnection reads params[0] with no length check, so task 105 always needs this map.
        asyncTask(105, params);
    }

    @Override
    public Object onConnection(int taskId, Object... params) throws Exception {
        if (taskId == 101) {
            Map<String, Object> paramMap = null;
            if (params != null && params.length >= 1 && params[0] instanceof Map) {
                paramMap = (Map<String, Object>) params[0];
            }
            // A first argument that is not a Map is sent as a null parameter map.
            return SameProductApi.querySameProductList(context, paramMap);
        } else if (taskId == 102) {
            return SameProductApi.queryAppealStatus(context);
        } else if (taskId == 103) {
            String appealType = null;
            String appealContent = null;
            String time = null;
            // If fewer than three arguments arrive, all three values are sent as null.
            if (params != null && params.length >= 3) {
                appealType = (String) params[0];
                appealContent = (String) params[1];
                time = (String) params[2];
            }
            return SameProductApi.setSalesSameProduct(context, appealType, appealContent, time);
        } else if (taskId == 104) {
            return SameProductApi.getAppealReasonTypes(context);
        } else if (taskId == 106) {
            String groupId = null;
            String goodsNo = null;
            String goodsId = null;
            if (params != null && params.length >= 3) {
                groupId = (String) params[0];
                goodsNo = (String) params[1];
                goodsId = (String) params[2];
            }
            return SameProductApi.querySameProductDetail(context, groupId, goodsNo, goodsId);
        } else if (taskId == 105) {
            return SameProductApi.appealSameProduct(context, (HashMap<String, Object>) params[0]);
        } else if (taskId == 107) {
            String startTime = null;
            String endTime = null;
            String token = null;
            if (params != null && params.length >= 3) {
                startTime = (String) params[0];
                endTime = (String) params[1];
                token = (String) params[2];
            }

            return SameProductApi.batchGetVestOperateLogList(context, startTime, endTime, token);
        }
        // An unknown task id yields null rather than deferring to the base class.
        return null;
    }

    @Override
    public void onException(int taskId, Exception e, Object... params) {
        // Every failure closes the dialog. Task 107 has no branch, so a failed history load is not
        // reported.
        super.onException(taskId, e, params);
        SimpleProgressDialog.dismiss();
        if (taskId == 101) {
            if (viewCallback != null) {
                viewCallback.onSameProductGroupFailed(null, "error");
            }
        } else if (taskId == 102) {
            if (appealStatusCallback != null) {
                appealStatusCallback.onAppealStatusError(null, "error");
            }
        } else if (taskId == 103) {
            if (viewCallback != null) {
                viewCallback.onAppealError(null, "error");
            }
        } else if (taskId == 104){
            if (reasonCallback != null) {
                // Reason and submit failures carry the localised network error text, while the
                // other callbacks get null and "error".
                reasonCallback.onReasonsError(context.getString(R.string.network_error));
            }
        } else if (taskId == 106) {
            if (groupCallback != null) {
                groupCallback.onGroupError(null, "error");
            }
        } else if (taskId == 105){
            if (submitCallback != null) {
                submitCallback.onSubmitError(context.getString(R.string.network_error));
            }
        }
    }

    @Override
    public void onProcessData(int taskId, Object object, Object... params) throws Exception {
        // The base class processes the result before any callback here runs.
        super.onProcessData(taskId, object, params);
        if (taskId == 101) {
            // 同款分组结果
            SimpleProgressDialog.dismiss();
            ApiResponseObj<SameProductGroupRespItemList> groupResult = (ApiResponseObj<SameProductGroupRespItemList>) object;
            if (groupResult != null && groupResult.isSuccess()) {
                if (viewCallback != null) {
                    viewCallback.onSameProductGroupLoaded(groupResult.data);
                }
            } else {
                // A null result reports nothing; a non-success result passes the server's code and
                // message through.
                if (groupResult != null) {
                    if (viewCallback != null) {
                        viewCallback.onSameProductGroupFailed(groupResult.code, groupResult.msg);
                    }
                }
            }
        } else if (taskId == 102) {
            // 申诉状态数据集合
            ApiResponseObj<List<AppealStatus>> statusResult = (ApiResponseObj<List<AppealStatus>>) object;
            // Unlike the group list, a status response that is null or not successful is reported
            // through the error callback.
            if (statusResult != null && statusResult.isSuccess()) {
                if (appealStatusCallback != null) {
                    appealStatusCallback.onAppealStatusLoaded(statusResult.data);
                }
            } else {
                if (appealStatusCallback != null) {
                    appealStatusCallback.onAppealStatusError(null, "error");
                }
            }
        } else if (taskId == 103) {
            // 同款申诉
            SimpleProgressDialog.dismiss();
            ApiResponseObj<Void> appealResult = (ApiResponseObj<Void>) object;
            // Any non-null response is handed over whether or not it succeeded, and the view must
            // check it. Only a null response counts as an error.
            if (appealResult != null) {
                if (viewCallback != null) {
                    viewCallback.onAppealResult(appealResult);
                }
            } else {
                if (viewCallback != null) {
                    viewCallback.onAppealError(null, "error");
                }
            }
        } else if (taskId == 104) {
            // 同款申诉原因
            SimpleProgressDialog.dismiss();
            ApiResponseObj<List<SimilarAppealReasonType>> reasonResult = (ApiResponseObj<List<SimilarAppealReasonType>>) object;
            if (reasonResult != null && reasonResult.isSuccess()) {
                if (reasonCallback != null) {
                    reasonCallback.onReasonsLoaded(reasonResult.data);
                }
            } else {
                if (reasonCallback != null) {
                    // Uses the network error text when no response arrived, otherwise the server
                    // message.
                    reasonCallback.onReasonsError(reasonResult == null ?
                            context.getString(R.string.network_error) : reasonResult.msg);
                }
            }
        } else if (taskId == 106) {
            // 同款详情
            SimpleProgressDialog.dismiss();
            ApiResponseObj<SameProductGroupRespItemList.SameProductGroupRespItem> appealResult = (ApiResponseObj<SameProductGroupRespItemList.SameProductGroupRespItem>) object;
            // On success the single group item is handed over; any other outcome reports null and
            // "error".
            if (appealResult != null && appealResult.isSuccess()) {
                if (groupCallback != null) {
                    groupCallback.onGroupLoaded(appealResult.data);
                }
            } else {
                if (groupCallback != null) {
                    groupCallback.onGroupError(null, "error");
                }
            }
        } else if (taskId == 105) {
            SimpleProgressDialog.dismiss();
            BaseApiResponse submitResult = (ApiResponseObj) object;
            // Submit success depends only on the success flag; the response data is not read.
            if (submitResult != null && submitResult.isSuccess()) {
                if (submitCallback != null) {
                    submitCallback.onSubmitSuccess();
                }
            } else {
                if (submitCallback != null) {
                    submitCallback.onSubmitError(
                            submitResult == null ? context.getString(R.string.network_error) : submitResult.msg);
                }
            }
        } else if (taskId == 107) {
            ApiResponseObj<SameProductHistoryInfo> historyResult = (ApiResponseObj<SameProductHistoryInfo>) object;
            // History responses that are null or not successful are ignored, so the caller gets no
            // signal.
            if (historyResult != null && historyResult.isSuccess()) {
                if (historyCallback != null) {
                    historyCallback.onHistoryLoaded(historyResult.data);
                }
            }
        }
        
    }
}
