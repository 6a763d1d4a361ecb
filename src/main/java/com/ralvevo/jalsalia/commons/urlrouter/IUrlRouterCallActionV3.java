package com.ralvevo.jalsalia.commons.urlrouter;

import android.content.Context;
import android.content.Intent;

/**
 * @Description: 支持动态传入多个参数
 */
public interface IUrlRouterCallActionV3 extends IUrlRouterCallAction {

    /**
     * @param context    上下文
     * @param intent     Intent
     * @param actionType 接口处理的类型
     * @param object     多个数值
     */
    Object callAction(Context context, Intent intent, int actionType, Object... object);
}
