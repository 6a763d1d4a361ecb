/*
 * Gathers the string ids that name each dialog, plus the request path and key strings tied to
 * them; the only state is a Context stored by the constructor. Ids listed in
 * VCSPDialogDataManager's table get a stored priority, while all others fall back to an
 * independent model there. No two ids here share a value, so each id names one dialog.
 */
package com.synerel.vcsp.common.ui.vipdialog;

import android.content.Context;

public class VCSPDialogService {
	private Context context;
	
	
	public VCSPDialogService(Context context){
		this.context = context;
	}

	/**
	 * In VCSPDialogDataManager this id gets priority "-1", the lowest number in that table.
	 */
	public static final String DIALOG_ID_FORCED_UPGRADE = "1";//阻断提示
	/**
	 * Ids "2" through "9" each have a table entry whose priority is the id minus one, so "2" gets
	 * "1" and "9" gets "8".
	 */
	public static final String DIALOG_ID_CROSS = "2";//跨域通知
	public static final String DIALOG_ID_VIP_PASSWORD = "3";//密码设置
	public static final String DIALOG_ID_ADV = "4";//开屏广告
	public static final String DIALOG_ID_PAY = "5";//支付密码
	public static final String DIALOG_ID_REMIDER = "6";//erp小助手提醒
	public static final String DIALOG_ID_CART_REMIDER = "7";//购物车与erp小助手提醒
	public static final String DIALOG_ID_UPGRADE_TIPS = "8";//升级提示
	public static final String DIALOG_ID_INFO_COLLECT = "9";//个人信息收集
	/**
	 * No id "10" is declared; "11" through "16" again map to priority id minus one, e.g. "16" to
	 * "15".
	 */
	public static final String DIALOG_ID_USER_RESTORE = "11";//恢复性提示
    public static final String DIALOG_ID_TAP_REASON = "12";//验证失败
    public static final String DIALOG_ID_CART_TAPREASON = "13";//支付失败
	public static final String DIALOG_ID_SCORE = "14";//微信评分
	public static final String DIALOG_ID_PUSH_MAIL= "15";//push通知--邮件类型
	public static final String DIALOG_ID_PUSH_TIPS= "16";//push通知--提示类型
	/**
	 * Gets priority "160" in the data manager table, the largest value there; that priority is
	 * unrelated to DIALOG_ID_NUM_PSW_INFO, whose id has the same text.
	 */
	public static final String DIALOG_ID_PUSH_CLOSE_GUIDE= "17";//保持push打开
	/**
	 * Shares priority "8" with DIALOG_ID_INFO_COLLECT in the data manager table.
	 */
	public static final String DIALOG_ID_HOME_INFO_COLLECT= "18";//首页个人信息
	
	
	/**
	 * From here on, ids with no entry in VCSPDialogDataManager, such as "19", resolve to a fresh
	 * model with priority IS_INDEPENDENT_DIALOG.
	 */
	public static final String DIALOG_ID_ADD_CARD= "19";//添加赠品成功
	public static final String DIALOG_ID_SHORT_PASSWORD = "20";//短密码
	public static final String DIALOG_ID_LONG_PASSWORD = "21";//长密码
	public static final String DIALOG_ID_WARE_HOSE = "22";//闪拍_按品仓
	
	public static final String DIALOG_ID_WARE_HOSE_NORMAL1 = "23";//严重超卖提示
	public static final String DIALOG_ID_WARE_HOSE_NORMAL2 = "24";//正常超卖提示
	public static final String DIALOG_ID_WARE_HOSE_NORMAL3 = "25";//快售罄提示
	
	public static final String DIALOG_ID_PAYMENT_OXO = "26";//OXO支付页面优惠券提示
	public static final String DIALOG_ID_PAYMENT_SAVE = "27";//订单保存失败提升
	
	public static final String DIALOG_ID_ADDRESS = "28";//选择地址
	public static final String DIALOG_ID_GET_ADDRESS_FAIL = "29";//选择地址获取失败
	public static final String DIALOG_ID_GET_PAYMENT_FAIL = "30";
	public static final String DIALOG_ID_GET_PAYLIST_FAIL = "31";
	
