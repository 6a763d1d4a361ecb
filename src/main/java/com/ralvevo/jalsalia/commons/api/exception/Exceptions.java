/*
 * Holds string constants for API error handling: codes as the server sends them, mostly named
 * after their value, paired with user-facing Chinese messages whose names end in _MSG.
 */
package com.ralvevo.jalsalia.commons.api.exception;

public class Exceptions {
	/**
	 * These two constants, and BAD_ROUTE below, are message text with no matching code constant.
	 */
	public static final String USERTOKEN_INVALID = "用户身份失效";
	public static final String NETWORK_NOTCONNECTION_MSG = "网络未连接";

	public static final String NO_GOODS = "NO_GOODS";
	public static final String NO_GOODS_MSG = "商品不存在";
	
	public static final String NO_STOCK = "NO_STOCK";
	public static final String NO_STOCK_MSG = "库存不足";
	
	public static final String NO_DATA = "NO_DATA";
	public static final String NO_DATA_MSG = "找不到相关数据";
	
	public static final String NO_SIZE = "NO_SIZE";
	public static final String NO_SIZE_MSG = "尺码不存在";
	
	public static final String USER_EXISTS = "USER_EXISTS";
	public static final String USER_EXISTS_MSG = "用户已存在";
	
	/**
	 * OVER_LIMIT, PAY_PASSWORD_ERROR, BRAND_NOT_SELLING, USER_NOT_FOUND and
	 * DISABLE_CASH_ON_DELIVERY have no message constant.
	 */
	public static final String OVER_LIMIT = "OVER_LIMIT";
	
	public static final String CART_NO_GOODS_MSG = "你的购物车还没有商品";
	
	public static final String CART_NO_GOODS = "CART_NO_GOODS";
	
	public static final String LOGIN_FAILED = "LOGIN_FAILED";
	public static final String LOGIN_FAILED_MSG = "用户名或密码错误";
	
	public static final String BAD_ROUTE = "停机维护";

	public static final String SERVER_ERROR = "SERVER_ERROR";
	public static final String TIMESTAMP_TIMEOUT = "TIMESTAMP_TIMEOUT";//timestamp参数已过期
	public static final String TIMESTAMP_OUT_OF_RANGE = "TIMESTAMP_OUT_OF_RANGE";//timestamp参数时间偏差过大
	public static final String SERVER_ERROR_MSG = "系统故障";
	public static final String ERROR_LOGIN_ID = "ERROR_LOGIN_ID";//登录名错误
	public static final String ERROR_LOGIN_ID_MSG = "登录名错误";//登录名错误信息 
	/**
	 * The value is not the name. Compared codes must read PASSWORD NOT MATCH with spaces, and the
	 * same holds for SERVICE_ERROR and USER_NOT_EXISTS.
	 */
	public static final String ERROR_PASSWORD = "PASSWORD NOT MATCH";//密码错误
	public static final String ERROR_PASSWORD_MSG = "密码错误";//密码错误信息 
	public static final String NOT_FOR_SALE = "NOT_FOR_SALE";//该商品不可购买
	public static final String NOT_FOR_SALE_MSG = "该商品不可购买";//该商品不可购买的错误信息
	
	/**
	 * The STATUS_ messages are text only and have no code constants.
	 */
	public static final String STATUS_SUCCESS_MSG = "请求数据成功";//请求数据成功的信息
	public static final String STATUS_DATE_NOEXITS_MSG = "数据不存在";//数据不存在的错误信息
	public static final String STATUS_PARAMETER_ERROR_MSG = "参数错误";//请求参数错误信息 
	public static final String STATUS_SERVICE_ERROR_MSG = "服务器内部错误";//服务器内部错误信息 
	public static final String SERVICE_ERROR ="SERVICE ERROR";
	public static final String REQUIRE_PARAMETER_MISS="REQUIRE_PARAMETER_MISS";//必要参数未传递
	public static final String REQUIRE_PARAMETER_MISS_MSG = "必要参数未传递或不正常";
	public static final String OUT_OF_BOUND = "OUT_OF_BOUND" ;//参数超出取值范围
	public static final String OUT_OF_BOUND_MSG = "参数超出取值范围";

	public static final String BLACK_LIST_NOT_ALLOW_COD = "BLACK_LIST_NOT_ALLOW_COD";//黑名单用户不允许使用货到付款
	/**
	 * The message for BLACK_LIST_NOT_ALLOW_COD uses a MESSAGE_ prefix instead of the _MSG suffix.
	 */
	public static final String MESSAGE_BLACK_LIST_NOT_ALLOW_COD = "你的账户已是黑名单，提交订单!";

	public static final String JSON_FORMAT_FAIL = "JSON_FORMAT_FAIL";//Json字符串解析失败
	/**
	 * DATA_ERROR_MSG has no code of its own, and JSON_FORMAT_FAIL above has no message.
	 */
	public static final String DATA_ERROR_MSG = "接口返回必要数据为空";
	
	/**代金券无法使用*/
	public static final String FAVOURABLE_ERROR = "FAVOURABLE_ERROR";
	public static final String FAVOURABLE_ERROR_MSG = "该代金券无法使用";
	
	public static final String H5_LOAD_FAIL_MSG = "H5页面加载失败";

	public static final String USER_NOT_EXISTS = "USER NOT EXISTS";
	public static final String USER_NOT_EXISTS_MSG = "用户不存在";
	
	public static final String PAY_PASSWORD_ERROR = "PAY_PASSWORD_ERROR";

	public static final String BRAND_NOT_SELLING = "BRAND_NOT_SELLING";

	/**
	 * USER_NOT_FOUND uses underscores while USER_NOT_EXISTS uses spaces, so they are distinct
	 * codes.
	 */
	public static final String USER_NOT_FOUND = "USER_NOT_FOUND";

	// 不支持货到付款异常
	public static final String DISABLE_CASH_ON_DELIVERY = "DISABLE_CASH_ON_DELIVERY";
}
