/*
 * Callback contract that receives a string result and can report a boolean flag.
 */
package com.cytetor.layer;

public interface ICallBack {

    void callBack(String result);

    boolean isCallResult();

}
