/*
 * Abstract presenter that runs a captcha flow on a background-task base in three steps: session
 * creation, fetching a captcha, and checking an answer. setSession stores the scene and scene
 * data. createSessionTask resets per-session state and starts the session request. onProcessData
 * handles each response by action id. From the session reply it stores type, captcha id, template
 * id and sid, then calls the view's next directly, initializes the view and fetches the captcha,
 * or reports an unsupported type. Subclasses supply captchaGet and checkCaptcha to issue the
 * requests. Error paths report through the view's onValiFailure.
 */
package com.synerel.vcsp.captcha.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.synerel.vcsp.captcha.interfaces.VCSPICaptchaView;
import com.synerel.vcsp.captcha.model.VCSPCaptchaModel;
import com.synerel.vcsp.captcha.model.VCSPDevData;
import com.synerel.vcsp.captcha.model.VCSPFdsCpParams;
import com.synerel.vcsp.captcha.model.VCSPPostDataModel;
import com.synerel.vcsp.captcha.model.VCSPSessionModel;
import com.synerel.vcsp.common.model.VCSPApiResponseObj;
import com.synerel.vcsp.common.task.VCSPBaseTaskPresenter;
import com.synerel.vcsp.common.ui.progress.VCSPSimpleProgressDialog;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import vcsp.util.DeviceIdStore;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.synerel.vcsp.common.utils.VCSPNetworkHelper;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;
import com.synerel.vcsp.common.utils.VCSPSdkConfig;

public abstract class VCSPACaptchaPresenter extends VCSPBaseTaskPresenter {
    /**
     * Action ids passed to asyncTask and back into onProcessData and onException to tell the three
     * requests apart.
     */
    public static final int ACTION_SESSION_CREATE = 110;
    public static final int ACTION_CAPTCHA_GET = 111;
    public static final int ACTION_CAPTCHA_CHECK = 112;

    /**
     * Type codes as they arrive in the session reply. NONE means no challenge, and the flow goes
     * straight to next.
     */
    public static final int CAPTCHA_TYPE_NONE = 0;
    public static final int CAPTCHA_TYPE_PIC = 1;
    public static final int CAPTCHA_TYPE_QA = 6;
    public static final int CAPTCHA_TYPE_CLICK = 7;

    /**
     * Fallback code and busy message reported to the view when a request throws or a reply cannot
     * be parsed.
     */
    public static final String DEFAULT_RESULT_CODE = "-99";
    public static final String DEFAULT_RESULT_MSG = "网络繁忙，请稍后重试";
    public boolean hasFormatSceneData = false;


    protected String mScene, mSceneData, mSid;

    protected String mCaptchaId;
    /**
     * Starts at -1, clear sets it to -99, and a session reply overwrites it with the server's
     * type. Neither sentinel passes supportCaptchaType.
     */
    protected int mCaptchaType = -1;
    protected String mUserToken;
    protected Context mContext;
    protected String mTemplateId;
    protected VCSPICaptchaView mCaptchaView;
    /**
     * Defaults to true and is only stored and exposed here through the setter and getter.
     */
    protected boolean isAutoRefresh = true;


    public VCSPACaptchaPresenter(Context mContext, String mUserToken, VCSPICaptchaView mCaptchaView) {
        this.mUserToken = mUserToken;
        this.mContext = mContext;
        this.mCaptchaView = mCaptchaView;
        cancelAllTask();
    }

    /**
     * Maps the helper's network type to a label. 2G and 3G get their own names, and every other
     * value falls through to wifi.
     */
    private String getNet() {
        int net = VCSPNetworkHelper.getNetWork(mContext);
        switch (net) {
            case VCSPNetworkHelper.NETWORKTYPE_2G:
                return "2g";
            case VCSPNetworkHelper.NETWORKTYPE_3G:
                return "3g";
        }

        return "wifi";
    }

    /**
     * PIC (1) is always supported, QA (6) only in a VCSPCaptcha23Presenter instance, and CLICK (7)
     * through the else branch. For example, 6 in VCSPCaptcha23Presenter gives true, 7 gives true,
     * and 0 or -99 give false.
     */
    private boolean supportCaptchaType(int type) {
        return (type == CAPTCHA_TYPE_PIC
                || (type == CAPTCHA_TYPE_QA ? (this instanceof VCSPCaptcha23Presenter) : type == CAPTCHA_TYPE_CLICK));
    }

    /**
     * Resets per-session fields before a new session starts. Until a session reply arrives, the
     * -99 type makes every type check fail.
     */
    protected void clear() {
        mCaptchaType = -99;
        mCaptchaId = null;
        mTemplateId = null;
        mSid = null;
        cancelAllTask();
    }

    /**
     * Needs setSession first, because mScene and mSceneData are the task arguments.
     * VCSPCaptcha23Presenter calls toString on both, so neither may be null there. The trailing
     * null fills a slot that session creation does not read.
     */
    public void createSessionTask(boolean show) {
        clear();
        if (show)
            VCSPSimpleProgressDialog.show(mContext);

        asyncTask(ACTION_SESSION_CREATE, mScene, mSceneData, null);
    }

