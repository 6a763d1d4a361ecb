package com.ralvevo.jalsalia.commons.urlrouter;

import android.content.Context;
import android.content.Intent;

/**
 * @Description: 支持传递多个参数
 */
public interface IUrlRouterCallActionV2 extends IUrlRouterCallAction {

    /**
     * @param context 上下文
     * @param intent  Intent
     * @param object  多个数值
     */
    Object callAction(Context context, Intent intent, Object... object);
}
