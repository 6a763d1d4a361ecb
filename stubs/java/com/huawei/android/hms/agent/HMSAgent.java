/*
 * Stand-in for the Huawei HMS push SDK (not served here). The older HMSAgent entry always answers as a device without HMS Core:
 * only the VCSP Huawei plug-in calls it, and nothing in the app starts that plug-in.
 */
package com.huawei.android.hms.agent;

import android.app.Application;

import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** Result code: HMS Core is not available on this device. */
    public static final int RESULT_HMS_MISSING = -1005;

    private HMSAgent() {
    }

    /**
     * Always false: there is no HMS Core to connect to.
     */
    public static boolean init(Application app) {
        return false;
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(RESULT_HMS_MISSING);
            }
        }

        public static void enableReceiveNormalMsg(boolean enable, EnableReceiveNormalMsgHandler handler) {
            if (handler != null) {
                handler.onResult(RESULT_HMS_MISSING);
            }
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            if (handler != null) {
                handler.onResult(RESULT_HMS_MISSING);
            }
        }
    }
}
