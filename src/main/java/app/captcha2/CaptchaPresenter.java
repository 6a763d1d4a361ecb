/*
 * Runs a three-step captcha exchange as background tasks. Task 110 opens a risk session for the
 * account given to setAccount, task 111 fetches the captcha through the subclass's sendVerify, and
 * task 112 checks the user's answer through sendValidate. onProcessData stores captchaId,
 * templateId and sid from the session, reads them again in the later steps, and passes each
 * outcome or error code to the EventReporter. setAccount must come before startSession, because
 * startSession puts appId and loginName into task 110. Subclasses supply the network calls and can
 * override onVerified to react to each successful step.
 */
package app.captcha2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.report.EventReporter;
import app.task2.TaskHost;

import com.synerel.vcsp.captcha.model.VCSPCaptchaModel;
import com.synerel.vcsp.captcha.model.VCSPDevData;
import com.synerel.vcsp.captcha.model.VCSPFdsCpParams;
import com.synerel.vcsp.captcha.model.VCSPPostDataModel;
import com.synerel.vcsp.captcha.model.VCSPSessionModel;
import com.synerel.vcsp.common.model.VCSPApiResponseObj;
import com.synerel.vcsp.common.ui.progress.LoadingDialogManager;
import com.synerel.vcsp.common.utils.VCSPNetworkHelper;

import vcsp.util.AppConfig2;
import vcsp.util.AppInfo;
import vcsp.util.DeviceIdStore;
import vcsp.util.DeviceUtils;
import vcsp.util.JsonUtils2;

public abstract class CaptchaPresenter extends TaskHost {

    protected Context context;
    public boolean loading = false;
    protected String bizCode;
    protected String appId;
    protected String loginName;
    protected EventReporter callback;
    protected String captchaId;
    protected String templateId;
    protected String sid;
    /**
     * Holds -1 before any session, and reset sets it to -99. Neither value passes isSupportedType,
     * so no captcha fetch is accepted until task 110 stores a real type.
     */
    protected int captchaType = -1;
    protected boolean checkEnabled = true;

    public CaptchaPresenter(Context context, String bizCode, EventReporter callback) {
        this.bizCode = bizCode;
        this.context = context;
        this.callback = callback;
        cancelAll();
    }

    /**
     * Maps the helper's code 2 to "2g" and code 3 to "3g". Any other code falls back to the
     * default "wifi".
     */
    private String getNetworkType() {
        String networkStatus = "wifi";
        switch (VCSPNetworkHelper.getNetworkType(context)) {
            case 2:
                networkStatus = "2g";
                break;

            case 3:
                networkStatus = "3g";
                break;
        }
        return networkStatus;
    }

    /**
     * Types 1 and 7 pass for every presenter, and type 6 passes only when this object is a
     * DefaultCaptchaPresenter. For example, 6 on another subclass fails the instanceof check,
     * while 5 reaches the type == 7 test and fails.
     */
    private boolean isSupportedType(int type) {
        return type == 1 || (type == 6 ? (this instanceof DefaultCaptchaPresenter) : type == 7);
    }

    /**
     * Clears the previous session's ids and cancels outstanding tasks, so later steps cannot reuse
     * an old captchaId, templateId or sid.
     */
    protected void reset() {
        // 初始化
        this.captchaType = -99;
        this.captchaId = null;
        this.templateId = null;
        this.sid = null;

        cancelAll();
    }

    /**
     * Starts task 110 with appId and loginName as its first two task parameters.
     */
    public void startSession(boolean showLoading) {
        reset();
        if (showLoading) {
            LoadingDialogManager.showDialog(context);
        }
        startTask(110, appId, loginName, null);
    }

    public int getCaptchaType() {
        return captchaType;
    }

