/*
 * Defines error codes as string constants equal to their own names, most paired with a _MSG
 * constant holding Chinese text to show for that code. The class holds only constants, so it is
 * used through static references and needs no instance.
 */
package com.ralvevo.jalsalia.commons.api.rest;

/**
 * 异常.
 */
public class Exceptions {

    /**
     * Has no message constant, so a caller needs its own text for this code.
     */
    public static final String PAY_PASSWORD_ERROR = "PAY_PASSWORD_ERROR";
    /**
     * SERVER_ERROR           rest 系统故障
     */
    public static final String SERVER_ERROR = "SERVER_ERROR";
    public static final String SERVER_ERROR_MSG = "系统故障";
    /**
     * OUT_OF_BOUND           参数超出取值范围
     */
    public static final String OUT_OF_BOUND = "OUT_OF_BOUND";
    public static final String OUT_OF_BOUND_MSG = "参数超出取值范围";
    /**
     * REQUIRE_PARAMETER_MISS required 必要参数未传递或不正常 全称是：required parameter is
     * missing 必要参数未传递，或是虽然传递了，但值不正确，该字段必选
     */
    public static final String REQUIRE_PARAMETER_MISS = "REQUIRE_PARAMETER_MISS";
    public static final String REQUIRE_PARAMETER_MISS_MSG = "必要参数未传递或不正常";
    /**
     * TIMESTAMP_TIMEOUT      时间超时
     */
    public static final String TIMESTAMP_TIMEOUT = "TIMESTAMP_TIMEOUT";
    public static final String TIMESTAMP_TIMEOUT_MSG = "时间超时";
    /**
     * TIMESTAMP_OUT_OF_RANGE	时间参数超出取值范围
     */
    public static final String TIMESTAMP_OUT_OF_RANGE = "TIMESTAMP_OUT_OF_RANGE";
    public static final String TIMESTAMP_OUT_OF_RANGE_MSG = "时间参数超出取值范围";
    /**
     * ERROR_LOGIN_ID 登录名错误
     */
    public static final String ERROR_LOGIN_ID = "ERROR_LOGIN_ID";
    public static final String ERROR_LOGIN_ID_MSG = "登录名错误";
    /**
     * ERROR_PASSWORD 密码错误
     */
    public static final String ERROR_PASSWORD = "ERROR_PASSWORD";
    public static final String ERROR_PASSWORD_MSG = "密码错误";

    /**
     * Its text sits in MESSAGE_BLACK_LIST_NOT_ALLOW_COD, named with a prefix instead of the _MSG
     * suffix used by the other pairs.
     */
    public static final String BLACK_LIST_NOT_ALLOW_COD = "BLACK_LIST_NOT_ALLOW_COD";
    public static final String MESSAGE_BLACK_LIST_NOT_ALLOW_COD = "您的账户已是黑名单，提交订单!";
    /**
     * USER_EXISTS 用户已存在
     */
    public static final String USER_EXISTS = "USER_EXISTS";
    public static final String USER_EXISTS_MSG = "用户已存在";
    /**
     * USER_NOT_EXISTS 用户不存在
     */
    public static final String USER_NOT_EXISTS = "USER_NOT_EXISTS";
    public static final String USER_NOT_EXISTS_MSG = "用户不存在";
    /**
     * USER_NOT_FOUND 未找到用户
     */
    public static final String USER_NOT_FOUND = "USER_NOT_FOUND";
    /**
     * NO_GOODS 商品不存在
     */
    public static final String NO_GOODS = "NO_GOODS";
    public static final String NO_GOODS_MSG = "商品不存在";
    /**
     * DISABLE_CASH_ON_DELIVERY 不支持货到付款
     */
    public static final String DISABLE_CASH_ON_DELIVERY = "DISABLE_CASH_ON_DELIVERY";

    /**
     * NO_SIZE 尺码不存在
     */
    public static final String NO_SIZE = "NO_SIZE";
    public static final String NO_SIZE_MSG = "尺码不存在";
    /**
     * NO_STOCK 库存不足
     */
    public static final String NO_STOCK = "NO_STOCK";
    public static final String NO_STOCK_MSG = "库存不足";

    /**
     * CART_NO_GOODS 购物车内没有商品
     */
    public static final String CART_NO_GOODS = "CART_NO_GOODS";
    public static final String CART_NO_GOODS_MSG = "您的购物车还没有商品";

    /**
     * NOT_FOR_SALE 该商品不可购买
     */
    public static final String NOT_FOR_SALE = "NOT_FOR_SALE";
    public static final String NOT_FOR_SALE_MSG = "该商品不可购买";

    /**
     * FAVOURABLE_ERROR 该代金券无法使用
     */
    public static final String FAVOURABLE_ERROR = "FAVOURABLE_ERROR";
    public static final String FAVOURABLE_ERROR_MSG = "该代金券无法使用";

    /**
     * STATUS
     */
    public static final String STATUS_SUCCESS_MSG = "请求数据成功";
    public static final String STATUS_PARAMETER_ERROR_MSG = "参数错误";
    public static final String STATUS_SERVICE_ERROR_MSG = "服务器内部错误";
    public static final String STATUS_DATE_NOEXITS_MSG = "数据不存在";
    /**
     * NULL_MSG and NOT_JSON_MSG describe empty data and a reply that is not valid JSON.
     */
    public static final String NULL_MSG = "数据为空";
    public static final String NOT_JSON_MSG = "不是合法的JSON格式";
    /**
     * NO_DATA is a code with its own message, distinct from the status text for data that does not
     * exist.
     */
    public static final String NO_DATA = "NO_DATA";
    public static final String NO_DATA_MSG = "找不到相关数据";

    /**
     * One message covers both a wrong user name and a wrong password, unlike the separate
     * ERROR_LOGIN_ID and ERROR_PASSWORD pairs.
     */
    public static final String LOGIN_FAILED = "LOGIN_FAILED";
    public static final String LOGIN_FAILED_MSG = "用户名或密码错误";
}
