/*
 * Stand-in for the Huawei HMS push SDK (not served here). The older HMSAgent entry always answers as a device without HMS Core.
 */
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
