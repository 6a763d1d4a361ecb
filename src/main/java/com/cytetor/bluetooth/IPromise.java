/*
 * Callback pair that delivers either a T result or a failure message with an error object.
 */
package com.cytetor.bluetooth;

public interface IPromise<T> {
    void onSuccess(T result);
    void onFailure(String msg, Object result);
}
