package com.ralvevo.jalsalia.commons.api.middleware.model;

/**
 * Plain holder for tips config; every field stays null until set.
 */
public class ContentCreateTipsConfig {
    // 标题
    public String title;
    // 图片
    public String img;
    // 时间
    public String time;
    // 着陆页
    public String url;
    // 创作者规则
    public String create_url;
    // 隐私条款（协议）
    public String privacy_url;
}
