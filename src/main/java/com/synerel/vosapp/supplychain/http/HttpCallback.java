/*
 * Receives a request's result: response text, or an error message plus HTTP status.
 */
package com.synerel.vosapp.supplychain.http;

public interface HttpCallback {

    void onSuccess(String json);

    void onError(String msg, int responseCode);
}
