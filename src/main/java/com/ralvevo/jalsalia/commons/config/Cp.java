/*
 * Holds only compile-time constants: String keys and a single int, grouped into six public static
 * nested classes and read through qualified names such as Cp.event.cs_index_message. There are no
 * methods, instances or mutable fields, so no call order applies and any thread can read the
 * values without locking. Every String constant's value spells exactly its own field name, and no
 * two String constants in the file share a value. Each field is static final and initialized with
 * a literal, so javac copies the value into every class that reads it, and an edited value only
 * reaches those classes once they are recompiled.
 */
package com.ralvevo.jalsalia.commons.config;

/**
 * Cp declares no members of its own and serves only as the outer name, so every lookup needs two
 * qualifiers: Cp and one of the nested classes.
 */
public class Cp {

    /**
     * When adding a key here, keep the value equal to the field name, as every other entry in the
     * file does.
     */
    public static class vars {
        public static final String menu_code = "menu_code";
        public static final String context_id = "context_id";
    }

    /**
     * This is the largest group and holds event keys only; the blank lines and heading comments
     * divide it by screen area, but the compiler treats each field on its own, so reordering or
     * regrouping leaves every value unchanged.
     */
    public static class event {
        // 外部唤起
        public static final String active_switching_back = "active_switching_back";
        // 后台唤醒
        public static final String active_backstage_wake = "active_backstage_wake";
        // 消息点击
        public static final String active_push_click = "active_push_click";
        /**
         * These keys carry no heading comment, yet they keep the active_ prefix shared by the
         * three keys above them.
         */
        public static final String active_te_push_receive = "active_te_push_receive";
        public static final String active_te_push_display = "active_te_push_display";
        public static final String active_te_components_expose_auto = "active_te_components_expose_auto";

        //cs客服
        public static final String cs_index_message = "cs_index_message";
        /**
         * The keys that follow, up to the messageList ones, share the cs_index_messageInfo_
         * prefix; a new key for the same area follows the same prefix-and-underscore pattern, with
         * its value copied verbatim from the field name.
         */
        public static final String cs_index_messageInfo_orderList_search = "cs_index_messageInfo_orderList_search";
        public static final String cs_index_messageInfo_productList_search = "cs_index_messageInfo_productList_search";
        public static final String cs_index_messageInfo_emotion = "cs_index_messageInfo_emotion";
        public static final String cs_index_messageInfo_order = "cs_index_messageInfo_order";
        public static final String cs_index_messageInfo_userInfo_source = "cs_index_messageInfo_userInfo_source";
        public static final String cs_index_messageInfo_recommand = "cs_index_messageInfo_recommand";
        public static final String cs_index_messageInfo_userInfo = "cs_index_messageInfo_userInfo";
        public static final String cs_index_messageInfo_transfer = "cs_index_messageInfo_transfer";
        public static final String cs_index_messageInfo_photo = "cs_index_messageInfo_photo";
        public static final String cs_index_messageInfo_takePhoto = "cs_index_messageInfo_takePhoto";
        public static final String cs_index_messageInfo_video = "cs_index_messageInfo_video";
        public static final String cs_index_messageInfo_productList_recommand = "cs_index_messageInfo_productList_recommand";
        public static final String cs_index_messageInfo_unfold = "cs_index_messageInfo_unfold";
        public static final String cs_index_messageInfo_component = "cs_index_messageInfo_component";
        /**
         * The messageList keys start here; removeOffline and removeSingleOffline are distinct
         * strings, so the whole-list case and the single-entry case never produce the same value.
         */
        public static final String cs_index_messageList_clickChat = "cs_index_messageList_clickChat";
        public static final String cs_index_messageList_switchVendor = "cs_index_messageList_switchVendor";
        public static final String cs_index_messageList_fold = "cs_index_messageList_fold";
        public static final String cs_index_messageList_removeOffline = "cs_index_messageList_removeOffline";
        public static final String cs_index_messageList_removeSingleOffline = "cs_index_messageList_removeSingleOffline";
        /**
         * The left_ keys add one more segment after messageList, and chooseStatus and switchStatus
         * are two separate values rather than one key reused.
         */
        public static final String cs_index_messageList_left_chooseStatus = "cs_index_messageList_left_chooseStatus";
        public static final String cs_index_messageList_left_switchStatus = "cs_index_messageList_left_switchStatus";
        public static final String cs_index_messageList_left_chooseVendor = "cs_index_messageList_left_chooseVendor";

