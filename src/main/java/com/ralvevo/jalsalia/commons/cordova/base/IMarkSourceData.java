/*
 * A single no-argument callback; what it marks comes from the implementer's own state.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

/**
 * 标记上报数据：由承载页面的Context实现，在每个同步action执行前调用
 */
public interface IMarkSourceData {
    void markSourceData();
}
