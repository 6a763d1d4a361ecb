/*
 * Connects the captcha flow to CaptchaApi. Each task id that the base class starts maps to one
 * CaptchaApi call in onConnection, and the result goes back to the base class's onProcessData. All
 * three start calls pass appId as the first task parameter, and the other parameters depend on the
 * task.
 */
package app.captcha2;

import android.content.Context;

import app.device.DeviceIdCache;
import app.report.EventReporter;

import captcha.CaptchaApi;

import com.google.gson.Gson;
import com.synerel.vcsp.captcha.model.VCSPDevData;

public class DefaultCaptchaPresenter extends CaptchaPresenter {

    public DefaultCaptchaPresenter(Context context, String bizCode, EventReporter callback) {
        super(context, bizCode, callback);
    }

    private String buildDevJson(String collectorConfig) {
        // Adds the key cached in DeviceIdCache as lvid to the base device record, then serializes
        // the record with Gson.
        VCSPDevData devData = buildDevData();
        devData.lvid = DeviceIdCache.cachedKey;
        return new Gson().toJson(devData);
    }

    @Override
    public void sendVerify(String postDataStr) {
        startTask(111, appId, captchaId, captchaType, postDataStr);
    }

    @Override
    public void sendValidate(String postDataStr) {
        startTask(112, appId, captchaId, captchaType, postDataStr);
    }

    @Override
    public Object onConnection(int taskId, Object... paramObjects) throws Exception {
        Object object = null;
        // Positions follow the startTask calls. For task 110 the next value is loginName; for
        // tasks 111 and 112 the next values are captchaId, captchaType and the post body.
        String expKey = paramObjects[0].toString();
        switch (taskId) {
            case 110:
                // This is the loginName from startSession, and toString throws if it is null, so
                // setAccount must supply a non-null name.
                String lvid = paramObjects[1].toString();
                String devData = buildDevJson(expKey);
                object = CaptchaApi.getRiskSession(bizCode, expKey, lvid, devData);
                break;
            case 111:
                String capId = paramObjects[1].toString();
                String appId = paramObjects[2].toString();
                String templateId = null;
                // The body can be null for task 111, because the session path passes null when
                // there is no templateId, so it is converted only when present.
                if (paramObjects[3] != null) {
                    templateId = paramObjects[3].toString();
                }
                object = templateId;
                object = CaptchaApi.getCaptcha(bizCode, expKey, capId, appId, templateId);
                break;
            case 112:
                String lvid1 = paramObjects[1].toString();
                String appId1 = paramObjects[2].toString();
                // Task 112 needs a non-null body, because toString is called here without a check.
                String postDataStr = paramObjects[3].toString();
                object = CaptchaApi.checkCaptcha(bizCode, expKey, lvid1, appId1, postDataStr);
                break;
        }


        return object;
    }
}