        //首页
        public static final String vos_index_neiwangzhuangkuan = "vos_index_neiwangzhuangkuan";
        /**
         * A caller receives exactly the characters of the literal, so renaming a field without
         * editing its string leaves the emitted value unchanged, and the value would then no
         * longer match the name.
         */
        public static final String vos_index_homage_operation_pic = "vos_index_homage_operation_pic";
        public static final String vos_stock_select_click = "vos_stock_select_click";

        //推送
        public static final String vos_push_init = "vos_push_init";
        public static final String vos_push_umc_reg = "vos_push_umc_reg";
        public static final String vos_push_recive_msg = "vos_push_recive_msg";
        /**
         * These five button keys sit under the push heading but share no vos_push_ prefix; the
         * heading is only a comment and groups nothing for the compiler.
         */
        public static final String vos_homage_indexBtn = "vos_homage_indexBtn";
        public static final String vos_homage_noticeBtn = "vos_homage_noticeBtn";
        public static final String vos_homage_toolBtn = "vos_homage_toolBtn";
        public static final String vos_homage_messageBtn = "vos_homage_messageBtn";
        public static final String vos_homage_personalcenterBtn = "vos_homage_personalcenterBtn";
        //工具
        public static final String vos_homage_todolistBtn = "vos_homage_todolistBtn";//待办点击事件
        /**
         * From here on, many fields carry a trailing comment after the semicolon; that text is not
         * part of the value.
         */
        public static final String vos_homage_cubeMoreBtn = "vos_homage_cubeMoreBtn";//方块点击事件
        public static final String vos_homage_todolistAddBtn= "vos_homage_todolistAddBtn";//待办事项增加按钮
        public static final String vos_homage_stock= "vos_homage_stock";//低库存入口
        public static final String vos_homage_restockClick= "vos_homage_restockClick";//低库存补货
        public static final String vos_homage_indexStock= "vos_homage_indexStock";
        public static final String vos_homage_vmiBtn="vos_homage_vmiBtn"; //vmi

        //营销中心
        public static final String vos_marketing_timeChangeBtn = "vos_marketing_timeChangeBtn";
        /**
         * The three marketing keys differ only in the dimension that changes: time, brand or
         * month.
         */
        public static final String vos_marketing_brandChangeBtn = "vos_marketing_brandChangeBtn";
        public static final String vos_marketing_monthChangeBtn = "vos_marketing_monthChangeBtn";

        //高价预警_亮点
        public static final String vos_highPriceExtranet_compareDetails = "vos_highPriceExtranet_compareDetails";
        /**
         * The suffixes moreSelect, statusSelect and timeChange recur in the sockpuppet group, so
         * only the prefix tells those keys apart; without it, two groups would emit the same
         * value.
         */
        public static final String vos_highPriceExtranet_guide = "vos_highPriceExtranet_guide";//pv事件
        public static final String vos_highPriceExtranet_moreSelect = "vos_highPriceExtranet_moreSelect";//单品选择pv
        public static final String vos_highPriceExtranet_statusSelect = "vos_highPriceExtranet_statusSelect";//状态选择pv
        public static final String vos_highPriceExtranet_timeChange = "vos_highPriceExtranet_timeChange";//日期点击
        public static final String vos_highPriceExtranet_appealReason = "vos_highPriceExtranet_appealReason";//历史申诉原因查看

