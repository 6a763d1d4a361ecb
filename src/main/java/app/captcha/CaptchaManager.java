/*
 * Runs a captcha check through a presenter and a dialog, and reports the outcome to a
 * CaptchaCallback. start or startWithRequest builds a new DefaultCaptchaPresenter and opens a
 * session through resetSession. The presenter then calls back into this object: reportCode picks
 * the dialog type, reportKeyValue fills in and shows the dialog, and onError turns dialog input
 * into a validation request. reportCodeEvent handles failures, reportEvent handles success and
 * onFinish handles cancellation; the last two end in onDestroy, which clears the singleton.
 * Register the listener with setCallback before start so that no outcome is missed.
 */
package app.captcha;

import android.content.Context;
import android.os.Handler;

import com.synerel.vcsp.captcha.model.VCSPCaptchaModel;
import com.synerel.vcsp.captcha.model.VCSPPostDataModel;
import com.synerel.vcsp.captcha.view.BaseCaptchaDialog;
import com.synerel.vcsp.captcha.view.ClickCaptchaDialog;
import com.synerel.vcsp.captcha.view.PicCaptchaDialog;
import com.synerel.vcsp.common.ui.progress.LoadingDialogManager;

import app.captcha2.CaptchaPresenter;
import app.captcha2.DefaultCaptchaPresenter;

import vcsp.util.DeviceUtils;
import vcsp.util.JsonUtils2;
import vcsp.util.LogUtils2;

import w3.CaptchaRequest;
import app.report.EventReporter;
import app.report.ResultCallback;

import org.json.JSONObject;

public class CaptchaManager implements ResultCallback, EventReporter {
    private CaptchaPresenter presenter;
    private BaseCaptchaDialog view;
    private CaptchaCallback listener;
    private Context context;
    private boolean forceRefresh;
    private boolean autoSubmit = true;

    private CaptchaManager() {
    }

