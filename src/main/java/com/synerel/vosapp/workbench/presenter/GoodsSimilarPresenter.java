/*
 * Drives the same-product screens: it fetches same-product groups and group detail, the lists
 * behind loadSimilarTypes and loadProductSources, and operation history, and it runs a check call
 * and an appeal submission, each as a numbered asyncTask. onConnection maps ids 101 to 107 onto
 * GoodsSimilerService calls. After delegating to the BaseTaskPresenter versions, onProcessData and
 * onException route each result to its own listener interface. Listeners are optional fields set
 * by the constructor or by setters, and each call is null-checked, so a task whose listener is
 * unset finishes silently. Most result branches dismiss the progress dialog.
 */
package com.synerel.vosapp.workbench.presenter;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.api.middleware.model.BaseApiResponse;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.SameProductGroupRespItemList;
import com.synerel.vosapp.workbench.model.SameProductHistoryInfo;
import com.synerel.vosapp.workbench.service.GoodsSimilerService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSimilarPresenter extends BaseTaskPresenter {
    private final Context context;
    private SimilarCallback similarCallback;
    private SimilarGroupCallback groupCallback;
    private SourceCallback sourceCallback;
    private DetailCallback detailCallback;
    private SubmitCallback submitCallback;
    private HistoryCallback historyCallback;

    /**
     * The class has no setter for similarCallback, so with this constructor tasks 101 and 103
     * report to no one.
     */
    public GoodsSimilarPresenter(Context context) {
        this.context = context;
    }

    public GoodsSimilarPresenter(Context context, SimilarCallback callback) {
        this.context = context;
        this.similarCallback = callback;
    }

    /**
     * Task 106; the three values go positionally to querySameProductDetail, and the result goes to
     * DetailCallback.
     */
    public void loadSameProductGroup(String goodId, String goodType, String goodName) {
        asyncTask(106, goodId, goodType, goodName);
    }

    public void loadSimilarGroups(Map param) {
        asyncTask(101, param);
    }

    /**
     * Task 102 calls queryAppealStatus and delivers through SimilarGroupCallback; its
     * onProcessData branch neither shows nor dismisses the progress dialog.
     */
    public void loadSimilarTypes() {
        asyncTask(102);
    }

    public void loadProductSources() {
        SimpleProgressDialog.show(context);
        asyncTask(104);
    }

    /**
     * Task 107; its result reaches HistoryCallback only on success, and failures of any kind
     * notify no one.
     */
    public void loadProductHistory(String id, String type, String source) {
        asyncTask(107, id, type, source);
    }

    public void setSourceCallback(SourceCallback callback) {
        this.sourceCallback = callback;
    }

    public void setDetailCallback(DetailCallback callback) {
        this.detailCallback = callback;
    }

    public void setSimilarGroupCallback(SimilarGroupCallback callback) {
        this.groupCallback = callback;
    }

    public void setSubmitCallback(SubmitCallback callback) {
        this.submitCallback = callback;
    }

    /**
     * Task 103 sends the three strings to setSalesSameProduct; the whole response goes to
     * onCheckResult whether or not it reports success, so the listener must check it.
     */
    public void checkSimilarState(String rejectPromptImgs, String reasonConfigId, String rejectReason) {
        asyncTask(103, rejectPromptImgs, reasonConfigId, rejectReason);
    }

    public void setHistoryCallback(HistoryCallback historyCallback) {
        this.historyCallback = historyCallback;
    }

    /**
     * Shows the dialog before queuing task 105; the map goes to appealSameProduct as it is, and
     * the outcome arrives through SubmitCallback.
     */
    public void submitSimilar(HashMap param) {
        SimpleProgressDialog.show(context);
        asyncTask(105, param);
    }

    @Override
    public Object onConnection(int taskId, Object... parms) throws Exception {
        if (taskId == 101) {
            Map params = null;
            if (parms != null && parms.length >= 1 && parms[0] instanceof Map) {
                params = (Map) parms[0];
            }
            return GoodsSimilerService.querySameProductList(context, params);
        } else if (taskId == 102) {
            return GoodsSimilerService.queryAppealStatus(context);
        } else if (taskId == 103) {
            String rejectPromptImgs = null;
            String reasonConfigId = null;
            String rejectReason = null;
            // Only the count is checked, so each element must already be a String or null.
            if (parms != null && parms.length >= 3) {
                rejectPromptImgs = (String) parms[0];
                reasonConfigId = (String) parms[1];
                rejectReason = (String) parms[2];
            }
            return GoodsSimilerService.setSalesSameProduct(context, rejectPromptImgs, reasonConfigId, rejectReason);
        } else if (taskId == 104) {
            return GoodsSimilerService.getAppealReasonTypes(context);
        } else if (taskId == 106) {
            String goodId = null;
            String goodType = null;
            String goodName = null;
            if (parms != null && parms.length >= 3) {
                goodId = (String) parms[0];
                goodType = (String) parms[1];
                goodName = (String) parms[2];
            }
            return GoodsSimilerService.querySameProductDetail(context, goodId, goodType, goodName);
        } else if (taskId == 105) {
            return GoodsSimilerService.appealSameProduct(context, (HashMap) parms[0]);
        } else if (taskId == 107) {
            String id = null;
            String type = null;
            String source = null;
            if (parms != null && parms.length >= 3) {
                id = (String) parms[0];
                type = (String) parms[1];
                source = (String) parms[2];
            }
            return GoodsSimilerService.batchGetVestOperateLogList(context, id, type, source);
        } else {
            return null;
        }
    }

    @Override
    public void onException(int taskId, Exception exception, Object... parms) {
        super.onException(taskId, exception, parms);
        SimpleProgressDialog.dismiss();
        if (taskId == 101) {
            if (similarCallback != null) {
                similarCallback.onSimilarGroupError(null, "error");
            }
        } else if (taskId == 102) {
            if (groupCallback != null) {
                groupCallback.onGroupsError(null, "error");
            }
        } else if (taskId == 103) {
            if (similarCallback != null) {
                similarCallback.onCheckError(null, "error");
            }
        } else if (taskId == 104) {
            if (sourceCallback != null) {
                sourceCallback.onSourcesError(context.getString(R.string.network_error));
            }
        } else if (taskId == 106) {
            if (detailCallback != null) {
                detailCallback.onDetailError(null, "error");
            }
        } else if (taskId == 105 && submitCallback != null) {
            submitCallback.onSubmitError(context.getString(R.string.network_error));
        }

    }

    @Override
    public void onProcessData(int taskId, Object data, Object... parms) throws Exception {
        super.onProcessData(taskId, data, parms);
        ApiResponseObj apiResponseObj;
        BaseApiResponse resp;
        if (taskId == 101) {
            SimpleProgressDialog.dismiss();
            apiResponseObj = (ApiResponseObj) data;
            if (apiResponseObj != null && apiResponseObj.isSuccess()) {
                if (similarCallback != null) {
                    similarCallback.onSimilarGroupLoaded((SameProductGroupRespItemList) apiResponseObj.data);
                }
            } else if (apiResponseObj != null) {
                if (similarCallback != null) {
                    similarCallback.onSimilarGroupError(apiResponseObj.code, apiResponseObj.msg);
                }
            }
        } else if (taskId == 102) {
            apiResponseObj = (ApiResponseObj) data;
            if (apiResponseObj != null && apiResponseObj.isSuccess()) {
                if (groupCallback != null) {
                    groupCallback.onGroupsLoaded((List) apiResponseObj.data);
                }
            } else if (groupCallback != null) {
                groupCallback.onGroupsError(null, "error");
            }
        } else if (taskId == 103) {
            SimpleProgressDialog.dismiss();
            apiResponseObj = (ApiResponseObj) data;
            if (apiResponseObj != null) {
                if (similarCallback != null) {
                    similarCallback.onCheckResult(apiResponseObj);
                }
            } else if (similarCallback != null) {
                similarCallback.onCheckError(null, "error");
            }
        } else if (taskId == 104) {
            SimpleProgressDialog.dismiss();
            apiResponseObj = (ApiResponseObj) data;
            if (apiResponseObj != null && apiResponseObj.isSuccess()) {
                if (sourceCallback != null) {
                    sourceCallback.onSourcesLoaded((List) apiResponseObj.data);
                }
            } else if (sourceCallback != null) {
                sourceCallback.onSourcesError(apiResponseObj == null ? context.getString(R.string.network_error) : apiResponseObj.msg);
            }
        } else if (taskId == 106) {
            SimpleProgressDialog.dismiss();
            apiResponseObj = (ApiResponseObj) data;
            if (apiResponseObj != null && apiResponseObj.isSuccess()) {
                if (detailCallback != null) {
                    detailCallback.onDetailLoaded((SameProductGroupRespItemList.SameProductGroupRespItem) apiResponseObj.data);
                }
            } else if (detailCallback != null) {
                detailCallback.onDetailError(null, "error");
            }
        } else if (taskId == 105) {
            SimpleProgressDialog.dismiss();
            // resp is declared as BaseApiResponse, so only isSuccess and msg are used here.
            resp = (ApiResponseObj) data;
            if (resp != null && resp.isSuccess()) {
                if (submitCallback != null) {
                    submitCallback.onSubmitSuccess();
                }
            } else if (submitCallback != null) {
                submitCallback.onSubmitError(resp == null ? context.getString(R.string.network_error) : resp.msg);
            }
        } else if (taskId == 107) {
            apiResponseObj = (ApiResponseObj) data;
            // All three conditions are combined, so an unsuccessful response and a missing
            // listener are ignored alike.
            if (apiResponseObj != null && apiResponseObj.isSuccess() && historyCallback != null) {
                historyCallback.onHistoryLoaded((SameProductHistoryInfo) apiResponseObj.data);
            }
        }

    }

    /**
     * Listener for task 104; onSourcesError gets display text, either the server msg or the
     * localized network error.
     */
    public interface SourceCallback {
        void onSourcesLoaded(List list);

        void onSourcesError(String msg);
    }

    public interface DetailCallback {
        void onDetailLoaded(SameProductGroupRespItemList.SameProductGroupRespItem item);

        void onDetailError(Exception e, String msg);
    }

    /**
     * Listener for tasks 101 and 103; onSimilarGroupError receives the server's code and msg,
     * while onCheckError fires only on a null response or an exception, with null and "error".
     */
    public interface SimilarCallback {
        void onSimilarGroupLoaded(SameProductGroupRespItemList list);

        void onSimilarGroupError(String code, String msg);

        void onCheckResult(ApiResponseObj response);

        void onCheckError(Exception e, String msg);
    }

    public interface SimilarGroupCallback {
        void onGroupsLoaded(List list);

        void onGroupsError(Exception e, String msg);
    }

    public interface SubmitCallback {
        void onSubmitSuccess();

        void onSubmitError(String msg);
    }

    /**
     * Called only for a successful task 107 response; there is no error counterpart.
     */
    public interface HistoryCallback {
        void onHistoryLoaded(SameProductHistoryInfo historyInfo);
    }
}
