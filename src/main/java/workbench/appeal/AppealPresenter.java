/*
 * Loads the appeal entry data, the appeal configuration, a page of appeal merchandise and a
 * merchandise comparison detail as four BaseTaskPresenter tasks numbered 101 to 104. onConnection
 * maps each number to its AppealApi call. onProcessData and onException dismiss
 * SimpleProgressDialog, which the load methods here never show. Tasks 101 to 103 report to the
 * AppealView given in the constructor, and task 104 to the CompareCallback set through
 * setCompareCallback. A null view or callback drops the outcome without notice.
 */
package workbench.appeal;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.synerel.vosapp.workbench.model.AppealMerchandise;
import com.synerel.vosapp.workbench.model.AppealMerchandiseCompareDetail;
import com.synerel.vosapp.workbench.model.OpenAppeal;
import com.synerel.vosapp.workbench.model.VipAppealConfigVo;
import workbench.api.AppealApi;

import java.util.Map;

public class AppealPresenter extends BaseTaskPresenter {

    private Context context;
    private AppealView view;

    public AppealPresenter(Context context, AppealView view) {
        this.context = context;
        this.view = view;
    }

    public void loadOpenAppeal() {
        // The number passed to asyncTask selects the branch in all three callbacks, so the values
        // 101 to 104 must match across them.
        asyncTask(101);
    }

    public void loadAppealConfig() {
        asyncTask(102);
    }

    public void loadMerchandise(Map<String, Object> params) {
        // params goes through as parameter[0]; onConnection falls back to null if it is missing or
        // not a Map.
        asyncTask(103, params);
    }

    public void loadCompareDetail(String spuId, String barcode) {
        // spuId and barcode travel as parameter[0] and parameter[1]; unless both are strings, the
        // API gets null for both.
        asyncTask(104, spuId, barcode);
    }

    @Override
    public Object onConnection(int what, Object... parameter) throws Exception {
        switch (what) {
            case 101:
                return AppealApi.openAppeal(context);
            case 102:
                return AppealApi.getInitAppealConfig(context);
            case 103:
                Map<String, Object> params = null;
                if (parameter != null && parameter.length >= 1 && parameter[0] instanceof Map) {
                    params = (Map<String, Object>) parameter[0];
                }
                return AppealApi.queryAppealMerchandiseByPage(context, params);
            case 104:
                String spuId = null, barcode = null;
                if (parameter != null && parameter.length >= 2
                        && parameter[0] instanceof String && parameter[1] instanceof String) {
                    spuId = (String) parameter[0];
                    barcode = (String) parameter[1];
                }
                return AppealApi.queryAppealMerchandiseCompareDetail(context, spuId, barcode);
        }
        // An unknown task number yields null, without calling the superclass.
        return null;
    }

    @Override
    public void onProcessData(int what, Object httpResponseData, Object... params) throws Exception {
        // Failures report a null exception and the fixed text "error", whatever message the
        // response carried.
        SimpleProgressDialog.dismiss();
        switch (what) {
            case 101:
                ApiResponseObj<OpenAppeal> rst1 = (ApiResponseObj<OpenAppeal>) httpResponseData;
                // Success needs a non-null response whose isSuccess is true; only its data field
                // reaches the view.
                if (rst1 != null && rst1.isSuccess()) {
                    if (view != null) view.onOpenAppealLoaded(rst1.data);
                } else if (view != null) {
                    view.onOpenAppealError(null, "error");
                }
                break;
            case 102:
                ApiResponseObj<VipAppealConfigVo> rst2 = (ApiResponseObj<VipAppealConfigVo>) httpResponseData;
                if (rst2 != null && rst2.isSuccess()) {
                    if (view != null) view.onConfigLoaded(rst2.data);
                } else if (view != null) {
                    view.onConfigError(null, "error");
                }
                break;
            case 103:
                ApiResponseObj<AppealMerchandise> rst3 = (ApiResponseObj<AppealMerchandise>) httpResponseData;
                if (rst3 != null && rst3.isSuccess()) {
                    if (view != null) view.onMerchandiseLoaded(rst3.data);
                } else if (view != null) {
                    view.onMerchandiseError(null, "error");
                }
                break;
            case 104:
                ApiResponseObj<AppealMerchandiseCompareDetail> rst4 = (ApiResponseObj<AppealMerchandiseCompareDetail>) httpResponseData;
                if (rst4 != null && rst4.isSuccess()) {
                    // Task 104 reports to compareCallback, not view, so the callback must be set
                    // before the task finishes for its result to be seen.
                    if (compareCallback != null) compareCallback.onCompareLoaded(rst4.data);
                } else if (compareCallback != null) {
                    compareCallback.onCompareError(null, "error");
                }
                break;
        }
    }

    @Override
    public void onException(int what, Exception exception, Object... params) {
        // The caught exception is not forwarded; each error method receives null and "error", the
        // same as for a failed response.
        SimpleProgressDialog.dismiss();
        switch (what) {
            case 101:
                if (view != null) view.onOpenAppealError(null, "error");
                break;
            case 102:
                if (view != null) view.onConfigError(null, "error");
                break;
            case 103:
                if (view != null) view.onMerchandiseError(null, "error");
                break;
            case 104:
                if (compareCallback != null) compareCallback.onCompareError(null, "error");
                break;
        }
    }

    /**
     * Implemented by the screen passed to the constructor, with one loaded and one error method
     * for each of tasks 101 to 103.
     */
    public interface AppealView {
        void onOpenAppealLoaded(OpenAppeal appeal);

        void onOpenAppealError(Exception e, String msg);

        void onConfigLoaded(VipAppealConfigVo config);

        void onConfigError(Exception e, String msg);

        void onMerchandiseLoaded(AppealMerchandise response);

        void onMerchandiseError(Exception e, String msg);
    }

    /**
     * Set separately from the view and null until setCompareCallback is called; while it is null,
     * task 104 results are dropped.
     */
    private CompareCallback compareCallback;

    public void setCompareCallback(CompareCallback callback) {
        this.compareCallback = callback;
    }

    /**
     * Receives the comparison detail of task 104, or its failure.
     */
    public interface CompareCallback {
        void onCompareLoaded(AppealMerchandiseCompareDetail detail);

        void onCompareError(Exception e, String msg);
    }
}