        //紧急异动
        public static final String vos_sockpuppet_largerview = "vos_sockpuppet_largerview";//大图点击
        /**
         * Case varies from key to key, as in Detailofsale and GroupDetails, and Java string
         * equality is case-sensitive, so a value spelled vos_sockpuppet_detailofsale would be a
         * different key.
         */
        public static final String vos_sockpuppet_Detailofsale = "vos_sockpuppet_Detailofsale";//日售完毕
        public static final String vos_sockpuppet_search = "vos_sockpuppet_search";//搜索
        public static final String vos_sockpuppet_moreSelect = "vos_sockpuppet_moreSelect";//单品pv
        public static final String vos_sockpuppet_statusSelect = "vos_sockpuppet_statusSelect";//状态选择pv
        public static final String vos_sockpuppet_timeChange = "vos_sockpuppet_timeChange";//日期切换
        public static final String vos_sockpuppet_GroupDetails = "vos_sockpuppet_GroupDetails";//组合成员明细
        public static final String vos_sockpuppet_guide = "vos_sockpuppet_guide";//亮点
        public static final String vos_sockpuppet_appealDetail = "vos_sockpuppet_appealDetail";//历史申诉明细查看
        //管理商品
        public static final String vos_productList_search = "vos_productList_search";//搜索
        /**
         * The productList keys reuse the search suffix also found in vos_sockpuppet_search and
         * stay distinct from it only through their prefix.
         */
        public static final String vos_productList_categorySelect = "vos_productList_categorySelect";//类目选择
        public static final String vos_productList_brandSelect = "vos_productList_brandSelect";//品牌选择
        public static final String vos_productList_batchUpDown = "vos_productList_batchUpDown";//批量上下架
        public static final String vos_productList_singleUpDown = "vos_productList_singleUpDown";//单品上下架
        /**
         * The four tab keys form two check/uncheck pairs, one for the sale tab and one for the
         * off-sale tab, giving four separate values instead of one key per tab plus a flag.
         */
        public static final String vos_productList_saleCheck = "vos_productList_saleCheck";//在售tab点击
        public static final String vos_productList_saleUncheck = "vos_productList_saleUncheck";//非在售tab点击
        public static final String vos_productList_offSaleCheck = "vos_productList_offSaleCheck";//下架tab点击
        public static final String vos_productList_offSaleUncheck = "vos_productList_offSaleUncheck";//非下架tab点击
        //个人中心
        public static final String vos_personalcenter_feedbackBtn = "vos_personalcenter_feedbackBtn";
        public static final String vos_personalcenter_noticeBtn = "vos_personalcenter_noticeBtn";
        public static final String vos_personalcenter_accountchangeBtn = "vos_personalcenter_accountchangeBtn";
        public static final String vos_personalcenter_logoutBtn = "vos_personalcenter_logoutBtn";
        public static final String vos_personalcenter_setBtn = "vos_personalcenter_setBtn";
        //销售诊断
        public static final String vos_salesDiagnosis_salesSummary = "vos_salesDiagnosis_salesSummary";
        /**
         * With salesSummary above it, this group holds eleven keys; acrossChange pairs with
         * acrossReason, and GoodsClick with GoodsReason.
         */
        public static final String vos_salesDiagnosis_salesReason = "vos_salesDiagnosis_salesReason";
        public static final String vos_salesDiagnosis_acrossChange = "vos_salesDiagnosis_acrossChange";
        public static final String vos_salesDiagnosis_brandChange = "vos_salesDiagnosis_brandChange";
        public static final String vos_salesDiagnosis_GoodsClick = "vos_salesDiagnosis_GoodsClick";
        public static final String vos_salesDiagnosis_Goodsmove = "vos_salesDiagnosis_Goodsmove";
        public static final String vos_salesDiagnosis_Stick = "vos_salesDiagnosis_Stick";
        public static final String vos_salesDiagnosis_GoodsDiagnosis = "vos_salesDiagnosis_GoodsDiagnosis";
        public static final String vos_salesDiagnosis_timeChange = "vos_salesDiagnosis_timeChange";
        public static final String vos_salesDiagnosis_acrossReason = "vos_salesDiagnosis_acrossReason";
        public static final String vos_salesDiagnosis_GoodsReason = "vos_salesDiagnosis_GoodsReason";

