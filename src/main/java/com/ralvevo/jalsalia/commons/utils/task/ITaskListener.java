/*
 * Callback contract typed by T: onConnection returns a T, and onFinish accepts one.
 */
package com.ralvevo.jalsalia.commons.utils.task;

public interface ITaskListener<T> {

    T onConnection();

    void onFinish(T data);
}
