/*
 * init registers every workbench route string with the UrlRouterManager singleton, and it is run
 * by WorkBenchVipBundle.vipBundleInit. A route is registered in one of two ways. A call-action
 * object is invoked with the caller's context and intent, and its return value goes back to the
 * caller. An activity class is the page that the route opens. Each route string appears once in
 * the list.
 */
package com.synerel.vosapp.workbench;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterCallAction;
import com.ralvevo.jalsalia.commons.urlrouter.IUrlRouterInit;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.vosapp.commons.logic.event.SwitchBrandSnSuccess;
import com.synerel.vosapp.workbench.activity.ChatProductOrderDetailActivity;
import com.synerel.vosapp.workbench.activity.EvaleateActivity;
import com.synerel.vosapp.workbench.activity.NoticeListActivity;
import com.synerel.vosapp.workbench.activity.PermissionSettingActivity;
import com.synerel.vosapp.workbench.activity.RejectAnanasicActivity;
import com.synerel.vosapp.workbench.activity.StockBoardActivity;
import com.synerel.vosapp.workbench.activity.StockManagerActivity;
import com.synerel.vosapp.workbench.activity.StoreVendorActivity;
import com.synerel.vosapp.workbench.activity.SuggestionActivity;
import com.synerel.vosapp.workbench.activity.WmMainActivity;
import com.synerel.vosapp.workbench.activity.compareprice.AppealDetailActivity;
import com.synerel.vosapp.workbench.activity.compareprice.ComparePriceActivity;
import com.synerel.vosapp.workbench.activity.compareprice.ComparePriceAppealActivity;
import com.synerel.vosapp.workbench.activity.selfmanager.GoodsSelfManagerActivity;
import com.synerel.vosapp.workbench.activity.selfmanager.GoodsSelfSearchActivity;
import com.synerel.vosapp.workbench.activity.similar.SimilarAppealDetailActivity;
import com.synerel.vosapp.workbench.activity.similar.SimilarAppealSubmitActivity;
import com.synerel.vosapp.workbench.activity.similar.SimilarGoodsActivity;
import com.synerel.vosapp.workbench.activity.similar.SimilerDetailActivity;
import com.synerel.vosapp.workbench.fragment.WorkMainFragment;

/**
 * Registers the workbench routes: the home tab as an action that returns its fragment, the brand
 * switch as an action that tells the screens to reload (the brand is already saved by the caller),
 * and every other page opens its activity. The appeal form is the one that takes the
 * appealPageInfo JSON, which is what the price-comparison list and the appeal detail send.
 */
public class WorkBenchUrlRouterInit implements IUrlRouterInit {
    @Override
    public void init() {
        // The home tab route hands back a fragment built from the incoming intent instead of
        // opening a screen, so the caller can embed it.
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/work_main", new IUrlRouterCallAction() {
            @Override
            public Object callAction(Context context, Intent intent) {
                return WorkMainFragment.newInstance(intent);
            }
        });
        // The brand-switch route only broadcasts SwitchBrandSnSuccess on VipEventbus; it returns
        // null because there is nothing to hand back.
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/switch_brand", new IUrlRouterCallAction() {
            @Override
            public Object callAction(Context context, Intent intent) {
                // Listeners to this event reload their data for the brand that the caller has
                // already saved.
                VipEventbus.getDefault().post(new SwitchBrandSnSuccess());
                return null;
            }
        });
        // From here on, each route is mapped to the activity class it opens.
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/store_vendor", StoreVendorActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/permission_setting", PermissionSettingActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/notice_list", NoticeListActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/feedback_page", SuggestionActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/stock_board_page", StockBoardActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/stock_manager_page", StockManagerActivity.class);
        // The route string and the activity name are spelled as they are used elsewhere; a caller
        // must use exactly "evalate_page" to reach this page.
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/evalate_page", EvaleateActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/wm_main_page", WmMainActivity.class);
        // These three routes form the price-comparison appeal flow: the list ("appeal"), one
        // appeal's detail ("appeal_detail") and the appeal form ("goods_appeal").
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/appeal", ComparePriceActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/appeal_detail", AppealDetailActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/goods_appeal", ComparePriceAppealActivity.class);
        // The two routes for self-managed goods: the management page and its search page.
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/goods_self", GoodsSelfManagerActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/goods_self_search", GoodsSelfSearchActivity.class);
        // The four routes for similar goods: the list, a goods detail, the appeal submit form and
        // the appeal detail.
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/goods_similar", SimilarGoodsActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/similar_detail", SimilerDetailActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbench/similar_appeal_submit", SimilarAppealSubmitActivity.class);
        UrlRouterManager.getInstance().registerModule("vosrouter://workbenchsimilar_appeal_detail", SimilarAppealDetailActivity.class);
        // This route uses the "compass" host although it is registered in the workbench module.
        UrlRouterManager.getInstance().registerModule("vosrouter://compass/reject_analyze_overview", RejectAnanasicActivity.class);
        // The chat product order detail page is registered here with an empty host in its route
        // string.
        UrlRouterManager.getInstance().registerModule("vosrouter:///order_detail", ChatProductOrderDetailActivity.class);
    }
}
