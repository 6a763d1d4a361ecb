/*
 * Starts HMS push for the app and can report a push token to the VCSP server. startPush
 * initialises the HMS agent, then asks for a token and turns on both pass-through and notification
 * messages. Each HMS handler only logs its integer result. sendRegTokenToServer sends a token
 * through VCSPPushService on a Bolts background thread.
 */
package com.synerel.vcsp.plugin.huawei;

import android.app.Application;

import bolts.Task;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.synerel.vcsp.common.utils.LogUtils;
import com.synerel.vcsp.push.api.PushAccount;
import com.synerel.vcsp.push.api.VCSPAbstractPushPlugin;
import com.synerel.vcsp.push.api.VCSPPushService;

import java.util.concurrent.Callable;

public class VCSPHuaweiPushPluginImp extends VCSPAbstractPushPlugin<PushAccount> {

    @Override
    public void startPush() {
        LogUtils.i(VCSPHuaweiPushPluginImp.class, "initHuaweiPush switch enable");
        // appContext must be an Application, or this cast throws ClassCastException; when init
        // returns false, none of the calls below run.
        boolean isInit = HMSAgent.init((Application) appContext);
        if (isInit) {
            LogUtils.i(VCSPHuaweiPushPluginImp.class, "enableHuaweiPush is initing = " + isInit);
            // The three HMS calls are asynchronous and only log their result codes, so a failure
            // here shows up only in the log.
            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int i) {
                    LogUtils.i(VCSPHuaweiPushPluginImp.class, "enableHuaweiPush start in huaweiyuzhuang and result is" + i);
                }
            });
            HMSAgent.Push.enableReceiveNormalMsg(true, new EnableReceiveNormalMsgHandler() {
                @Override
                public void onResult(int i) {
                    LogUtils.i(VCSPHuaweiPushPluginImp.class, "enableReceiveNormalMsg start in huaweiyuzhuang and result is" + i);
                }
            });
            HMSAgent.Push.enableReceiveNotifyMsg(true, new EnableReceiveNotifyMsgHandler() {
                @Override
                public void onResult(int i) {
                    LogUtils.i(VCSPHuaweiPushPluginImp.class, "enableReceiveNotifyMsg start in huaweiyuzhuang and result is" + i);
                }
            });
        }
    }

    public void sendRegTokenToServer(final String token) {
        LogUtils.i(VCSPHuaweiPushPluginImp.class, "sending token to server. token:" + token);
        // The server call runs off the calling thread; its return value and any exception stay
        // inside the Bolts task and are not checked.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                VCSPPushService.getInstance().sendPushStatus(true, 3, token);
                return null;
            }
        });
    }
}
