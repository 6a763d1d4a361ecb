/*
 * Declares abstract accessors that each return a piece of text or an untyped object, with no state
 * or logic of its own; a subclass decides where every value comes from.
 */
package com.ralvevo.jalsalia.commons.utils.proxy;

/**
 * Marked deprecated, so compilers warn at each use, but existing subclasses and callers still
 * compile.
 */
@Deprecated
public abstract class InitMessageManagerProxy {

    /**
     * Returns nothing; any loading happens in the subclass, and nothing here makes the accessors
     * below wait for it.
     */
    public abstract void initAllMessage();
    /**
     * Takes a key and a fallback string; the implementation decides which value comes back.
     */
    public abstract String getMessage(String key, String def);
    /**
     * Returns Object, so callers must cast to whatever type the implementation produces.
     */
    public abstract Object getDocumentResult(String title);
    public abstract String cjopriceBenefitDetailTitle();
    public abstract String cjopriceBenefitMyfav();
    public abstract String cartBonusRuleText();
    public abstract String cartBonusUseText();
    /**
     * These accessors take no key and each names one value, so adding a value means adding an
     * abstract method that every subclass must then implement.
     */
    public abstract String cart_transportation_expenses();
    public abstract String cart_dialog_ducument_instruction();
    public abstract String credit_title_open();
    public abstract String credit_title();
    public abstract String credit_tips();
    public abstract String other_order();
    public abstract String coupon_red_packet_rul();
    public abstract String detail_return_des1();
    public abstract String detail_return_des2();
    public abstract String lux_detail_return_des1();
    public abstract String lux_detail_return_des2();
    public abstract String order_detail_sd_btn();
    public abstract String order_detail_sd_url();
    public abstract String speed_refund();
    public abstract String speed_refund_1();
    public abstract String speed_refund_2();
    public abstract String super_vip_speed_refund();
    public abstract String app_xuangou_medicine();
    public abstract String weipinhua_price();
    public abstract String vendorinfoDefault();
    public abstract String vip_interational_url();
    public abstract String vip_promise_url();
    public abstract String product_detail_vendorinfo();
    public abstract String exchange_disable_des();
    public abstract String booking_order();
    public abstract String normal_order();
    public abstract String cart_pms_button();
    public abstract String detail_feedback_url();
    public abstract String detail_feedback_content();
    public abstract String suggest_word();
    public abstract String exchange_des();
    public abstract String exchange_cancel_1();
    public abstract String retpurn_goods_tips();
    public abstract String size_tuihuo_tip_url();
    /**
     * These two return Object rather than String, unlike their neighbors, so callers cast the
     * result.
     */
    public abstract Object cart_dialog_ducument();
    public abstract Object payment_dialog_ducument();
    public abstract String lineChart_link();
    public abstract String lineChart_color();
    public abstract String getSimilarFinderSizeTips();
    public abstract String getSimilarFinder();
    public abstract String getWXKShareTips();
    public abstract String getWXKShareIcon();

    public abstract String getUpdateSizeTips();

    public abstract String getNoSizeTips();

    public abstract String name_taozhuang();
}
