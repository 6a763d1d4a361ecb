/*
 * Plain serializable holder for one push message: numeric wake, message-type and kind fields,
 * string identifiers and values, two deprecated legacy fields, a string-to-string custom property
 * map and a nested special-data object.
 */
package com.ralvevo.jalsalia.push.mqtt;

import java.io.Serializable;
import java.util.HashMap;

public class PushDataModel implements Serializable {
    /**
     * 表示唤醒服务的类型
     */
    public int wakeSymbol;

    /**
     * push消息类型
     */
    public int pushMsgType;

    /**
     * 服务器返回的pushId
     */
    public String pushId;
    public String pushValue;
    public String pushType;
    public String sid;

    /**
     * 表示消息的种类
     */
    public int type = 0;

    /**
     * 老的属性字段，不推荐使用
     */
    @Deprecated
    public String code;
    @Deprecated
    public String bid;

    /**
     * 保存自定义属性信息
     */
    public HashMap<String, String> customProperty;

    /**
     * 特殊数据
     */
    public HttpPushMessage.SpecialData specailData;
}
