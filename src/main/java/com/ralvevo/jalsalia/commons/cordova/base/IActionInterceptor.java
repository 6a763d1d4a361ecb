package com.ralvevo.jalsalia.commons.cordova.base;

/**
 * 类说明：Action拦截器接口，在Activity中实现该接口
 */
public interface IActionInterceptor {
    /**
     * 处理当前执行的action
     */
    void handleAction(Object action);
}
