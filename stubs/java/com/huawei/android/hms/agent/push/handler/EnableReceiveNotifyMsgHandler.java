/*
 * Stand-in for the Huawei HMS push SDK (not served here). No HMS Core on this host: calls answer as a device without it.
 */
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rst);
}
