/*
 * Runs the three server calls of the appeal detail screen as BaseTaskPresenter tasks: loading
 * merchandise detail, loading appeal reasons and submitting an appeal. Each public load or submit
 * method shows SimpleProgressDialog and calls asyncTask with its task id. onConnection maps the id
 * to the matching AppealApi call. onProcessData or onException then dismisses the dialog and hands
 * the outcome to the listener set for that task. A task whose listener is unset still runs, but
 * its result is dropped.
 */
package workbench.appeal;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.AppealReason;
import com.synerel.vosapp.workbench.model.MerchandiseDetail;
import com.synerel.vosapp.workbench.model.SubmitAppealResult;
import workbench.api.AppealApi;

import java.util.HashMap;

public class AppealDetailPresenter extends BaseTaskPresenter {
    /**
     * Task ids passed to asyncTask and matched in every callback; they must stay distinct from
     * each other.
     */
    private final int detailTask = 0x10010;
    private final int reasonTask = 0x10011;
    private final int submitTask = 0x10012;
    private final Context context;

    public AppealDetailPresenter(Context context) {
        this.context = context;
    }

    // 加载申诉原因
    public void loadAppealReasons(String productId, String appealType) {
        // The dialog shown here is dismissed in onProcessData or onException, whichever receives
        // the task.
        SimpleProgressDialog.show(context);
        asyncTask(reasonTask, productId, appealType);
    }

    public void loadMerchandiseDetail(String productId, String stCode) {
        SimpleProgressDialog.show(context);
        // productId and stCode arrive in onConnection as parameter[0] and parameter[1], in this
        // order.
        asyncTask(detailTask, productId, stCode);
    }

    // 监听器
    private ReasonListener reasonListener;
    private DetailListener detailListener;
    private SubmitListener submitListener;

    public void setDetailListener(DetailListener listener) {
        this.detailListener = listener;
    }

    public void setReasonListener(ReasonListener listener) {
        this.reasonListener = listener;
    }

    public void setSubmitListener(SubmitListener listener) {
        this.submitListener = listener;
    }

    // 提交申诉
    public void submitAppeal(HashMap<String, Object> params) {
        SimpleProgressDialog.show(context);
        // The map travels as the single task argument and is cast back to HashMap in onConnection.
        asyncTask(submitTask, params);
    }

    @Override
    public Object onConnection(int what, Object... parameter) throws Exception {
        if (what == detailTask) {
            return AppealApi.getAppealMerchandiseDetail(context, (String) parameter[0], (String) parameter[1]);
        } else if (what == reasonTask) {
            return AppealApi.queryAppealReasons(context, (String) parameter[0], (String) parameter[1]);
        } else if (what == submitTask) {
            return AppealApi.submitAppeal(context, (HashMap<String, Object>) parameter[0]);
        }
        // Ids not handled here go to BaseTaskPresenter.
        return super.onConnection(what, parameter);
    }

    @Override
    public void onException(int what, Exception exception, Object... params) {
        // The detail error carries no text, while reason and submit errors get the network_error
        // string resource.
        super.onException(what, exception, params);
        SimpleProgressDialog.dismiss();
        if (what == detailTask) {
            if (detailListener != null) detailListener.onDetailError();
        } else if (what == reasonTask) {
            if (reasonListener != null) reasonListener.onReasonError(context.getString(R.string.network_error));
        } else if (what == submitTask) {
            if (submitListener != null) submitListener.onSubmitError(context.getString(R.string.network_error));
        }
    }

    @Override
    public void onProcessData(int what, Object httpResponseData, Object... params) throws Exception {
        // The response is cast to the ApiResponseObj type of its task; a null response, or one
        // whose isSuccess is false, counts as failure.
        super.onProcessData(what, httpResponseData, params);
        SimpleProgressDialog.dismiss();
        if (what == detailTask) {
            if (detailListener != null) {
                ApiResponseObj<MerchandiseDetail> rst = (ApiResponseObj<MerchandiseDetail>) httpResponseData;
                if (rst != null && rst.isSuccess()) {
                    detailListener.onDetailLoaded(rst.data);
                } else {
                    // Detail failures, whether from the server or from an empty response, reach
                    // onDetailError without any message.
                    detailListener.onDetailError();
                }
            }
        } else if (what == reasonTask) {
            if (reasonListener != null) {
                ApiResponseObj<AppealReason> rst = (ApiResponseObj<AppealReason>) httpResponseData;
                if (rst != null && rst.isSuccess()) {
                    reasonListener.onReasonLoaded(rst.data);
                } else {
                    // On failure the server's msg is passed on, and the network_error string is
                    // used only when no response came back at all.
                    reasonListener.onReasonError(rst == null ? context.getString(R.string.network_error) : rst.msg);
                }
            }
        } else if (what == submitTask) {
            if (submitListener != null) {
                ApiResponseObj<SubmitAppealResult> rst = (ApiResponseObj<SubmitAppealResult>) httpResponseData;
                if (rst != null && rst.isSuccess()) {
                    submitListener.onSubmitSuccess(rst.data);
                } else {
                    submitListener.onSubmitError(rst == null ? context.getString(R.string.network_error) : rst.msg);
                }
            }
        }
    }

    // 申诉原因加载监听器
    public interface ReasonListener {
        void onReasonLoaded(AppealReason reason);

        void onReasonError(String message);
    }

    // 详情加载监听器
    public interface DetailListener {
        void onDetailLoaded(MerchandiseDetail detail);

        void onDetailError();
    }

    // 提交申诉监听器
    public interface SubmitListener {
        void onSubmitSuccess(SubmitAppealResult result);

        void onSubmitError(String msg);
    }
}
