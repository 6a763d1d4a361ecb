/*
 * Maps simple Activity class names to page keys for load grading and assigns a page tag to a few
 * list screens. Both lookups are pure and hold no state. An unknown name yields null from either
 * method.
 */
package com.ralvevo.jalsalia.commons.loadgrade

object ActivityGradeConfig {

    private val activities = mapOf(
        "ProductDetailActivity" to "product_detail",
        "VipCartActivity" to "cart",
        "MainActivity" to "homepage",
        "TabSearchProductListActivity" to "searchlist",
        "MyCenterActivity" to "user_center",

        // 商品列表
        "VerticalBrandProductListActivity" to "goodslist",
        // 自营商品列表
        "AutoVProductListActivity" to "autolist",
        // 直营列表筛选
        "AutoProductListFilterActivity" to "autolist",
        // 品牌列表
        "BrandLandingProductListActivity" to "brandlist",
        "TabBrandLandingProductListActivity" to "brandlist",
        // 多tab列表
        "VerticalMultiTabProductListActivity" to "tablist",
        "MultiTabProductListActivityV3" to "tablist", //3.0版频道
        "ThemeTabAutoProductListActivity" to "tablist",
        "AutoTabProductListActivity" to "tablist",

        "SearchActivity" to "classify_search",
        // 晒单列表
        "ReputationListActivity" to "reputationall",
        // 订单列表
        "OrderUnionListActivity" to "orderlist",
        "OrderUnionListOtherActivity" to "orderlist",
        "JalsaLiaPaymentActivity" to "settlement",
        // 商品评价列表图片
        "CommentGalleryActivity" to "publicpraise_image",
        // 订单详情
        "OrderDetailActivity" to "order_detail",
        // 物流详情
        "NewOverViewTrackActivity" to "logisticsdetail",
        // 半屏收银台
        "HalfPaymentActivity" to "paymentdesk",
        // 全屏收银台
        "PaymentCenterActivity" to "paymentdesk",

        "VipFaqListActivity" to "qalist",

        "ReputationCommentTabActivity" to "commentsorderlist",

        "FavorActivity" to "goodscollect"

    )

    /**
     * Looks up by simple class name, so "VipCartActivity" gives "cart" and an unmapped name such
     * as "VerticalTabSearchProductListActivity" gives null.
     */
    fun getActPage(act: String): String? {
        return activities[act]
    }

    /**
     * Screens with a side tab bar; these share tag "1" with the brand landing list.
     */
    private val leftTab = setOf(
        "VerticalMultiTabProductListActivity",
        "VerticalTabSearchProductListActivity",
        "VerticalBrandProductListActivity",
        "AutoVProductListActivity"
    )

    /**
     * 根据Activity名称返回页面标记
     */
    fun getPageTag(pageTag: String?): String? {
        // The brand landing check comes first, but it and the side-tab set both give "1", so order
        // matters only for the V3 channel. A null argument matches no branch and returns null.
        var tag: String? = null
        if ("BrandLandingProductListActivity" == pageTag) {
            tag = "1"
        } else if ("MultiTabProductListActivityV3" == pageTag) { //3.0频道
            tag = "2"
        } else if (leftTab.contains(pageTag)) { //包含侧栏的tab店
            tag = "1"
        }
        return tag
    }

}
