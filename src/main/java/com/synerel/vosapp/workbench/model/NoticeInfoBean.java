/*
 * One notice entry: id, type, subject, body and update time, all as strings.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class NoticeInfoBean extends KeepProguardModel {

    /**
     * 消息id
     */
    public String noticeId;

    /**
     * 消息类型
     */
    public String noticeType;

    /**
     * 主题描述
     */
    public String subject;

    /**
     * 消息正文
     */
    public String content;

    /**
     * 发布逻辑时间
     */
    public String updateTime;
}