    @SuppressLint("MissingPermission")
    protected VCSPDevData buildDevData() {
        VCSPDevData data = new VCSPDevData();
        data.mid = AppConfig2.getInstance().getSdkChannel();
        data.app_name = AppConfig2.getInstance().getProductKey();
        data.app_version = AppConfig2.getInstance().getAppVersion();
        data.app_channel = AppConfig2.getInstance().getAppKey();
        data.os = "Android";
        data.os_version = Build.VERSION.SDK_INT;
        data.model = Build.MODEL;
        data.resolution = DeviceUtils.getScreenWidth(context) + "*" + DeviceUtils.getScreenHeight(context);
        data.user_id = AppConfig2.getInstance().getSecretKey();
        data.login_name = loginName;
        data.warehouse = AppConfig2.getInstance().getMemberLevel();
        data.network = getNetworkType();
        // 运营商Service Provider
        data.service_provider = DeviceUtils.getAppChannel(context);
        //Android Q之前还能拿IMIS和ICCID
        if (!DeviceUtils.isAndroidQOrLater()) {
            data.buried_info = new VCSPFdsCpParams(context);
            data.imsi = DeviceUtils.getDeviceKey(context);
            TextUtils.isEmpty(DeviceUtils.getDeviceId(AppInfo.getContext()));
            data.iccid = DeviceIdStore.getIccid(context, null);
        }
        data.factory = Build.MANUFACTURER;
        data.source = "app";
        return data;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void reload() {
        cancelAll();
    }

    @Override
    public void onException(int taskId, Exception e, Object... result) {
        switch (taskId) {
            case 110:
            case 111:
            case 112:
                // Every failure of the three captcha tasks is reported with code "-99" and a
                // "network busy, try again later" message, and then the base class handles it.
                callback.reportCodeEvent(taskId, templateId, "-99",
                        "网络繁忙，请稍后重试");
                break;
        }
        super.onException(taskId, e, result);
    }

    @Override
    public void onProcessData(int taskId, Object data, Object... result) throws Exception {
        // Set only on the supported-type path, so onVerified fires for a successful step and not
        // for type 0 or a rejected type.
        boolean verified = false;
        switch (taskId) {
            case 110:
                if (data != null) {
                    try {
                        VCSPApiResponseObj apiResponseObj = (VCSPApiResponseObj) data;
                        // A session counts only when the code is "1" and the data is a
                        // VCSPSessionModel. Anything else reports the server's own code and
                        // message.
                        if ("1".equals(apiResponseObj.code) && apiResponseObj.data != null &&
                                apiResponseObj.data instanceof VCSPSessionModel) {
                            captchaType = ((VCSPSessionModel) apiResponseObj.data).captchaType;
                            // Null or empty ids are stored as "", so the later steps never read
                            // null for captchaId, templateId or sid.
                            if (!DeviceUtils.isEmpty(((VCSPSessionModel) apiResponseObj.data).captchaId)) {
                                captchaId = ((VCSPSessionModel) apiResponseObj.data).captchaId;
                            } else {
                                captchaId = "";
                            }
                            if (!DeviceUtils.isEmpty(((VCSPSessionModel) apiResponseObj.data).templateId)) {
                                templateId = ((VCSPSessionModel) apiResponseObj.data).templateId;
                            } else {
                                templateId = "";
                            }
                            if (!DeviceUtils.isEmpty(((VCSPSessionModel) apiResponseObj.data).sid)) {
                                sid = ((VCSPSessionModel) apiResponseObj.data).sid;
                            } else {
                                sid = "";
                            }

                            VCSPPostDataModel postDataModel = new VCSPPostDataModel();
                            String templateStr = null;
                            // Without a templateId, templateStr stays null and sendVerify receives
                            // null instead of a JSON body.
                            if (!DeviceUtils.isEmpty(templateId)) {
                                postDataModel.templateId = templateId;
                                templateStr = JsonUtils2.toJson2(postDataModel);
                            }

                            // Type 0 finishes at once: the reporter gets sid and captchaId with no
                            // ticket, and no captcha is fetched.
                            if (captchaType == 0) {
                                callback.reportEvent(sid, captchaId, null, null);
                            } else if (isSupportedType(captchaType)) {
                                callback.reportCode(captchaType);
                                sendVerify(templateStr);
                                verified = true;
                            } else {
                                //不是sdk展示的验证码类型
                                callback.reportCodeEvent(taskId, templateId, "-99",
                                        "验证码类型错误，请稍后再试");
                            }
                            if (verified) {
                                onVerified(taskId, apiResponseObj.code);
                            }
                        } else {
                            callback.reportCodeEvent(taskId,
                                    templateId, apiResponseObj.code, apiResponseObj.msg);
                        }
                    } catch (Exception e) {
                        // Cast failures and any other exception while reading the response map to
                        // the same "-99" busy message.
                        callback.reportCodeEvent(taskId, templateId, "-99",
                                "网络繁忙，请稍后重试");
                    }
                }
                break;
            case 111:
                if (data != null) {
                    try {
                        VCSPApiResponseObj o = (VCSPApiResponseObj) data;
                        if ("1".equals(o.code) && o.data != null &&
                                o.data instanceof VCSPCaptchaModel) {
                            // Checks the session's stored type again, so a fetch is reported as an
                            // error when that type is not supported, even if the server returned
                            // code "1".
                            if (isSupportedType(captchaType)) {
                                // Hands the captcha model to the reporter, keyed by the current
                                // templateId.
                                callback.reportKeyValue(templateId, o.data);
                                verified = true;
                            } else {
                                callback.reportCodeEvent(taskId, templateId, o.code, o.msg);
                            }
                            if (verified) {
                                onVerified(taskId, o.code);
                            }
                        } else {
                            callback.reportCodeEvent(taskId, templateId, o.code, o.msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.reportCodeEvent(taskId, templateId, "-99",
                                "网络繁忙，请稍后重试");
                    }
                }
                break;
            case 112:
                if (data != null) {
                    try {
                        VCSPApiResponseObj o = (VCSPApiResponseObj) data;
                        if ("1".equals(o.code) && o.data != null &&
                                o.data instanceof VCSPCaptchaModel) {
                            // onVerified runs for any code "1" check before the ticket is
                            // inspected, so it fires even when the ticket turns out to be empty.
                            onVerified(taskId, o.code);
                            // A non-empty ticket completes the flow, reporting sid, captchaId, the
                            // ticket and didInfo. An empty ticket is treated as a busy error.
                            if (!DeviceUtils.isEmpty(((VCSPCaptchaModel) o.data).ticket)) {
                                callback.reportEvent(sid, captchaId, ((VCSPCaptchaModel) o.data).ticket,
                                        ((VCSPCaptchaModel) o.data).didInfo);
                            } else {
                                callback.reportCodeEvent(taskId, templateId,
                                        "-99", "网络繁忙，请稍后重试");
                            }
                        } else {
                            callback.reportCodeEvent(taskId, templateId, o.code, o.msg);
                        }
                    } catch (Exception e) {
                        callback.reportCodeEvent(taskId, templateId, "-99",
                                "网络繁忙，请稍后重试");
                    }
                }
                break;
        }
        // The base class receives every task's data after the captcha handling, whatever the
        // outcome was.
        super.onProcessData(taskId, data, result);
    }

    /**
     * Fetches the captcha again for the current session. Unlike the session path, an empty
     * templateId still sends a serialized VCSPPostDataModel rather than null.
     */
    public void requestTemplate() {
        VCSPPostDataModel postDataModel = new VCSPPostDataModel();
        String templateStr;
        if (!DeviceUtils.isEmpty(templateId)) {
            postDataModel.templateId = templateId;
            templateStr = JsonUtils2.toJson2(postDataModel);
        } else {
            templateStr = JsonUtils2.toJson2(postDataModel);
        }
        sendVerify(templateStr);
    }

    /**
     * Implementations start the captcha fetch, task 111, with the given body.
     */
    abstract void sendVerify(String postDataStr);

    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    /**
     * Implementations start the answer check, task 112, with the given body.
     */
    public abstract void sendValidate(String postDataStr);

    /**
     * Must be called before startSession, whose task 110 carries these two values.
     */
    public void setAccount(String appId, String loginName) {
        this.appId = appId;
        this.loginName = loginName;
    }

    /**
     * Hook called after a successful session, fetch or check; it does nothing here.
     */
    public void onVerified(int taskId, String code) {

    }
}
