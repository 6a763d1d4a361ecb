/*
 * Fetches startup configuration in the background and applies it. loadServiceUrl stores its
 * listener and starts a task whose String result goes to that listener on success. loadConfig
 * starts a second task whose JSON payload is parsed and copied into the CommonsConfig singleton
 * and two preference stores. Task ids this class does not handle, and every exception, are passed
 * on to BaseTaskPresenter.
 */
package app.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.synerel.vosapp.commons.logic.model.CommonConfigInfo;
import com.synerel.vosapp.commons.logic.model.result.CommonConfigResult;
import com.synerel.vosapp.commons.logic.service.StartupService;

public class StartupConfigPresenter extends BaseTaskPresenter {
    private final Context context;

    /**
     * Both overrides compare taskId against these two values to pick a branch.
     */
    private final int serviceUrlTaskId = 0x10010;

    private final int configTaskId = 0x10011;

    private ServiceUrlListener serviceUrlListener;

    public StartupConfigPresenter(Context context) {
        this.context = context;
    }

    public void loadConfig(){
        asyncTask(configTaskId);
    }

    public void loadServiceUrl(ServiceUrlListener listener){
        // Each call replaces the previous listener, so only the latest caller hears the result.
        serviceUrlListener = listener;
        asyncTask(serviceUrlTaskId);
    }

    @Override
    public Object onConnection(int taskId, Object... params) throws Exception {
        if(taskId == serviceUrlTaskId){
            return StartupService.getSystemTimestamp(context);
        }else if(taskId == configTaskId){
            return StartupService.queryCommonConfig(context);
        }
        return super.onConnection(taskId, params);
    }

    @Override
    public void onException(int taskId, Exception e, Object... params) {
        super.onException(taskId, e, params);
    }

    @Override
    public void onProcessData(int taskId, Object data, Object... params) throws Exception {
        // A failed response calls no listener; on success the data is cast to String.
        if(taskId == serviceUrlTaskId){
            ApiResponseObj respObj = (ApiResponseObj) data;
            if(respObj.isSuccess()){
                if (serviceUrlListener != null) {
                    serviceUrlListener.onServiceUrlLoaded((String) respObj.data);
                }
            }
        }else if(taskId == configTaskId){
            ApiResponseObj respObj = (ApiResponseObj) data;
            CommonConfigResult result = (CommonConfigResult) respObj.data;
            if(respObj.isSuccess()){
                // Only a non-empty confInfo string is parsed. The login and home-page sections are
                // each applied only when present, so a missing section leaves earlier stored
                // values untouched.
                if(result != null && !TextUtils.isEmpty(result.confInfo)) {
                    CommonConfigInfo info = JsonUtils.parseJson2Obj(result.confInfo, CommonConfigInfo.class);
                    if (info != null && info.loginConfInfo != null) {
                        CommonsConfig.getInstance().setNeedVerificationCode(info.loginConfInfo.needVerificationCode);
                    }
                    if (info != null && info.homePageConfInfo != null) {
                        CommonPreferencesUtils.addConfigInfo(PreferencesUtils.CUSTOM_SERVICE_URL, info.homePageConfInfo.customServiceUrl);
                        VipPreference vipPreference = new VipPreference(context);
                        vipPreference.setPrefString(PreferencesUtils.USER_TODO_LIMIT, info.homePageConfInfo.userTodoItemLimit);
                    }
                }

            }
        }
        // The base class still receives every result after this class has handled its own ids.
        super.onProcessData(taskId, data, params);
    }

    public interface ServiceUrlListener {
        void onServiceUrlLoaded(String serviceUrl);
    }
}
