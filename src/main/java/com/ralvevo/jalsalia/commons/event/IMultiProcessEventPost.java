/*
 * Two notifyEvent overloads take any event object; only the second states whether this process
 * posts too.
 */
package com.ralvevo.jalsalia.commons.event;

/**
 * 跨进程发事件：由主进程/H5进程管理器实现，经CommonsConfig.setMultiProcessEventPost设入
 */
public interface IMultiProcessEventPost {
    void notifyEvent(Object data);

    /**
     * isSendEventBus为true时本进程也立即post
     */
    void notifyEvent(Object data, boolean isSendEventBus);
}
