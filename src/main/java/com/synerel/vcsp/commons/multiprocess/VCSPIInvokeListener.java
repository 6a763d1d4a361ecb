/*
 * Callback that receives a remote method's decoded return value.
 */
package com.synerel.vcsp.commons.multiprocess;

public interface VCSPIInvokeListener<T> {
    void onResult(T result);
}
