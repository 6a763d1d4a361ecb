/*
 * Runs one captcha verification session as a singleton. init sets up a VCSPCaptcha23Presenter that
 * is given this manager, then starts a session. Callbacks then build the matching captcha view,
 * show or refresh it, and pass user answers and refresh requests to the presenter. A failure is
 * either shown in the open view, where repeated-request codes restart the session after a delay,
 * or reported to the OnVerifyLisener. Success or closing the view notifies the listener and tears
 * everything down, dropping the singleton so that the next getInstance starts fresh.
 */
package com.synerel.vcsp.captcha;

import android.content.Context;
import android.os.Handler;

import com.synerel.vcsp.captcha.api.VCSPVerificationConfig;
import com.synerel.vcsp.captcha.interfaces.VCSPCaptchaActionLisener;
import com.synerel.vcsp.captcha.interfaces.VCSPICaptchaView;
import com.synerel.vcsp.captcha.model.VCSPCaptchaModel;
import com.synerel.vcsp.captcha.model.VCSPPostDataModel;
import com.synerel.vcsp.captcha.presenter.VCSPACaptchaPresenter;
import com.synerel.vcsp.captcha.presenter.VCSPCaptcha23Presenter;
import com.synerel.vcsp.captcha.view.VCSPBaseCaptchaView;
import com.synerel.vcsp.captcha.view.VCSPClickCaptchaView;
import com.synerel.vcsp.captcha.view.VCSPPictureCaptchView;
import com.synerel.vcsp.common.ui.progress.VCSPSimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.synerel.vcsp.common.utils.VCSPMyLog;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 智能验证码管理类
 */
public class VCSPCaptchaManager implements VCSPICaptchaView, VCSPCaptchaActionLisener {

    /**
     * 重复请求验证码 code
     */
    public static final int REPEAT_PROCESS_CODE = 71218;

    /**
     * Interception codes, old and v23, only change the fallback message sent to the listener.
     */
    public static final int INTERCEPT_PROCESS_CODE = 71219;

    /**
     * This error code makes a 112 failure show an error instead of auto-refreshing.
     */
    public static final int NETWORK_ERROR_CODE = -99;

    /**
     * Handled exactly like REPEAT_PROCESS_CODE.
     */
    public static final int REPEAT_PROCESS_CODE_V23 = 71301;

    public static final int INTERCEPT_PROCESS_CODE_V23 = 71308;

    private VCSPCaptchaManager() {
    }

    private static class SingletonHolder {
        private static VCSPCaptchaManager instance = null;
    }

    /**
     * Lazily created. onDestroy sets the instance back to null, so a call after a finished session
     * returns a new manager with no listener.
     */
    public static VCSPCaptchaManager getInstance() {
        if (null == SingletonHolder.instance) {
            SingletonHolder.instance = new VCSPCaptchaManager();
        }
        return SingletonHolder.instance;
    }

    private VCSPACaptchaPresenter mPresenter;

    private VCSPBaseCaptchaView mCaptchaView;

    private OnVerifyLisener mVerifyLisener;
    private boolean isDarkMode;

    private Context mContext;

    private Handler mHandler;

    /**
     * Created on first use; onDestroy removes its pending session restarts.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    private boolean isShowLoading = true; //是否显示加载弹层

    /**
     * Destroys any presenter from an earlier init before replacing it; mContext is later used to
     * build captcha views.
     */
    private void initPresenter(Context context, String userToken) {
        mContext = context;
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = new VCSPCaptcha23Presenter(context, userToken, this);
    }

    /**
     * 简易init，验证码主题默认为浅色，则由具体项目根据isShowLoading来判断是否显示加载弹层
     * 如果需要设置为深色，请使用{@link #init(Context, VCSPVerificationConfig)}
     */
    public void init(Context context, String usertoken, String scene, String sceneData, boolean isShowLoading) {
        // isShowLoading is kept for this session and its later restarts. isDarkMode is not touched
        // here, so it keeps any value already set on this instance.
        this.isShowLoading = isShowLoading;
        initPresenter(context, usertoken);
        createSessionTask(scene, sceneData, false);
        VCSPMyLog.debug(VCSPCaptchaManager.class, "VCSPCaptchaManager scene=" + scene);
    }

