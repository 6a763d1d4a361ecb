package com.ralvevo.jalsalia.commons.logger.param;

/**
 * Event record; activity_propety accepts any object.
 */
public class LEventParam extends LBaseParam {
    public Object activity_propety;//客户自定义参数
    public String page_id;//页面ID
    public String activity;//埋点事件 用户代码自行定义
}
