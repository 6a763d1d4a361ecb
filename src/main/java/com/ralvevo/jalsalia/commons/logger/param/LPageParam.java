/*
 * Page-visit record adding page id, origin page, last and deepest page, and free-form page
 * properties to the LBaseParam fields.
 */
package com.ralvevo.jalsalia.commons.logger.param;

/**
 * @description:页面访问日志实体类
 */
public class LPageParam extends LBaseParam {
    /**
     * 页面参数自定义
     */
	public Object page_propety;
    
    /**
     * 界面ID
     */
    public String page_id;
    /**
     * 来源页面
     */
    public String page_origin;
    /**
     * 最后访问界面 测试使用
     */
    public String page;
    /**
     * 最深访问界面
     */
    public String activity;
    public String activity_param;


}