    /**
     * 完整参数init，完全由具体项目决定是否开启深色主题，是否显示加载弹层。
     */
    public void init(Context context, VCSPVerificationConfig config) {
        Map<String, Object> map = config.getSceneOption();
        JSONObject sceneData = new JSONObject(map);
        // Dark mode is stored before delegating, so views created for this session pick it up.
        isDarkMode = config.isDarkMode();
        init(context, config.getUserToken(), config.getScene(), sceneData.toString(), config.isShowLoading());
    }


    /**
     * 验证码主题默认为浅色，默认显示加载弹层
     */
    public void init(Context context, String usertoken, String scene, String sceneData) {
        init(context, usertoken, scene, sceneData, true);
    }

    /**
     * 初始化，获取scenes
     */
    private void createSessionTask(String scene, String sceneData, boolean hasFormatSceneData) {
        // With no presenter no session starts. The old view is cleared and dropped, so a new one
        // has to come through initCaptchaView.
        if (mPresenter != null) {
            //是否需要格式化场景化数据
            mPresenter.hasFormatSceneData = hasFormatSceneData;
            mPresenter.setSession(scene, sceneData);
            mPresenter.createSessionTask(isShowLoading);
        }
        if (mCaptchaView != null) {
            mCaptchaView.clear();
            mCaptchaView = null;
        }
    }

    /**
     * Type 7 gets a click view, and types 1 or 6 a picture view; any other type leaves
     * mCaptchaView as it was.
     */
    @Override
    public void initCaptchaView(int type) {
        if (type == 7) {
            mCaptchaView = new VCSPClickCaptchaView(mContext);
        } else if (type == 1 || type == 6) {
            mCaptchaView = new VCSPPictureCaptchView(mContext);
        }
        if (mCaptchaView != null) {
            mCaptchaView.setOnCaptchaActionLisener(this);
            mCaptchaView.setDarkMode(isDarkMode);
        }
    }

    /**
     * Dismisses the loading dialog first, then ignores anything that is not a VCSPCaptchaModel or
     * that arrives with no view.
     */
    @Override
    public void showCaptcha(String scene, Object object) {
        VCSPSimpleProgressDialog.dismiss();
        if (object != null && object instanceof VCSPCaptchaModel) {
            if (mCaptchaView != null) {
                if (!mCaptchaView.isShow()) {
                    mCaptchaView.setData((VCSPCaptchaModel) object);
                    mCaptchaView.show();

                } else {
                    //已显示时直接刷新
                    mCaptchaView.refreshCaptcha((VCSPCaptchaModel) object);
                }
            }
        }
    }

    /**
     * For type 7 the answer is sent as points, for other types as captchaCode; the model with the
     * template id goes to checkCaptcha as JSON.
     */
    @Override
    public void onValiFinish(String points) {
        VCSPPostDataModel postDataModel = new VCSPPostDataModel();

        VCSPSDKUtils.isAtLeastQ();
        if (mPresenter != null) {
            postDataModel.templateId = mPresenter.getTemplateId();
            if (mPresenter.getCaptchaType() == 7) {
                postDataModel.points = points;
            } else {
                postDataModel.captchaCode = points;
            }
            mPresenter.checkCaptcha(JsonUtils.parseObj2Json(postDataModel));
        }
    }

    @Override
    public void onRefresh(boolean isAuto) {
        if (mPresenter != null) {
            mPresenter.setAutoRefresh(isAuto);
            mPresenter.reGetCaptcha();
        }
    }

