/*
 * Stand-in for the Honor push SDK (not served here). No Honor push service on this host: calls answer as a device without it.
 */
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
