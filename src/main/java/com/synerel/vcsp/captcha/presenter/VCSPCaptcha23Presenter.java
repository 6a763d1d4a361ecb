/*
 * Concrete presenter that turns the base class's actions into network calls. captchaGet and
 * checkCaptcha queue tasks with scene, captcha id, type and post data. onConnection receives those
 * arguments as a positional array and calls the matching V1 service method with the user token.
 * Session creation also sends JSON device data, built from the base class plus the helper's static
 * lvid value.
 */
package com.synerel.vcsp.captcha.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.synerel.vcsp.captcha.interfaces.VCSPICaptchaView;
import com.synerel.vcsp.captcha.model.VCSPDevData;
import com.synerel.vcsp.captcha.service.VCSPCaptchaService;
import com.synerel.vcsp.security.bdssdk.VCSPBdsHelper;

public class VCSPCaptcha23Presenter extends VCSPACaptchaPresenter {
    public VCSPCaptcha23Presenter(Context mContext, String mUserToken, VCSPICaptchaView mCaptchaView) {
        super(mContext, mUserToken, mCaptchaView);
    }

    @Override
    public void captchaGet(String postData) {
        asyncTask(ACTION_CAPTCHA_GET, mScene, mCaptchaId, mCaptchaType, postData);
    }

    @Override
    public void checkCaptcha(String postData) {
        asyncTask(ACTION_CAPTCHA_CHECK, mScene, mCaptchaId, mCaptchaType, postData);
    }



    /**
     * Adds the helper's static lvid to the base device data and serializes the whole model with
     * Gson.
     */
    private String devDataWarp(String scene){
        VCSPDevData data = getDevData();
        data.lvid = VCSPBdsHelper.gLvid;
        return new Gson().toJson(data);
    }

    @Override
    public Object onConnection(int actionId, Object... obj) throws Exception {
        Object result = null;
        // obj[0] is the scene in all three actions, so a null scene throws here.
        String scene = obj[0].toString();
        switch (actionId) {
            case ACTION_SESSION_CREATE:
                // For session creation, obj[1] is the scene data from setSession.
                String sceneData = obj[1].toString();
                String devData = devDataWarp(scene);
                result = VCSPCaptchaService.captchaPrepareV1(mUserToken, scene, sceneData, devData);
                break;
            case ACTION_CAPTCHA_GET:
                String captchaId = obj[1].toString();
                // The type arrives boxed, is parsed back to an int, and is sent as a string; for
                // example 7 becomes "7".
                int captchaType = Integer.parseInt(obj[2].toString());
                String postData = null;
                // Only the fetch accepts null post data. The check path calls toString on obj[3]
                // unconditionally, so checkCaptcha needs non-null data.
                if (obj[3] != null) {
                    postData = obj[3].toString();
                }
                result = VCSPCaptchaService.captchaGetUrlV1(mUserToken, scene, captchaId, captchaType + "", postData);
                break;
            case ACTION_CAPTCHA_CHECK:
                captchaId = obj[1].toString();
                captchaType = Integer.parseInt(obj[2].toString());
                String postData1 = obj[3].toString();
                result = VCSPCaptchaService.captchaCheckV1(mUserToken, scene, captchaId, captchaType + "", postData1);
                break;

        }
        // Stays null for any action id other than the three handled above.
        return result;
    }
}