    /**
     * The instance is created lazily. After onDestroy empties the holder, the next call builds a
     * fresh manager whose fields are at their defaults, so autoSubmit is true and forceRefresh is
     * false again.
     */
    public static CaptchaManager getInstance() {
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new CaptchaManager();
        }
        return InstanceHolder.instance;
    }

    /**
     * 初始化
     * @param context     上下文
     * @param appId       appId
     */
    private void init(Context context, String appId) {
        // The context is kept because reportCode later builds the dialogs with it.
        this.context = context;
        // Every start replaces the presenter, so an earlier presenter stops receiving calls from
        // this manager.
        presenter = new DefaultCaptchaPresenter(context, appId, this);
    }


    /**
     * Lets the view and presenter react, then drops the shared instance; this object's own fields
     * are left as they are.
     */
    private void onDestroy() {
        if (view != null) {
            view.onShow();
        }
        if (presenter != null) {
            presenter.reload();
        }
        InstanceHolder.instance = null;
        LogUtils2.debug(CaptchaManager.class, "VCSPCaptchaManager Singleton has onDestroy");
    }

    /**
     * 设置回调接口
     *
     * @param listener 回调接口
     */
    public void setCallback(CaptchaCallback listener) {
        this.listener = listener;
    }

    /**
     * 启动验证
     *
     * @param context   上下文
     * @param appId     appId
     * @param businessScene 业务类型
     * @param userAccount   扩展参数,格式为json字符串
     * @param autoSubmit    是否自动提交
     */
    public void start(Context context, String appId, String businessScene, String userAccount, boolean autoSubmit) {
        // This must be set before resetSession runs, because resetSession passes it to
        // startSession.
        this.autoSubmit = autoSubmit;
        init(context, appId);
        // A plain start never asks the presenter to show its loading state.
        resetSession(businessScene, userAccount,false);
        LogUtils2.debug(CaptchaManager.class, "VCSPCaptchaManager scene=" + businessScene);
    }

    public void startWithRequest(Context context, CaptchaRequest request) {
        // The request's extension parameters are serialised to a JSON string and passed on as the
        // userAccount argument.
        JSONObject payload = new JSONObject(request.getExtParams());
        // Set before start so that reportCode can later use it for setCancelable. Plain start
        // never resets it on the same instance.
        forceRefresh = request.isForceRefresh();
        start(context,request.getAppId(),request.getScene(),payload.toString(),request.isAutoSubmit());
    }


    @Override
    public void onError(String points) {
        // Builds the validation payload from the dialog input. Captcha type 7, the click dialog in
        // reportCode, stores the input as points; every other type stores it as captchaCode.
        // Nothing is sent while the presenter is null.
        VCSPPostDataModel proRequest = new VCSPPostDataModel();
        DeviceUtils.isAndroidQOrLater();
        if (presenter != null) {
            proRequest.templateId = presenter.getTemplateId();
            if (presenter.getCaptchaType() == 7) {
                proRequest.points = points;
            } else {
                proRequest.captchaCode = points;
            }
            presenter.sendValidate(JsonUtils2.toJson2(proRequest));
        }
    }

    /**
     * Opens a new session on the current presenter, then resets and drops the old dialog so that
     * reportCode can create a new one.
     */
    private void resetSession(String scene, String userAccount,boolean loading) {
        if (presenter != null) {
            presenter.loading = loading;
            presenter.setAccount(scene, userAccount);
            presenter.startSession(autoSubmit);
        }
        if (view != null) {
            view.reset();
            view = null;
        }
    }

    /**
     * The singleton lives in a plain mutable static field, which onDestroy sets back to null.
     */
    private static class InstanceHolder {
        private static CaptchaManager instance;
    }

    /**
     * onSuccess and onCancel are each followed by teardown of the manager; onError leaves the
     * session in place.
     */
    public interface CaptchaCallback {
        void onError(int code, String msg);

        void onSuccess(String captchaId, String ticket, String scene);

        void onCancel();
    }

    @Override
    public void reportCode(int code) {
        // Type 7 gets a click dialog and types 1 and 6 get a picture dialog. Any other code leaves
        // view unchanged, which after resetSession means null, so reportKeyValue shows nothing.
        if (code == 7) {
            view = new ClickCaptchaDialog(context);
        } else if (code == 1 || code == 6) {
            view = new PicCaptchaDialog(context);
        }
        if (view != null) {
            view.setListener(this);
            // The dialog can be cancelled only when the request asked for a forced refresh.
            view.setCancelable(forceRefresh);
        }
    }

    @Override
    public void onToggle(boolean isOpen) {
        if (presenter == null)
            return;
        // After the check flag changes, the template is requested again so that it matches the new
        // setting.
        presenter.setCheckEnabled(isOpen);
        presenter.requestTemplate();
    }

    @Override
    public void reportKeyValue(String key, Object value) {
        // The loading dialog is closed for any value, even when the value is not a captcha model.
        LoadingDialogManager.dismissDialog();
        if (value == null || !(value instanceof VCSPCaptchaModel))
            return;
        if (view != null) {
            // The first model fills in and opens the dialog; later models redraw the captcha that
            // is already showing.
            if (!view.isShowing()) {
                view.setModel((VCSPCaptchaModel) value);
                view.show();
            } else {
                view.showCaptcha((VCSPCaptchaModel) value);
            }
        }
    }

    @Override
    public void reportEvent(String captchaId, String scene, String ticket, String scene1) {
        // The success state is shown only for a non-empty ticket. The listener is notified and the
        // manager torn down either way.
        if (DeviceUtils.isNotEmpty(ticket) && view != null) {
            view.showSuccess();
        }
        if (listener != null) {
            listener.onSuccess(captchaId, scene, ticket);
        }
        onDestroy();
    }

    @Override
    public void reportCodeEvent(int eventType, String gPartnerId, String message, String code) {
        // message carries the numeric result code and an empty message leaves 0. A non-numeric
        // message throws NumberFormatException before the presenter hears of the event.
        int intCode = 0;
        if (DeviceUtils.isNotEmpty(message)) {
            intCode = Integer.parseInt(message);
        }
        if (presenter != null) {
            presenter.onVerified(eventType, message);
        }
        // If there is a non-empty gPartnerId and a dialog, the failure is shown inside the dialog;
        // otherwise it goes to the listener.
        if (DeviceUtils.isNotEmpty(gPartnerId) && view != null) {
            view.setFailureTip(code);
            // For event 111, codes 71218 and 71301 close the dialog and restart the session after
            // 500 ms, and any other code shows the error state. Event 112 restarts on the same
            // codes, shows the error state on -99 and otherwise reloads the captcha.
            if (eventType == 111) {
                if (intCode == 71218 || intCode == 71301) {
                    view.dismissDelayed();
                    // new Handler() binds to the calling thread's Looper, so this path must run on
                    // a thread that has one, such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != presenter) {
                                presenter.startSession(autoSubmit);
                            }
                        }
                    }, 500);
                } else {
                    view.showErrorState();
                }
            } else if (eventType == 112) {
                if (intCode == 71218 || intCode == 71301) {
                    view.dismissDelayed();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != presenter) {
                                presenter.startSession(autoSubmit);
                            }
                        }
                    }, 500);
                } else if (intCode == -99) {
                    view.showErrorState();
                } else {
                    view.reload();
                }
            }
        } else {
            if (listener != null) {
                // The server's message wins when it is non-empty. Otherwise codes 71219 and 71308
                // get a "server is busy, try later" text and all other codes get a "network error,
                // retry" text.
                if (intCode == 71219 || intCode == 71308) {
                    listener.onError(intCode, DeviceUtils.isNotEmpty(code) ? code : "服务器开小差了，请稍后再试");
                } else {
                    listener.onError(intCode, DeviceUtils.isNotEmpty(code) ? code : "网络异常，请重试");
                }
            }
        }
    }




    @Override
    public void onFinish() {
        // Cancellation is reported before teardown, while the listener is still set.
        if (listener != null) {
            listener.onCancel();
        }
        onDestroy();
    }
}