	public static final String DIALOG_ID_CHECK_ADDRESS_NORMAL_1 = "32";//地址指定修改
	public static final String DIALOG_ID_CHECK_ADDRESS_NORMAL_2 = "33";//地址默认修改
	
	public static final String DIALOG_ID_ADD_ADDRESS_LIMIT = "34";//收货地址上限提示

	public static final String  DIALOG_ID_ADD_ORDER_CHECK_0 = "35";
	public static final String  DIALOG_ID_ADD_ORDER_CHECK_1 = "36";
	public static final String  DIALOG_ID_ADD_ORDER_CHECK_2 = "37";
	public static final String  DIALOG_ID_ADD_ORDER_CHECK_3 = "38";
	public static final String  DIALOG_ID_ADD_ORDER_CHECK_4 = "39";
	public static final String  DIALOG_ID_ADD_ORDER_CHECK_5 = "40";//意外情况

	public static final String  DIALOG_ID_ADD_ORDER_FAIL_1 = "41";
	public static final String  DIALOG_ID_ADD_ORDER_FAIL_2 = "42";
	public static final String  DIALOG_ID_ADD_ORDER_FAIL_3 = "43";
	/**
	 * Numbering here is not sequential: "50" follows "43" and "49" is declared below, so ids must
	 * be looked up by name rather than inferred from their neighbours.
	 */
	public static final String  DIALOG_ID_ADD_ORDER_FAIL_4 = "50";

	public static final String  DIALOG_ID_PAYMENT_OXO_NORMAL = "49";
	
	public static final String DIALOG_ID_USERCENTER_BIND_PHONE = "44";
	public static final String DIALOG_ID_USERCENTER_BIND_PHONE_4_BIND_EMAIL = "45";
	
	
	//绑定信息相关收集
	public static final String DIALOG_ID_USERCENTER_FIX_USERINFO = "162";//修改注册信息浮层
	/**
	 * Ids in this group are spread out (162, 87, 93, 88), so any new id must be checked against
	 * the whole class to stay unique.
	 */
	public static final String DIALOG_ID_USERCENTER_FIX_BD = "87";//修改绑定信息浮层
	public static final String DIALOG_ID_USERCENTER_UPDATE_BD = "93";//更新绑定信息浮层
	public static final String DIALOG_ID_USERCENTER_UPDATE_PW = "88";//更新密码浮层

	public static final String DIALOG_ID_USERCENTER_BIND_COUNT_SELECT = "167";//绑定账户选择

	public static final String DIALOG_ID_USERCENTER_LIST_DEL_ADDRESS = "63";//在列表页删除确认
	public static final String DIALOG_ID_USERCENTER_LIST_DEL_ADDRESS_FAIL = "65";//在列表页删除异常[默认地址]

	public static final String DIALOG_ID_USERCENTER_EDIT_DEL_ADDRESS = "60";//在编辑页删除确认
	public static final String DIALOG_ID_USERCENTER_EDIT_DEL_ADDRESS_FAIL = "62";//在编辑页删除异常[默认地址]

	public static final String DIALOG_ID_USERCENTER_ADD_ADDRESS = "59";//地址添加
	public static final String DIALOG_ID_USERCENTER_ADD_ADDRESS_LIMIT = "66";//地址达到上限
	public static final String DIALOG_ID_USERCENTER_MODIFY_ADDRESS = "107";//收货列表中修改该地址
	public static final String DIALOG_ID_USERCENTER_MODIFY_ADDRESS_1 = "54";//重新设置收货地址二次弹框（主题色）
	public static final String DIALOG_ID_USERCENTER_MODIFY_ADDRESS_2 = "55";//重新设置收货地址二次弹框（灰色）
	public static final String DIALOG_ID_USERCENTER_MODIFY_ADDRESS_3 = "56";//修改收货地址二次弹框（主题色）
	public static final String DIALOG_ID_USERCENTER_MODIFY_ADDRESS_4 = "57";//修改该地址二次弹框
	public static final String DIALOG_ID_USERCENTER_MODIFY_ADDRESS_5 = "58";//修改该地址异常弹框
	public static final String DIALOG_ID_USERCENTER_MODIFY_ADDRESS_TIPS = "79";//收货地址修改一次查看
	public static final String DIALOG_ID_USERCENTER_EXCHANGE_DETAIL_MODIFY_ADDRESS = "81";//兑换订单详情中更改地址弹框
	public static final String DIALOG_ID_USERCENTER_EXCHANGE_LIST_MODIFY_ADDRESS = "82";//兑换订单列表中更改地址弹框
	
	
	//订单取消相关收集
	
