/*
 * Loads three kinds of diagnosis data in the background and hands each result to a view or a
 * listener. Each load method records its day in dateScope, then passes a flag and its arguments to
 * asyncTask. onConnection switches on that flag to call DiagnosisService, and onProcessData or
 * onException routes the outcome by the same flag. Overview and change-metric results go to
 * DiagnosisView, and merchandise counts go to MerchandiseListener. An answer whose first argument
 * differs from the latest dateScope is dropped, so the most recent load call decides which day is
 * shown.
 */
package app.diagnosis.presenter;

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
    /**
     * The three flags tell the requests apart; the value given to asyncTask is the one switched on
     * in onConnection, onProcessData and onException.
     */
    private static final int FLAG_OVERVIEW = 102;
    private static final int FLAG_CHANGE_METRICS = 103;
    private static final int FLAG_PURCHASE = 101;
    /**
     * Type codes sent to getMerchandiseTotalNum; the same strings "1" and "2" are reused as the
     * keys of the result map built in onConnection.
     */
    private static final String DIAGNOSIS_TYPE_PURCHASE = "1";
    private static final String DIAGNOSIS_TYPE_SALES = "2";
    private DiagnosisView view;
    private Context context;
    private MerchandiseListener listener;
    /** The day of the latest load: an answer for another day belongs to a load that it replaced. */
    private String dateScope;

    public DiagnosisPresenter(Context context,MerchandiseListener listener) {
        this.context = context;
        this.listener=listener;
    }

    public void loadChangeMetric(String dateScope, String periodYear) {
        // dateScope is set before the task starts, so this task's answer passes the staleness
        // check in the callbacks.
        this.dateScope = dateScope;
        asyncTask(FLAG_CHANGE_METRICS, dateScope, periodYear);
    }

    public void loadOverview(String dateScope) {
        this.dateScope = dateScope;
        asyncTask(FLAG_OVERVIEW, dateScope);
    }
    /**
     * 右胖/滞销诊断一级原因
     */
    public void loadMerchandiseTotalNum(String dateScope) {
        this.dateScope = dateScope;
        asyncTask(FLAG_PURCHASE, dateScope);
    }

    public void setView(DiagnosisView view) {
        this.view = view;
    }

    @Override
    public Object onConnection(int flagId, Object... params) throws Exception {
        Object result = null;

        switch (flagId) {
            case FLAG_OVERVIEW:
                // 关键指标总览
                String dateScope = null;
                if (params != null && params.length >= 1) {
                    if (params[0] instanceof String) {
                        dateScope = (String) params[0];
                    }
                }
                result = DiagnosisService.getSalesOverview(context, dateScope);
                break;
            case FLAG_CHANGE_METRICS:
                // 关键指标变化
                dateScope = null;
                String periodYear = null;
                // Both values must be Strings, otherwise both stay null.
                if (params != null && params.length >= 2) {
                    if (params[0] instanceof String && params[1] instanceof String) {
                        dateScope = (String) params[0];
                        periodYear = (String) params[1];
                    }
                }
                result = DiagnosisService.getSalesChangeMetrics(context, dateScope, periodYear);
                break;
            case FLAG_PURCHASE:
                dateScope=null;
                if (params != null && params.length >= 1) {
                    if (params[0] instanceof String) {
                        dateScope = (String) params[0];
                    }
                }
                // Holds at most two entries, "1" and "2", one per response that succeeded with
                // non-null data; a failed or empty response leaves its key out.
                Map<String,MerchandiseTotalNum>diagnosisMap=new HashMap<>();
                // 滞销诊断一级原因
                ApiResponseObj<MerchandiseTotalNum> diagnosisOneLevelReason=DiagnosisService.getMerchandiseTotalNum(context,dateScope,DIAGNOSIS_TYPE_PURCHASE);
                // 右胖诊断一级原因
                ApiResponseObj<MerchandiseTotalNum> rightFatDiagnosisOneLevelReason=DiagnosisService.getMerchandiseTotalNum(context,dateScope,DIAGNOSIS_TYPE_SALES);
                if(diagnosisOneLevelReason!=null&&diagnosisOneLevelReason.isSuccess()&&diagnosisOneLevelReason.data!=null)
                {
                    if(diagnosisOneLevelReason.data!=null&&!SDKUtils.isEmpty(diagnosisOneLevelReason.data.dataList))
                    {
                        List<MerchandiseTotalNum.MerchandiseNum> reasonTypeNameList= new ArrayList<>();
                        // Entries with an empty reasonTypeName are dropped; for example three
                        // entries, one with an empty name, leave two under key "1".
                        for(MerchandiseTotalNum.MerchandiseNum merchandiseNum:diagnosisOneLevelReason.data.dataList)
                            {
                                if(!TextUtils.isEmpty(merchandiseNum.reasonTypeName))
                                    reasonTypeNameList.add(merchandiseNum);
                            }
                        if(!SDKUtils.isEmpty(reasonTypeNameList))
                        {
                            diagnosisOneLevelReason.data.dataList=reasonTypeNameList;
                            diagnosisMap.put("1", diagnosisOneLevelReason.data);
                        }else
                        {
                            // Every entry lacked a reason name, so the list is emptied and total
                            // is set to "0" to match it.
                            diagnosisOneLevelReason.data.dataList= new ArrayList<>();
                            diagnosisOneLevelReason.data.total="0";
                            diagnosisMap.put("1", diagnosisOneLevelReason.data);
                        }
                    }else
                    {
                            // The server sent no entries; an empty list replaces a null one, and
                            // total is left as the server sent it.
                            diagnosisOneLevelReason.data.dataList= new ArrayList<>();
                            diagnosisMap.put("1", diagnosisOneLevelReason.data);
                    }
                }
                // Same filtering and fallback rules as above, for type "2" stored under key "2".
                if(rightFatDiagnosisOneLevelReason!=null&&rightFatDiagnosisOneLevelReason.isSuccess()&&rightFatDiagnosisOneLevelReason.data!=null)
                {
                    if(rightFatDiagnosisOneLevelReason.data!=null&&!SDKUtils.isEmpty(rightFatDiagnosisOneLevelReason.data.dataList))
                    {
                        List<MerchandiseTotalNum.MerchandiseNum> reasonTypeNameList= new ArrayList<>();
                        for(MerchandiseTotalNum.MerchandiseNum merchandiseNum:rightFatDiagnosisOneLevelReason.data.dataList)
                        {
                            if(!TextUtils.isEmpty(merchandiseNum.reasonTypeName))
                                reasonTypeNameList.add(merchandiseNum);
                        }
                        if(!SDKUtils.isEmpty(reasonTypeNameList))
                        {
                            rightFatDiagnosisOneLevelReason.data.dataList=reasonTypeNameList;
                            diagnosisMap.put("2", rightFatDiagnosisOneLevelReason.data);
                        }else
                        {
                            rightFatDiagnosisOneLevelReason.data.dataList= new ArrayList<>();
                            rightFatDiagnosisOneLevelReason.data.total="0";
                            diagnosisMap.put("2", rightFatDiagnosisOneLevelReason.data);
                        }
                    }else
                    {
                        rightFatDiagnosisOneLevelReason.data.dataList= new ArrayList<>();
                        diagnosisMap.put("2", rightFatDiagnosisOneLevelReason.data);
                    }
                }
                result=diagnosisMap;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onException(int flagId, Exception e, Object... params) {
        // A failure for a day other than the latest load belongs to a replaced load and is dropped.
        if (!TextUtils.equals(dateScope, getParamString(0, params))) {
            return;
        }
        // Reached only for the current day, so a failure of a replaced load leaves the dialog
        // showing.
        SimpleProgressDialog.dismiss();
        switch (flagId) {
            case FLAG_OVERVIEW:
                if (view != null) {
                    // The exception itself is not passed on; the view receives null and the reason
                    // "error".
                    view.onOverviewFailed(null, "error");
                }
                break;
            case FLAG_CHANGE_METRICS:
                if (view != null) {
                    view.onChangeMetricFailed(null, "error");
                }
                break;
            case FLAG_PURCHASE:
                if (listener != null) {
                    listener.onQueryDiagnosisMerchandiseTotalNumFail(null, "error");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProcessData(int flagId, Object data, Object... params) {
        // The dialog is dismissed before the staleness check, so even an answer that is then
        // dropped closes it.
        SimpleProgressDialog.dismiss();
        // For example, loadOverview("A") followed by loadOverview("B") sets dateScope to "B"; when
        // "A" answers, its first parameter is "A" and the answer is ignored.
        if (!TextUtils.equals(dateScope, getParamString(0, params))) {
            return;
        }
        ApiResponseObj resp;
        switch (flagId) {
            case FLAG_OVERVIEW:
                resp = (ApiResponseObj) data;
                if (resp != null && resp.isSuccess() && resp.data != null) {
                    if (view != null) {
                        view.onOverviewLoaded((SalesDiagnosisOverview) resp.data);
                    }
                } else {
                    if (view != null) {
                        view.onOverviewFailed(null, "error");
                    }
                }
                break;
            case FLAG_CHANGE_METRICS:
                resp = (ApiResponseObj) data;
                // Only isSuccess decides here; resp.data is handed to the view even when it is
                // null, unlike the overview case.
                if (resp != null && resp.isSuccess()) {
                    if (view != null) {
                        view.onChangeMetricLoaded((SalesChangeMajorMetric) resp.data);
                    }
                } else {
                    if (view != null) {
                        view.onChangeMetricFailed(null, "error");
                    }
                }
                break;
            case FLAG_PURCHASE:
                Map<String,MerchandiseTotalNum>merchandiseTotalNumMap=(Map)data;
                // A non-empty map means at least one of the two merchandise calls succeeded; an
                // empty map means both failed and is reported as a failure.
                if (merchandiseTotalNumMap!= null&&merchandiseTotalNumMap.keySet()!=null&&merchandiseTotalNumMap.keySet().size()>0) {
                    if (listener != null) {
                        listener.onQueryDiagnosisMerchandiseTotalNumSuccess(merchandiseTotalNumMap);
                    }
                } else {
                    if (listener != null) {
                        listener.onQueryDiagnosisMerchandiseTotalNumFail(null, "error");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for overview and change-metric results; failures from this presenter always carry
     * a null exception and the reason "error".
     */
    public interface DiagnosisView {

        void onOverviewLoaded(SalesDiagnosisOverview data);

        void onOverviewFailed(Exception e, String reason);

        void onChangeMetricFailed(Exception e, String reason);

        void onChangeMetricLoaded(SalesChangeMajorMetric data);
    }

    /**
     * Receives the merchandise counts keyed "1" and "2"; a success map may hold only one of the
     * two keys.
     */
    public interface MerchandiseListener {

        void onQueryDiagnosisMerchandiseTotalNumSuccess(Map<String,MerchandiseTotalNum> merchandiseTotalNumHashMap);

        void onQueryDiagnosisMerchandiseTotalNumFail(Exception e, String reason);
    }
}
