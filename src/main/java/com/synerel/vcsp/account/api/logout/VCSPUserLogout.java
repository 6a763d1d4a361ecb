/*
 * Logs the user out through VCSPUserService on a bolts background thread and reports the outcome
 * as an EventUserLogout on VCSPVipEventbus. The stored token is checked on the calling thread
 * first and again inside the task, so an empty token posts a failure event without any network
 * call.
 */
package com.synerel.vcsp.account.api.logout;

import bolts.Task;
import android.text.TextUtils;

import com.synerel.vcsp.account.event.EventUserLogout;
import com.synerel.vcsp.account.service.VCSPUserService;
import com.synerel.vcsp.common.event.VCSPVipEventbus;
import com.synerel.vcsp.common.model.VCSPBaseApiResponse;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;


import java.util.concurrent.Callable;

/**
 * 退出登录SDK
 **/
public class VCSPUserLogout {

    /**
     * 异步退出登录，结果通过EventUserLogout发送到VCSPVipEventbus，失败时携带错误信息。
     */
    public static void logout() {
        // An empty token posts the failure event at once on the caller's thread and starts no
        // task.
        if(TextUtils.isEmpty(VCSPCommonsConfig.getUserToken())){      //退出失败
            VCSPVipEventbus.getDefault().post(new EventUserLogout("empty userToken!"));
            return;
        }

        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                String message = null;
                // Read again inside the task, so a token cleared after scheduling still ends in
                // the empty-token failure.
                String userToken = VCSPCommonsConfig.getUserToken();

                if(! TextUtils.isEmpty(userToken)){
                    try {
                        VCSPUserService vcspUserService = new VCSPUserService();
                        VCSPBaseApiResponse baseApiResponse = vcspUserService.doLogout(userToken);
                        if(baseApiResponse!=null) {
                            // Only code "1" counts as success and clears the stored token and
                            // secret; any other code becomes a message such as "code0".
                            if( "1".equals( baseApiResponse.code ) ) {
                                VCSPCommonsConfig.saveUtkAndSecret("", "");
                            } else {
                                message = "code" + baseApiResponse.code;
                            }
                        } else {
                            message = "empty result!";
                        }
                    } catch (Exception e) {
                        message = e.getMessage();
                    }
                }
                else{
                    message = "empty userToken!";
                }

                // A null message means every step succeeded, so the event carries no error text.
                EventUserLogout event = (message == null) ? new EventUserLogout() : new EventUserLogout(message);
                VCSPVipEventbus.getDefault().post(event);
                return null;
            }
        });
    }
}
