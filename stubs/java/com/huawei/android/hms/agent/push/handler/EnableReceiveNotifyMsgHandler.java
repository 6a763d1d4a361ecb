/*
 * Stand-in for the Huawei HMS push SDK (not served here). The older HMSAgent entry always answers as a device without HMS Core.
 */
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rst);
}
