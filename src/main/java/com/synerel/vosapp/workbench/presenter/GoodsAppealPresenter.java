/*
 * Runs goods-appeal requests as numbered background tasks and hands each outcome to one of two
 * listener interfaces. Each public load or submit method queues a task id and its arguments
 * through asyncTask. onConnection turns that id into a GoodsAppealService call. onProcessData or
 * onException then checks the ApiResponseObj and notifies AppealCallback for init content, config
 * and merchandise, or PriceCallback for tasks 106 and 107. Both handlers dismiss
 * SimpleProgressDialog first, and every callback is null-checked, so results that arrive before a
 * listener is attached are dropped.
 */
package com.synerel.vosapp.workbench.presenter;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.synerel.vosapp.workbench.model.AppealMerchandise;
import com.synerel.vosapp.workbench.model.CompareDetailNewResponse;
import com.synerel.vosapp.workbench.model.GeneralLastPriceRecord;
import com.synerel.vosapp.workbench.model.InitContentVo;
import com.synerel.vosapp.workbench.model.VipAppealConfigVo;
import com.synerel.vosapp.workbench.service.GoodsAppealService;

import java.util.Map;

public class GoodsAppealPresenter extends BaseTaskPresenter {
    /**
     * Passed unchanged to every service call in onConnection.
     */
    private Context context;
    /**
     * Receives results of tasks 101, 102, 103 and 105; it may be null, and then those results are
     * discarded.
     */
    private AppealCallback appealCallback;
    private PriceCallback priceCallback;

    public GoodsAppealPresenter(Context context, AppealCallback callback) {
        this.context = context;
        this.appealCallback = callback;
    }

    /**
     * Task 101 picks the hot-sale or the regular init-content endpoint from isHotSale; both values
     * travel as varargs and are unpacked by position in onConnection.
     */
    public void loadInitContent(String type, boolean isHotSale) {
        asyncTask(101, type, isHotSale);
    }

    public void loadMerchandise(Map params) {
        asyncTask(103, params);
    }

    /**
     * Queues task 105, which onConnection serves with queryHotSaleAppealMerchandise; its result is
     * reported through onMerchandiseLoaded or onMerchandiseError, just like task 103.
     */
    public void submitAppeal(Map params) {
        asyncTask(105, params);
    }

    /**
     * Queues task 107, the hot-sale compare-detail query; the three strings are forwarded by
     * position as the service's op, merchandiseId and salesSource arguments.
     */
    public void loadLastPrice(String type, String vendorId, String merchandiseNo) {
        asyncTask(107, type, vendorId, merchandiseNo);
    }

    /**
     * Takes the same argument order as loadLastPrice but queues task 106, the regular
     * compare-detail query; both tasks report through PriceCallback.
     */
    public void loadPriceRecord(String type, String vendorId, String merchandiseNo) {
        asyncTask(106, type, vendorId, merchandiseNo);
    }

    public void loadAppealConfig(String type, boolean isHotSale) {
        asyncTask(102, type, isHotSale);
    }

    public void setPriceCallback(PriceCallback callback) {
        this.priceCallback = callback;
    }

    @Override
    public Object onConnection(int taskId, Object... parms) throws Exception {
        Map params;
        String type;
        switch (taskId) {
            case 101:
                type = (String) parms[0];
                // The boolean is unboxed from the varargs array, so loadInitContent and
                // loadAppealConfig must pass it second.
                boolean isHotSale = (boolean) parms[1];
                return isHotSale ? GoodsAppealService.getHotSaleInitContent(context, type)
                        : GoodsAppealService.getAppealInitContent(context, type);
            case 102:
                type = (String) parms[0];
                isHotSale = (boolean) parms[1];
                return isHotSale ? GoodsAppealService.getHotSaleAppealConfig(context, type)
                        : GoodsAppealService.queryAppealConfig(context, type);
            case 103:
                params = null;
                // If no Map is supplied, for example loadMerchandise(null), the service is still
                // called, with null params.
                if (parms != null && parms.length >= 1 && parms[0] instanceof Map) {
                    params = (Map) parms[0];
                }
                return GoodsAppealService.queryAppealMerchandise(context, params);
            case 105:
                params = null;
                if (parms != null && parms.length >= 1 && parms[0] instanceof Map) {
                    params = (Map) parms[0];
                }
                return GoodsAppealService.queryHotSaleAppealMerchandise(context, params);
            case 106:
                String op = null;
                String merchandiseId = null;
                String salesSource = null;
                // Only the third element is type-checked: if merchandiseNo is null, instanceof
                // fails and all three values are sent as null, even when the first two were set.
                if (parms != null && parms.length >= 3 && parms[2] instanceof String) {
                    op = (String) parms[0];
                    merchandiseId = (String) parms[1];
                    salesSource = (String) parms[2];
                }
                return GoodsAppealService.queryCompareDetail(context, op, merchandiseId, salesSource);
            case 107:
                op = null;
                merchandiseId = null;
                salesSource = null;
                if (parms != null && parms.length >= 3 && parms[2] instanceof String) {
                    op = (String) parms[0];
                    merchandiseId = (String) parms[1];
                    salesSource = (String) parms[2];
                }
                return GoodsAppealService.queryHotSaleCompareDetail(context, op, merchandiseId, salesSource);
            default:
                return null;
        }
    }

