/*
 * Stand-in for the Honor push SDK (not served here). No Honor push service on this host: calls answer as a device without it.
 */
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private final String data;

    public HonorPushDataMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