	public static final String DIALOG_ID_USERCENTER_CANCEL_ORDER_1 = "68";//取消订单弹框
	
	/**
	 * No label; it takes the id right after DIALOG_ID_USERCENTER_CANCEL_ORDER_1.
	 */
	public static final String DIALOG_ID_USERCENTER_CANCEL_ORDER_2 = "69";
	
	public static final String DIALOG_ID_USERCENTER_CANCEL_EXCHANGE = "80";//取消兑换弹框
	
	//绑定卡券相关收集

	public static final String DIALOG_ID_USERCENTER_VIP_COIN = "96";//vip币说明
	
	public static final String DIALOG_ID_USERCENTER_BIND_CARD = "70";//绑定卡券浮层
	public static final String  DIALOG_ID_USERCENTER_MERGE_ORDER = "71";//合并订单
	public static final String  DIALOG_ID_USERCENTER_MERGE_ORDER_SUCCESS = "72";//合并成功
	public static final String  DIALOG_ID_USERCENTER_COMMENT = "75";//评论
	
	
	//发货中
	public static final String  DIALOG_ID_USERCENTER_RECEIVE = "76";//确认收货
	public static final String  DIALOG_ID_USERCENTER_DELIVERY = "78";//查看物流
	//订单列表删除按钮
	public static final String  DIALOG_ID_USERCENTER_DEL_ORDER = "77";//订单列表删除按钮
	

	//浮窗下线的关闭按钮
	public static final String  DIALOG_ID_USERCENTER_ADV = "163";
	
	//退货提示
	public static final String  DIALOG_ID_USERCENTER_RETURN_TIPS = "104";
	//退货地址修改
	public static final String  DIALOG_ID_USERCENTER_RETURN_MODIFY_ADDRESS_1 = "105";
	/**
	 * Second return-address id, directly after "105". "105" is also a priority string in the data
	 * manager table, but priorities and ids are separate values.
	 */
	public static final String  DIALOG_ID_USERCENTER_RETURN_MODIFY_ADDRESS_2 = "106";
	
	//COUPON过期时间
	public static final String  DIALOG_ID_USERCENTER_COUNT_SELECT = "166";
	//COUPON_品牌选择
	public static final String  DIALOG_ID_USERCENTER_COUPON_BRAND_SELECT = "169";
	
	
	
	//再次购买提示
	public static final String  DIALOG_ID_USERCENTER_RESET_BUY_1 = "108";//申请退货前弹出提示
	public static final String  DIALOG_ID_USERCENTER_RESET_BUY_2 = "109";//申请退货按钮提示
    public static final String  DIALOG_ID_USERCENTER_RESET_BUY_3 = "110";//再次购买弹框
    public static final String  DIALOG_ID_USERCENTER_RESET_BUY_4 = "114";//再次购买异常
    public static final String  DIALOG_ID_USERCENTER_RESET_BUY_5 = "116";//再次购买已取消
    public static final String  DIALOG_ID_USERCENTER_RESET_BUY_6 = "117";//阻断:加入购物车缺货提示
    public static final String  DIALOG_ID_USERCENTER_RESET_BUY_7 = "118";//非阻断:加入购物车缺货提示
    
	/**
	 * Declared before the "120" constant below; declaration order has no effect on the values.
	 */
	public static final String  DIALOG_ID_USERCENTER_RETURN_W = "121";//退货_退货弹框_W
	public static final String  DIALOG_ID_USERCENTER_RETURN_C = "120";//退货_退货弹框_C
	
