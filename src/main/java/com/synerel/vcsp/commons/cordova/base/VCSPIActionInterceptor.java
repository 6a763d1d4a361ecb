package com.synerel.vcsp.commons.cordova.base;

/**
 * 类说明：Action拦截器接口，在Activity中实现该接口
 */
public interface VCSPIActionInterceptor
{
	/**处理当前执行的action
	 *@param action 当前执行的Action
	 */
	void handleAction(Object action);

}