        /**
         * These four keys use the wstmobile_ prefix instead of vos_, and their page and submit
         * suffixes pair up for the regular and featured product lists; the extra spaces after the
         * equals sign only align the literals.
         */
        public static final String wstmobile_pricedailyappeal_regularproducts_page =    "wstmobile_pricedailyappeal_regularproducts_page";//高价预警-竞对-异常预警-日销商品-分页
        public static final String wstmobile_pricedailyappeal_regularproducts_submit =  "wstmobile_pricedailyappeal_regularproducts_submit";//高价预警-竞对-异常预警-日销商品-立即申诉
        public static final String wstmobile_pricedailyappeal_featuredproducts_page =   "wstmobile_pricedailyappeal_featuredproducts_page";//高价预警-竞对-异常预警-爆款商品-分页
        public static final String wstmobile_pricedailyappeal_featuredproducts_submit = "wstmobile_pricedailyappeal_featuredproducts_submit";//高价预警-竞对-异常预警-爆款商品-立即申诉
    }

    /**
     * None of the values in this class appears in event, so a page key never compares equal to an
     * event key even where the stems look alike.
     */
    public static class page {
        //推广渠道进入（浏览次数）
        public static final String page_channel = "page_channel";
        //1:营销活动(包括特卖会)，2:运营页面
        public static final String page_active_url_special = "page_active_url_special";
        /**
         * page_homage and page_marketing carry no prefix beyond page_, unlike the vos_page_ keys
         * further down.
         */
        public static final String page_homage = "page_homage";
        public static final String page_marketing ="page_marketing";

        /**
         * Both cs keys end in _pageView, which keeps them apart from the cs_index_ event keys that
         * share their stems.
         */
        public static final String cs_index_messageInfo_pageView = "cs_index_messageInfo_pageView";
        public static final String cs_index_messageList_pageView = "cs_index_messageList_pageView";

        //高价预警_亮点
        public static final String vos_page_highPriceExtranet = "vos_page_highPriceExtranet";
        /**
         * compareDetails also appears in event, but this value adds vos_page_, so the two keys
         * stay distinct.
         */
        public static final String vos_page_highPriceExtranet_compareDetails = "vos_page_highPriceExtranet_compareDetails";

        //管理商品
        public static final String vos_page_productList = "vos_page_productList";

        //紧急异动
        public static final String vos_page_sockpuppetList = "vos_page_sockpuppetList";
        /**
         * The list page and the details page each get their own key.
         */
        public static final String vos_page_sockpuppetDetails = "vos_page_sockpuppetDetails";
        //销售诊断
        public static final String vos_page_salesDiagnosis = "vos_page_salesDiagnosis";
        public static final String vos_page_salesDiagnosis_goodsAcr = "vos_page_salesDiagnosis_goodsAcr";
    }

    /**
     * scene holds a single key.
     */
    public static class scene {
        public static final String pay_address = "pay_address";//支付选择地址
    }

    /**
     * org_2 is the only nested class holding an int instead of a String; since OPEN_URL is a
     * constant variable, a switch on an int can use it as a case label.
     */
    public static class org_2 {
        //h5 在某个页面操作某个组件的同时,打开一个链接.(组件点击)
        public static final int OPEN_URL = 12;
    }

    /**
     * Every monitor key starts with m_, a prefix used nowhere else in the file.
     */
    public static class monitor {
        //监控router链接的打开
        public static final String m_router_url = "m_router_url";
        //监控原生页面的加载时间,weex不适用(这个值包括了创建页面和接口等的耗时).
        public static final String m_native_page_load = "m_native_page_load";

        /**
         * The _new key is a separate value from m_native_page_load, so both can be passed side by
         * side; which one is used is decided wherever these constants are read.
         */
        public static final String m_native_page_load_new = "m_native_page_load_new";
        //监控大接口异常以及接口错误时的监控.(接口错误status!=1 , response为null)
        public static final String m_android_api_exception = "m_android_api_exception";
    }
}
