/*
 * Callback contract that receives a single boolean result when it is called.
 */
package com.cytetor.layer;

public interface ICallBackInfo {

    void callBack(boolean result);

}
