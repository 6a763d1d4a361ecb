/*
 * Single no-argument hook that CustomAsyncTask invokes from its observer thread.
 */
package com.cytetor.async;

public interface IAsyncCallBack {

    public void requestInfo();
}
