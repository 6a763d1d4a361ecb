/*
 * Runs two background tasks through BaseTaskPresenter. One fetches a system timestamp and hands it
 * to a TokenCallback. The other loads common config, parses the JSON it contains, and writes the
 * result into a global settings object and into preferences. asyncTask queues a task id,
 * onConnection maps that id to its API call, and onProcessData acts on the result for the same id.
 */
package presenter2;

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

import app.api.CommonConfigApi;

public class ConfigPresenter extends BaseTaskPresenter {

    private final Context context;

    /**
     * Holds the callback from the latest fetchToken call, so a second fetch made before the first
     * finishes sends both results to the newer callback.
     */
    private TokenCallback callback;

    public ConfigPresenter(Context context) {
        this.context = context;
    }

    /**
     * These two ids are the only ones this class handles in onConnection and onProcessData; any
     * other id goes to the base class.
     */
    private final int TASK_TOKEN = 65552;
    private final int TASK_CONFIG = 65553;

    public void loadConfig() {
        asyncTask(TASK_CONFIG);
    }

    public interface TokenCallback {
        public void onToken(String token);
    }

    public void fetchToken(TokenCallback callback) {
        // The callback is stored before the task starts, so it is in place when onProcessData
        // runs.
        this.callback = callback;
        asyncTask(TASK_TOKEN);
    }

    @Override
    public Object onConnection(int what, Object... param) throws Exception {
        if (what == TASK_TOKEN) {
            return CommonConfigApi.getSystemTimestamp(this.context);
        } else if (what == TASK_CONFIG) {
            return CommonConfigApi.queryCommonConfig(this.context);
        }
        return super.onConnection(what, param);
    }

    @Override
    public void onException(int id, Exception e, Object... param) {
        // Only delegates to the base class, so a failed token fetch never reaches the
        // TokenCallback.
        super.onException(id, e, param);
    }

    @Override
    public void onProcessData(int id, Object responseObj, Object... param) throws Exception {
        if (id == TASK_TOKEN) {
            ApiResponseObj<String> resp = (ApiResponseObj<String>) responseObj;
            // The token is delivered only on success; a failed response produces no callback at
            // all.
            if (resp.isSuccess() && callback != null) {
                callback.onToken(resp.data);
            }
        } else if (id == TASK_CONFIG) {
            ApiResponseObj<CommonConfigResult> resp = (ApiResponseObj<CommonConfigResult>) responseObj;
            CommonConfigResult info = resp.data;
            // confInfo is a JSON string nested in the response, and it is parsed only when the
            // call succeeded and the string is non-empty.
            if (resp.isSuccess() && info != null && !TextUtils.isEmpty(info.confInfo)) {
                CommonConfigInfo config = JsonUtils.parseJson2Obj(info.confInfo, CommonConfigInfo.class);
                // The parse result may be null, so each section is checked before use.
                if (config != null && config.loginConfInfo != null) {
                    // 设置是否需要验证码登录
                    CommonsConfig.getInstance().setNeedVerificationCode(config.loginConfInfo.needVerificationCode);
                }

                if (config != null && config.homePageConfInfo != null) {
                    CommonPreferencesUtils.addConfigInfo(PreferencesUtils.CUSTOM_SERVICE_URL, config.homePageConfInfo.customServiceUrl);
                    // 保存首页用户待办条数限制
                    new VipPreference(context).setPrefString(PreferencesUtils.USER_TODO_LIMIT, config.homePageConfInfo.userTodoItemLimit);
                }
            }
        }
        // The base class runs after this class's own handling, for both task ids.
        super.onProcessData(id, responseObj, param);
    }
}
