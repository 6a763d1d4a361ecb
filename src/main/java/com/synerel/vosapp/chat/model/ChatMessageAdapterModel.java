/*
 * Pairs a message kind code with its payload; each TYPE_ constant is a distinct int from 0 to 11
 * naming one kind.
 */
package com.synerel.vosapp.chat.model;

public class ChatMessageAdapterModel<T> {

    public static int TYPE_TEXT = 0;

    public static int TYPE_EMOJI = 1;

    public static int TYPE_IMAGE = 2;

    public static int TYPE_VIDEO = 3;

    public static int TYPE_P = 4;

    /**
     * 提示信息（创建会话，关闭会话等）
     */
    public static int TYPE_TIPS = 5;

    /**
     * 发送商品
     */
    public static int TYPE_PRODUCT = 6;

    /**
     * 发送订单
     */
    public static int TYPE_ORDER = 7;

    /**
     * 发送订单（sr）
     */
    public static int TYPE_ORDER_SKU = 8;

    /**
     * 消息撤回type
     */
    public static int TYPE_RECALL = 9;

    /**
     * 转接客服通知
     */
    public static int TYPE_TRANSFER = 10;

    /**
     * 本地type
     */
    public static int TYPE_LOCAL = 11;

    /**
     * Expected to hold one of the TYPE_ codes; which payload class data carries depends on it.
     */
    public int type;

    public T data;
}
