package com.ralvevo.jalsalia.commons.urlrouter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * @Description: 接口定义，处理action的method
 */
public interface IUrlRouterCallActionV4 extends IUrlRouterCallAction {

    /**
     * @param intentClass Start的目标类
     * @param action      请求类型
     * @param request     跳转码
     * @param bundle      传值对象
     * @param object      多个数值
     */
    Object callAction(Context context, Intent intent, Class<?> intentClass, String action, int request, Bundle bundle, Object... object);
}