    /**
     * msg carries the numeric error code and must parse as an integer when present, or parseInt
     * throws; without it errorCode is 0. When codeStr is set and a view exists, the view handles
     * the failure and the listener is not called, even for codes other than 111 and 112. Example:
     * code 112 with msg "71301" shows the repeat state and restarts the session; msg "-99" shows
     * an error; other values auto-refresh.
     */
    @Override
    public void onValiFailure(int code, String codeStr, String msg, String imgSrcId) {
        int errorCode = 0;
        if (VCSPSDKUtils.notNull(msg)) {
            errorCode = Integer.parseInt(msg);
        }
        if (mPresenter != null) {
            mPresenter.sendCp(code, msg);
        }
        if (VCSPSDKUtils.notNull(codeStr)) {
            if (mCaptchaView != null) {
                mCaptchaView.setErrorMsg(imgSrcId);
                if (code == 111) {
                    if (errorCode == REPEAT_PROCESS_CODE || errorCode == REPEAT_PROCESS_CODE_V23) {
                        //重复请求
                        mCaptchaView.repeatProcess();
                        // The handler binds to the looper of the thread that first posts. The session
                        // restarts after AUTO_REFRESH_TIME, 500 ms.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPresenter != null) {
                                    mPresenter.createSessionTask(isShowLoading);
                                }
                            }
                        }, VCSPConstants.AUTO_REFRESH_TIME);
                    } else {
                        mCaptchaView.showError();
                    }
                } else if (code == 112) {
                    if (errorCode == REPEAT_PROCESS_CODE || errorCode == REPEAT_PROCESS_CODE_V23) {
                        //重复请求
                        mCaptchaView.repeatProcess();
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPresenter != null) {
                                    mPresenter.createSessionTask(isShowLoading);
                                }
                            }
                        }, VCSPConstants.AUTO_REFRESH_TIME);
                    } else {
                        if (errorCode == NETWORK_ERROR_CODE) {
                            mCaptchaView.showError();
                        } else {
                            mCaptchaView.autoRefresh();
                        }
                    }
                }
                return;
            }
        }
        // Reached only without codeStr or without a view. imgSrcId is passed as the message, with
        // a fixed fallback text when it is empty.
        if (mVerifyLisener != null) {
            if (errorCode == INTERCEPT_PROCESS_CODE || errorCode == INTERCEPT_PROCESS_CODE_V23) {
                mVerifyLisener.onVerifyFailure(errorCode, !VCSPSDKUtils.notNull(imgSrcId) ? "服务器开小差了，请稍后再试" : imgSrcId);
            } else {
                mVerifyLisener.onVerifyFailure(errorCode, !VCSPSDKUtils.notNull(imgSrcId) ? "网络异常，请重试" : imgSrcId);
            }
        }
    }

    /**
     * The listener hears the cancel before teardown.
     */
    @Override
    public void onCaptchaViewClosed() {
        if (mVerifyLisener != null) {
            mVerifyLisener.onVerifyCancel();
        }
        onDestroy();
    }

    /**
     * The view is finished only when a ticket is present. The listener then gets ughText, token
     * and ticket, and the session is torn down.
     */
    @Override
    public void next(String ughText, String token, String ticket, String assistToken) {
        if (VCSPSDKUtils.notNull(ticket)) {
            if (mCaptchaView != null) {
                mCaptchaView.finish();
            }
        }
        if (mVerifyLisener != null) {
            mVerifyLisener.onVerifySuccess(ughText, token, ticket);
        }
        onDestroy();
    }

    /**
     * Cancels pending session restarts so that none runs after teardown, destroys the view and
     * presenter, and drops the singleton; the listener set on this instance does not carry over.
     */
    private void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCaptchaView != null) {
            mCaptchaView.onDestroy();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        SingletonHolder.instance = null;
        VCSPMyLog.debug(VCSPCaptchaManager.class, "VCSPCaptchaManager Singleton has onDestroy");
    }

    /**
     * Must be set again on the instance returned after any teardown, since a new instance starts
     * with none.
     */
    public void setOnVerifyLisener(OnVerifyLisener lisener) {
        this.mVerifyLisener = lisener;
    }

    public interface OnVerifyLisener {

        void onVerifySuccess(String ughText, String token, String ticket);

        void onVerifyFailure(int code, String msg);

        void onVerifyCancel();
    }

    /**
     * 初始化，可指定场景化数据是否已格式化
     * @param context
     * @param usertoken
     * @param scene
     * @param sceneData
     * @param hasFormatSceneData
     */
    public void initSceneDataWarp(Context context, String usertoken, String scene, String sceneData, boolean hasFormatSceneData) {
        // Like the simple init, but passes hasFormatSceneData to the presenter and keeps the
        // current isShowLoading.
        initPresenter(context, usertoken);
        createSessionTask(scene, sceneData, hasFormatSceneData);
        VCSPMyLog.debug(VCSPCaptchaManager.class, "VCSPCaptchaManager scene=" + scene + ";hasFormatSceneData=" + hasFormatSceneData);
    }

}
