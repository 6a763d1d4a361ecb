/*
 * Abstract hook taking one untyped Object, so the implementation decides its type and how it is
 * handled.
 */
package com.ralvevo.jalsalia.commons.utils.proxy;

/**
 * 主进程Manager的代理类，app进程可以用这个代理获取主进程实体类的接口
 */
public abstract class MainProcessManagerProxy {
    public abstract void handleData(Object vipBuySchedule);
}
