/*
 * requestInfo produces a value and resultInfo receives it, as DataLoadContainer drives them.
 */
package com.cytetor.async;

public interface  IRequestResultInfo<T> {

    T requestInfo();

    void resultInfo(T mT);
}