	//按用户名找回密码
	public static final String DIALOG_ID_USERCENTER_FIND_PASSWORD_1 = "122";//按用户名找回密码_弹框
	public static final String DIALOG_ID_USERCENTER_FIND_PASSWORD_2 = "123";//按用户名找回密码_弹框
	public static final String DIALOG_ID_USERCENTER_FIND_PASSWORD_3 = "124";//按用户名找回密码_弹框
	
	//登录_密码重置
	public static final String DIALOG_ID_USERCENTER_LOGIN_PASSWORD = "125";//输入密码错误3次

	public static final String DIALOG_ID_USERCENTER_SETTING_PASSWORD_LEAVE = "127";
	
	//登录验证码
	public static final String DIALOG_ID_USERCENTER_LOGIN_GET_CODE = "128";//获取验证码浮层
	public static final String DIALOG_ID_USERCENTER_LOGIN_CODE_E = "130";//短信验证码错误浮层
	
	//注册失败
	public static final String DIALOG_ID_USERCENTER_REGISTER_FAIL_1 = "132";//注册失败1
	public static final String DIALOG_ID_USERCENTER_REGISTER_FAIL_2 = "133";//注册失败2
	
	//fds_手机号已被绑定 
	public static final String DIALOG_ID_FDS_PHONE_HADBINDED = "152";
	
	//合并APP登录
	public static final String DIALOG_ID_USERCENTER_LOGIN_T_1 = "136";//异常提示
	public static final String DIALOG_ID_USERCENTER_LOGIN_T_2 = "137";//完善提示

	public static final String DIALOG_ID_USERCENTER_LOGIN_T_3 = "141";//帐号重复提示


	public static final String DIALOG_ID_USERCENTER_LOGIN_T_4 = "145";//已有其它帐号提示


	
	
	//跑步
	public static final String DIALOG_ID_RUN_WELFARE = "184";
	
	//等级说明
	public static final String DIALOG_ID_RUN_NOTE_LIST = "185";
	
	public static final String DIALOG_ID_RUN_STUDENT = "182";
	public static final String DIALOG_ID_RUN_MAIN = "183";

	public static final String DIALOG_ID_THIRD_BIND_ACCOUNT_EXCEPTION = "180";

	public static final String DIALOG_ID_THIRD_BIND_ACCOUNT_REBIND = "181";

	public static final String DIALOG_ID_THIRD_PID_FAIL = "176";


	/**
	 * Like most ids in this class, it has no data manager entry, so its model is built as
	 * independent.
	 */
	public static final String DIALOG_ID_USERCENTER_CONFIRM_EXIT_NROMAL_USER= "95";

	/**
	 * Has a table entry with priority "0", the next-lowest value after DIALOG_ID_FORCED_UPGRADE's
	 * "-1".
	 */
	public static final String DIALOG_ID_USER_AGREEMENT_ADJUST = "175";

	public static final String DIALOG_ID_USERCENTER_SET_PASSWORD = "94";

	/**
	 * Gets priority "2" in the table, the same as DIALOG_ID_VIP_PASSWORD.
	 */
	public static final String DIALOG_ID_FDC = "171";

  /**
   * Stored in the table with priority "135", not adjacent to DIALOG_ID_FDC's "2" even though the
   * ids are consecutive.
   */
  public static final String DIALOG_ID_FDC_NO_OPERATE = "172";

	public static final String DIALOG_ID_NUM_PSW_INFO = "160";


	/**
	 * "173" sits between table ids "172" and "174" but has no entry itself, so it falls back to an
	 * independent model.
	 */
	public static final String DIALOG_ID_ADDRESS_MODIFY = "173";

  /**
   * Stored in the table with priority "105".
   */
  public static final String DIALOG_ID_SEARCH_COUPON = "174";

	/**
	 * "-1" has no table entry, so it resolves to an independent model; the "-1" priority of
	 * DIALOG_ID_FORCED_UPGRADE is a separate value.
	 */
	public static final String DIALOG_ID_NONE = "-1";//默认值
  /**
   * Unlike the other strings here, this one is not final, so any code can reassign it at runtime.
   */
  public static String operation_popup_v1 = "/operation/popup/v1";
	public static final String key = "dialog";

	/**
	 * Both operands are constants, so path is the compile-time string ".operate.dialog".
	 */
	public static final String path = ".operate." + key;
}
