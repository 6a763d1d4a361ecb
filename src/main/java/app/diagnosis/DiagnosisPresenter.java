/*
 * Loads sales-diagnosis data through BaseTaskPresenter. Each public load method queues an action
 * code with asyncTask: 101 for merchandise totals, 102 for the overview, 103 for change metrics.
 * onConnection makes the service call for that code. onProcessData or onException then dismisses
 * the progress dialog and routes the outcome. Merchandise totals go to the listener given at
 * construction; overview and metric results go to the ResultCallback set later with setCallback,
 * and a null receiver means those notifications are skipped.
 */
package app.diagnosis;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.diagnosis.model.MerchandiseTotalNum;
import com.synerel.vosapp.diagnosis.model.SalesChangeMajorMetric;
import com.synerel.vosapp.diagnosis.model.SalesDiagnosisOverview;

import com.synerel.vosapp.diagnosis.service.DiagnosisService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiagnosisPresenter extends BaseTaskPresenter {
    private Context context;
    private ResultCallback callback;
    private MerchandiseTotalListener listener;

    public DiagnosisPresenter(Context context, MerchandiseTotalListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * date arrives in onConnection as params[0], which case 103 reads as indicatorId.
     */
    public void loadChangeMetric(String date, String compareDate) {
        asyncTask(103, date, compareDate);
    }

    public void loadOverview(String date) {
        asyncTask(102, date);
    }

    public void loadMerchandiseTotalNum(String date) {
        asyncTask(101, date);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        String date;
        // Every action reads the first parameter as a date; a missing or non-String value gives
        // null.
        if (params != null && params.length >= 1 && params[0] instanceof String) {
            date = (String) params[0];
        } else {
            date = null;
        }

        switch (action) {
            case 101:
                // Keys "1" and "2" match the two type arguments; a key is added only when its
                // response succeeded and carried data.
                Map dataMap = new HashMap();
                // Two service calls run in sequence with type "1" and type "2"; either may return
                // null.
                ApiResponseObj interSupport = DiagnosisService.getMerchandiseTotalNum(context, date, "1");
                ApiResponseObj intraSupport = DiagnosisService.getMerchandiseTotalNum(context, date, "2");
                if (interSupport != null && interSupport.isSuccess() && interSupport.data != null) {
                    if (interSupport.data != null && !SDKUtils.isEmpty(((MerchandiseTotalNum) interSupport.data).dataList)) {
                        List<MerchandiseTotalNum.MerchandiseNum> merchandiseNumList = new ArrayList();
                        List<MerchandiseTotalNum.MerchandiseNum> tempNumList = ((MerchandiseTotalNum) interSupport.data).dataList;

                        for (MerchandiseTotalNum.MerchandiseNum merchandiseNum : tempNumList) {

                            // Entries without a reasonTypeName are dropped; for example, three
                            // entries with one empty name leave two.
                            if (!TextUtils.isEmpty(merchandiseNum.reasonTypeName)) {
                                merchandiseNumList.add(merchandiseNum);
                            }

                        }

                        if (!SDKUtils.isEmpty(merchandiseNumList)) {
                            ((MerchandiseTotalNum) interSupport.data).dataList = merchandiseNumList;
                            dataMap.put("1", (MerchandiseTotalNum) interSupport.data);
                        } else {
                            ((MerchandiseTotalNum) interSupport.data).dataList = new ArrayList();
                            ((MerchandiseTotalNum) interSupport.data).total = "0";
                            dataMap.put("1", (MerchandiseTotalNum) interSupport.data);
                        }
                    } else {
                        ((MerchandiseTotalNum) interSupport.data).dataList = new ArrayList();
                        dataMap.put("1", (MerchandiseTotalNum) interSupport.data);
                    }
                }

                // Applies the same filtering and normalizing as above, for type "2".
                if (intraSupport != null && intraSupport.isSuccess() && intraSupport.data != null) {
                    if (intraSupport.data != null && !SDKUtils.isEmpty(((MerchandiseTotalNum) intraSupport.data).dataList)) {
                        List<MerchandiseTotalNum.MerchandiseNum> merchandiseNumList = new ArrayList();
                        List<MerchandiseTotalNum.MerchandiseNum> tempNumList = ((MerchandiseTotalNum) intraSupport.data).dataList;

                        for (MerchandiseTotalNum.MerchandiseNum merchandise : tempNumList) {
                            if (!TextUtils.isEmpty(merchandise.reasonTypeName)) {
                                merchandiseNumList.add(merchandise);
                            }
                        }

                        if (!SDKUtils.isEmpty(merchandiseNumList)) {
                            ((MerchandiseTotalNum) intraSupport.data).dataList = merchandiseNumList;
                            dataMap.put("2", (MerchandiseTotalNum) intraSupport.data);
                        } else {
                            ((MerchandiseTotalNum) intraSupport.data).dataList = new ArrayList();
                            ((MerchandiseTotalNum) intraSupport.data).total = "0";
                            dataMap.put("2", (MerchandiseTotalNum) intraSupport.data);
                        }
                    } else {
                        ((MerchandiseTotalNum) intraSupport.data).dataList = new ArrayList();
                        dataMap.put("2", (MerchandiseTotalNum) intraSupport.data);
                    }
                }

                // The map is empty when neither response qualified; onProcessData then reports
                // failure.
                return dataMap;
            case 102:
                // Returns the raw response; onProcessData checks success and data.
                return DiagnosisService.getSalesOverview(context, date);
            case 103:
                String indicatorId;
                String compareDate;
                // Needs two String params; otherwise the service gets null for both indicatorId
                // and compareDate.
                if (params != null && params.length >= 2 && params[0] instanceof String && params[1] instanceof String) {
                    indicatorId = (String) params[0];
                    compareDate = (String) params[1];
                } else {
                    indicatorId = null;
                    compareDate = null;
                }

                return DiagnosisService.getSalesChangeMetrics(context, indicatorId, compareDate);
            default:
                // Any unknown action yields null.
                return null;
        }
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        // The dialog is dismissed before any callback runs, whatever the action.
        SimpleProgressDialog.dismiss();
        switch (action) {
            case 101:
                Map map = (Map) data;
                // Success needs at least one key; an empty or null map is reported as a failure
                // with the message "error".
                if (map != null && map.keySet() != null
                        && map.keySet().size() > 0 && listener != null) {
                    listener.onQueryDiagnosisMerchandiseTotalNumSuccess(map);
                } else if (listener != null) {
                    listener.onQueryDiagnosisMerchandiseTotalNumFail(null, "error");
                }
                break;
            case 102:
                ApiResponseObj overviewResponse = (ApiResponseObj) data;
                // The overview succeeds only when the response is successful and its data is
                // non-null.
                if (overviewResponse != null && overviewResponse.isSuccess() && overviewResponse.data != null) {
                    if (callback != null) {
                        callback.onOverviewLoaded((SalesDiagnosisOverview) overviewResponse.data);
                    }
                } else if (callback != null) {
                    callback.onOverviewFailed(null, "error");
                }
                break;
            case 103:
                ApiResponseObj response = (ApiResponseObj) data;
                // Unlike the overview, this path does not check data, so onMetricLoaded can
                // receive null.
                if (response != null && response.isSuccess()) {
                    if (callback != null) {
                        callback.onMetricLoaded((SalesChangeMajorMetric) response.data);
                    }
                } else if (callback != null) {
                    callback.onMetricFailed(null, "error");
                }
                break;
        }
    }

    @Override
    public void onException(int action, Exception e, Object... params) {
        // The exception is not passed on: every receiver gets null and the message "error".
        SimpleProgressDialog.dismiss();
        switch (action) {
            case 101:
                if (listener != null)
                    listener.onQueryDiagnosisMerchandiseTotalNumFail(null, "error");
                break;
            case 102:
                if (callback != null) {
                    callback.onOverviewFailed(null, "error");
                }
                break;
            case 103:
                if (callback != null) {
                    callback.onMetricFailed(null, "error");
                }
                break;
        }
    }

    /**
     * Receives the map keyed "1" and "2" built by action 101.
     */
    public interface MerchandiseTotalListener {
        void onQueryDiagnosisMerchandiseTotalNumSuccess(Map<String, MerchandiseTotalNum> merchandiseTotalNums);

        void onQueryDiagnosisMerchandiseTotalNumFail(Exception e, String msg);
    }

    /**
     * Receives results for actions 102 (overview) and 103 (metrics).
     */
    public interface ResultCallback {
        void onOverviewLoaded(SalesDiagnosisOverview data);

        void onOverviewFailed(Exception e, String msg);

        void onMetricLoaded(SalesChangeMajorMetric data);

        void onMetricFailed(Exception e, String msg);
    }
}