    @Override
    public void onException(int action, Exception e, Object... obj) {
        switch (action) {
            case ACTION_SESSION_CREATE:
            case ACTION_CAPTCHA_GET:
            case ACTION_CAPTCHA_CHECK:
                mCaptchaView.onValiFailure(action, mTemplateId, DEFAULT_RESULT_CODE, DEFAULT_RESULT_MSG);
                break;
        }

        super.onException(action, e, obj);
    }

    @Override
    public void onProcessData(int actionId, Object obj, Object... param) throws Exception {
        switch (actionId) {
            case ACTION_CAPTCHA_GET:
                if (obj != null) {
                    try {
                        VCSPApiResponseObj response = (VCSPApiResponseObj<VCSPCaptchaModel>) obj;
                        boolean isOk = "1".equals(response.code);
                        boolean hasData = (response.data != null && response.data instanceof VCSPCaptchaModel);
                        if (isOk && hasData) {
                            boolean isSupported = false;
                            // The type tested here comes from the earlier session reply, not from
                            // this response.
                            if (supportCaptchaType(mCaptchaType)) {
                                isSupported = true;
                                mCaptchaView.showCaptcha(mTemplateId, response.data);
                            } else {
                                mCaptchaView.onValiFailure(actionId, mTemplateId, response.code, response.msg);
                            }
                            // sendCp runs only after a supported captcha was actually shown.
                            if (isSupported) {
                                sendCp(actionId, response.code);
                            }

                        } else {
                            mCaptchaView.onValiFailure(actionId, mTemplateId, response.code, response.msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mCaptchaView.onValiFailure(actionId, mTemplateId, DEFAULT_RESULT_CODE, DEFAULT_RESULT_MSG);
                    }

                }
                break;
            case ACTION_SESSION_CREATE:
                if (obj != null) {
                    try {
                        VCSPApiResponseObj<VCSPSessionModel> response = (VCSPApiResponseObj<VCSPSessionModel>) obj;
                        boolean isOk = "1".equals(response.code);
                        boolean hasData = (response.data != null && response.data instanceof VCSPSessionModel);
                        if (isOk && hasData) {
                            mCaptchaType = response.data.captchaType;

                            // When isNull reports a value missing, it is replaced by an empty
                            // string. This way the view and VCSPCaptcha23Presenter.onConnection,
                            // which calls toString on the captcha id, get "" rather than null.
                            if (!VCSPSDKUtils.isNull(response.data.captchaId)) {
                                mCaptchaId = response.data.captchaId;
                            } else {
                                mCaptchaId = "";
                            }
                            if (!VCSPSDKUtils.isNull(response.data.templateId)) {
                                mTemplateId = response.data.templateId;
                            } else {
                                mTemplateId = "";
                            }
                            if (!VCSPSDKUtils.isNull(response.data.sid)) {
                                mSid = response.data.sid;
                            } else {
                                mSid = "";
                            }
                            // postData stays null when no template id came back. Otherwise it is
                            // the JSON of a post-data model with its templateId set.
                            String postData = null;
                            VCSPPostDataModel data = new VCSPPostDataModel();
                            if (!VCSPSDKUtils.isNull(mTemplateId)) {
                                data.templateId = mTemplateId;
                                postData = JsonUtils.parseObj2Json(data);
                            }

                            boolean isSupported = false;
                            // NONE must be tested before supportCaptchaType, which rejects type 0.
                            // The flow then proceeds with a null ticket and null extra info, and
                            // without sendCp.
                            if (mCaptchaType == CAPTCHA_TYPE_NONE) {
                                // no captcha needed: go on without reporting
                                mCaptchaView.next(mSid, mCaptchaId,null,null);
                            } else if (supportCaptchaType(mCaptchaType)) {
                                // The view is initialized for the type before the fetch is queued,
                                // so it is set up before showCaptcha can arrive.
                                mCaptchaView.initCaptchaView(mCaptchaType);
                                captchaGet(postData);
                                isSupported = true;
                            } else {
                                // Reached by any other type, for example QA (6) in a presenter
                                // that is not VCSPCaptcha23Presenter. It ends with the fallback
                                // code and a fixed type-error message.
                                mCaptchaView.onValiFailure(actionId, mTemplateId, DEFAULT_RESULT_CODE, "验证码类型错误，请稍后再试");
                            }

                            if (isSupported) {
                                sendCp(actionId, response.code);
                            }

                        } else {
                            mCaptchaView.onValiFailure(actionId, mTemplateId, response.code, response.msg);
                        }

                    } catch (Exception e) {
                        mCaptchaView.onValiFailure(actionId, mTemplateId, DEFAULT_RESULT_CODE, DEFAULT_RESULT_MSG);
                    }
                }
                break;
            case ACTION_CAPTCHA_CHECK:
                if (obj != null) {
                    try {
                        VCSPApiResponseObj<VCSPCaptchaModel> response = (VCSPApiResponseObj<VCSPCaptchaModel>) obj;
                        boolean isOk = "1".equals(response.code);
                        boolean hasData = (response.data != null && response.data instanceof VCSPCaptchaModel);
                        if (isOk && hasData) {
                            // sendCp runs for any ok reply, before the ticket is checked. So it
                            // also runs when the ticket is missing and a failure is reported.
                            sendCp(actionId, response.code);
                            // An ok reply without a ticket is still reported as failure, using the
                            // fallback code and message.
                            if (!VCSPSDKUtils.isNull(response.data.ticket)) {
                                mCaptchaView.next(mSid, mCaptchaId, response.data.ticket, response.data.didInfo);
                            } else {
                                mCaptchaView.onValiFailure(actionId, mTemplateId, DEFAULT_RESULT_CODE, DEFAULT_RESULT_MSG);
                            }

                        } else {
                            mCaptchaView.onValiFailure(actionId, mTemplateId, response.code, response.msg);
                        }

                    } catch (Exception e) {
                        mCaptchaView.onValiFailure(actionId, mTemplateId, DEFAULT_RESULT_CODE, DEFAULT_RESULT_MSG);
                    }
                }
                break;
        }
        // The base handler runs for every action after the switch, including after failures
        // reported above.
        super.onProcessData(actionId, obj, param);
    }

    /**
     * Package-private hook for subclasses to queue the fetch. data is the JSON post body, or null.
     */
    abstract void captchaGet(String data);
    /**
     * Entry point for submitting the user's answer with the current scene, captcha id and type.
     */
    public abstract void checkCaptcha(String data);

    public int getCaptchaType() {
        return mCaptchaType;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    /**
     * Collects device and app details from the SDK config, build constants and screen size.
     * resolution is width*height, for example 1080*2340, and login_name is filled with the scene
     * data from setSession. When isAtLeastQ is false it also adds buried info, IMSI and ICCID;
     * otherwise those fields stay unset.
     */
    @SuppressLint("MissingPermission")
    protected VCSPDevData getDevData() {
        VCSPDevData devInfo = new VCSPDevData();
        devInfo.mid = VCSPSdkConfig.self().getMid();
        devInfo.app_name = VCSPSdkConfig.self().getAppName();
        devInfo.app_version = VCSPSdkConfig.self().getApp_version();
        devInfo.app_channel = VCSPSdkConfig.self().getUmenId();
        devInfo.os = "Android";
        devInfo.os_version = Build.VERSION.SDK_INT;
        devInfo.model = Build.MODEL;
        devInfo.resolution = VCSPSDKUtils.getScreenWidth(mContext) + "*" + VCSPSDKUtils.getScreenHeight(mContext);
        devInfo.user_id = VCSPSdkConfig.self().getUser_id();
        devInfo.login_name = mSceneData;
        devInfo.warehouse = VCSPSdkConfig.self().getWarehouse();
        devInfo.network = getNet();
        devInfo.service_provider = VCSPSDKUtils.getService_Provider(mContext);
        if(!VCSPSDKUtils.isAtLeastQ()){
            devInfo.buried_info = new VCSPFdsCpParams(mContext);
            devInfo.imsi = VCSPSDKUtils.getIMSI(mContext);
            String imei = VCSPSDKUtils.getIMEI(VCSPCommonsConfig.getContext());
            boolean isImeiEmpty = TextUtils.isEmpty(imei);


            devInfo.iccid = DeviceIdStore.getIccid(mContext, null);

        }
        devInfo.factory = Build.MANUFACTURER;
        devInfo.source = "app";
        return devInfo;
    }

    public void sendCp(int actionId, String errorCode) {

    }

    /**
     * Call when the host is torn down; it only cancels the base class's tasks.
     */
    public void onDestroy() {
        this.cancelAllTask();
    }

    /**
     * Must be called before createSessionTask. Both values are sent with the session request, and
     * sceneData also becomes login_name in the device data.
     */
    public void setSession(String scene, String sceneData) {
        this.mScene = scene;
        this.mSceneData = sceneData;
    }

    public void setAutoRefresh(boolean val){
        isAutoRefresh = val;
    }

    public boolean getAutoRefresh(){
        return isAutoRefresh;
    }

    /**
     * Fetches a new captcha within the current session without creating a new one. Unlike the
     * session path, postData is never null here: with no template id it is the JSON of a model
     * whose templateId was not set.
     */
    public void reGetCaptcha() {
        VCSPPostDataModel data = new VCSPPostDataModel();
        String postData = null;
        if (!VCSPSDKUtils.isNull(mTemplateId)) {
            data.templateId = mTemplateId;
            postData = JsonUtils.parseObj2Json(data);
        }else{
            postData = JsonUtils.parseObj2Json(data);
        }
        captchaGet(postData);
    }

}
