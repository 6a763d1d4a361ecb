/*
 * Push log record holding the push URL and its own option object, independent of LBaseParam.
 */
package com.ralvevo.jalsalia.commons.logger.param;

/**
 *@description:推送日志实体类
 */
public class PushParam {
	/**
	 * 推送地址
	 */
	public String push_url;
    private Object option;

    public Object getOption() {
        return option;
    }

    public void setOption(Object option) {
        this.option = option;
    }
}