    @Override
    public void onException(int taskId, Exception e, Object... parms) {
        SimpleProgressDialog.dismiss();
        switch (taskId) {
            case 101:
                if (appealCallback != null) {
                    appealCallback.onInitError(null, "error");
                    break;
                }
                break;
            case 102:
                if (appealCallback != null) {
                    appealCallback.onConfigError(null, "error");
                    break;
                }
                break;
            case 103:
                if (appealCallback != null) {
                    appealCallback.onMerchandiseError(null, "error");
                    break;
                }
                break;
            case 105:
                if (appealCallback != null) {
                    appealCallback.onMerchandiseError(null, "error");
                    break;
                }
                break;
            case 106:
            case 107:
                if (priceCallback != null) {
                    priceCallback.onPriceError(null, "error");
                    break;
                }
                break;
        }
    }

    @Override
    public void onProcessData(int taskId, Object data, Object... parms) {
        SimpleProgressDialog.dismiss();
        ApiResponseObj response;
        switch (taskId) {
            case 101:
                response = (ApiResponseObj) data;
                // A null response and an unsuccessful one are treated alike, and the early return
                // ensures no success callback follows the error callback.
                if (response == null || !response.isSuccess()) {
                    if (appealCallback != null) {
                        appealCallback.onInitError(null, "error");
                    }
                    return;
                }

                if (appealCallback != null) {
                    // A successful response whose data is null reaches the listener as a null
                    // InitContentVo; only the price branch guards against missing data.
                    appealCallback.onInitContentLoaded((InitContentVo) response.data);
                }
                break;
            case 102:
                response = (ApiResponseObj) data;
                if (response == null || !response.isSuccess()) {
                    if (appealCallback != null) {
                        appealCallback.onConfigError(null, "error");
                    }
                    return;
                }

                if (appealCallback != null) {
                    appealCallback.onConfigLoaded((VipAppealConfigVo) response.data);
                }
                break;
            case 103:
                response = (ApiResponseObj) data;
                if (response == null || !response.isSuccess()) {
                    if (appealCallback != null) {
                        appealCallback.onMerchandiseError(null, "error");
                    }
                    return;
                }

                if (appealCallback != null) {
                    appealCallback.onMerchandiseLoaded((AppealMerchandise) response.data);
                }
                break;
            case 105:
                response = (ApiResponseObj) data;
                if (response == null || !response.isSuccess()) {
                    if (appealCallback != null) {
                        appealCallback.onMerchandiseError(null, "error");
                    }
                    return;
                }

                if (appealCallback != null) {
                    appealCallback.onMerchandiseLoaded((AppealMerchandise) response.data);
                }
                break;
            case 106:
            case 107:
                response = (ApiResponseObj) data;
                // Also fails when data or its lastPriceRecord is null, so onPriceRecordLoaded
                // never receives null. The cast assumes that tasks 106 and 107 both return
                // CompareDetailNewResponse data.
                if (response == null || !response.isSuccess() || response.data == null || ((CompareDetailNewResponse) response.data).lastPriceRecord == null) {
                    if (priceCallback != null) {
                        priceCallback.onPriceError(null, "error");
                    }
                    return;
                }

                if (priceCallback != null) {
                    priceCallback.onPriceRecordLoaded(((CompareDetailNewResponse) response.data).lastPriceRecord);
                }
                break;
        }

    }

    public interface AppealCallback {
        void onInitContentLoaded(InitContentVo info);

        void onInitError(Exception e, String msg);

        void onConfigLoaded(VipAppealConfigVo config);

        void onConfigError(Exception e, String msg);

        void onMerchandiseLoaded(AppealMerchandise merchandise);

        void onMerchandiseError(Exception e, String msg);
    }

    /**
     * Shared by tasks 106 and 107, with nothing telling them apart, so a caller that runs both at
     * once cannot know which request a record answers.
     */
    public interface PriceCallback {
        void onPriceRecordLoaded(GeneralLastPriceRecord record);

        void onPriceError(Exception e, String msg);
    }
}
