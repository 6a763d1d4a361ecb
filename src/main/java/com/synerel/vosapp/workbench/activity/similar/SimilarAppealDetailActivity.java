/*
 * Shows the detail of a same-product appeal in one of two modes, chosen by the intent: with a
 * "SAME_PRODUCT_PCCENTER" page info extra it renders status and buttons straight from that object,
 * otherwise it reads date, group_id and merchandiseNo and asks GoodsSimilarPresenter to load the
 * product group. The loaded group feeds showProductGroup, which builds the product grid and then
 * starts the appeal-history load that ends in showHistory. Bottom buttons either open the
 * set-as-sellable confirm dialog, whose check result returns through onCheckResult, or route to
 * the appeal submission page. The page finishes when an AppealRefreshEvent or
 * ControlSubmitAppealSuccessEvent arrives on the event bus.
 */
package com.synerel.vosapp.workbench.activity.similar;

import com.synerel.vosapp.workbench.event.AppealRefreshEvent;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.model.ControlSubmitAppealSuccessEvent;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.SimilerAppealDetailAdapter;
import com.synerel.vosapp.workbench.event.ProductSetStatusEvent;
import com.synerel.vosapp.workbench.model.AppealPageInfo4Group;
import com.synerel.vosapp.workbench.model.PcpAppealData;
import com.synerel.vosapp.workbench.model.SameProductGroupRespItemList;
import com.synerel.vosapp.workbench.model.SameProductHistoryInfo;
import com.synerel.vosapp.workbench.presenter.GoodsSimilarPresenter;
import com.synerel.vosapp.workbench.view.AppealStatusView;
import com.synerel.vosapp.workbench.view.SimilerAppealDecoration;
import com.synerel.vosapp.workbench.view.SimilarGoodsNoticeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Intent参数：
 * "SAME_PRODUCT_PCCENTER" 申诉列表独有的信息
 * "date" 以下为group详情页的跳转参数信息
 * "group_id"
 * "merchandiseNo"
 */
public class SimilarAppealDetailActivity extends BaseActivity {
    private AppealStatusView appealStatusView;// 申诉状态详情
    private View errorLayout;
    private RecyclerView productList;//同款商品列表
    private View contentLayout;
    private View moreHistoryLayout, moreHistoryBtn;
    private LinearLayout moreHistoryContent;
    private View emptyLayout;
    /**
     * Package-private so ConfirmDialogListener can call checkSimilarState; it must exist before
     * initData runs, which onCreate ensures.
     */
    GoodsSimilarPresenter presenter;

    /**
     * Set only in group mode; they stay null when the page opens from the appeal list, and
     * merchandiseNo also picks which item in the loaded group is this page's own product.
     */
    private String date, groupId, merchandiseNo;
    private View bottomBtnLayout;
    /**
     * Replaced by a new dialog on every showSetSalesDialog call and stays null until the first
     * one; onCheckResult and ConfirmDialogListener act on whichever dialog was created last.
     */
    SimilarGoodsNoticeDialog confirmDialog;

    /**
     * Common input for showActionButtons, filled from PcpAppealData in list mode or from the
     * page's own alias item in group mode.
     */
    public static class AppealActionState {
        public String buttonDescTips;
        public boolean canSetSales;    //值为true时设为可售按钮可见
        public boolean canAppeal;      // 可申诉按钮
        public String appealButtonText;//按钮文案
        public int remainAppealCount;//剩余申诉次数
    }

    /**
     * Only ever makes views visible and never hides any, so the bottom area is hidden only by
     * onLoadError or the empty state; it returns early when there is no tip text and neither
     * button applies. Exactly one of group and pageInfo is non-null in each caller, and that
     * choice decides how startSubmitAppeal routes.
     */
    private void showActionButtons(AppealActionState actionState, SameProductGroupRespItemList.SameProductAliasModel group, AppealPageInfo4Group pageInfo) {
        if (actionState == null || (TextUtils.isEmpty(actionState.buttonDescTips) && !actionState.canSetSales && !actionState.canAppeal)) {
            return;
        }
        bottomBtnLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(actionState.buttonDescTips)) {
            findViewById(R.id.desc_tips_ll).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.desc_tips_tv)).setText(actionState.buttonDescTips);
        }
        if (actionState.canSetSales) {
            TextView setSaleTV = findViewById(R.id.btn_can_sale);
            setSaleTV.setVisibility(View.VISIBLE);
            setSaleTV.setOnClickListener(view -> showSetSalesDialog(group, view));
        }

        if (actionState.canAppeal) {
            View appealBtn = findViewById(R.id.btn_appeal_ll);
            appealBtn.setVisibility(View.VISIBLE);
            appealBtn.setOnClickListener(view -> startSubmitAppeal(group, pageInfo, view));
            TextView text = findViewById(R.id.btn_appeal_tv);
            text.setText(actionState.appealButtonText);
            TextView count = findViewById(R.id.btn_appeal_count);
            // For example remainAppealCount 3 is shown as "剩余3次".
            count.setText("剩余" + actionState.remainAppealCount + "次");
        }
    }

    /**
     * Must run before initData, which calls the presenter in group mode; the group-list callbacks
     * are left empty because this page uses the detail callback instead.
     */
    private void initPresenter() {
        presenter = new GoodsSimilarPresenter(instance, new GoodsSimilarPresenter.SimilarCallback() {
            @Override
            public void onSimilarGroupLoaded(SameProductGroupRespItemList response) {
            }

            @Override
            public void onSimilarGroupError(String title, String msg) {

            }

            @Override
            public void onCheckResult(ApiResponseObj submitReponse) {
                // Success dismisses the confirm dialog and broadcasts ProductSetStatusEvent; a
                // non-null failure keeps the dialog open and rewrites its text with the server
                // message; a null response is treated as a network error.
                if (submitReponse != null && submitReponse.isSuccess()) {
                    ToastManager.show(instance, "设置可售成功");
                    if (confirmDialog != null && confirmDialog.isShowing())
                        confirmDialog.dismiss();
                    // This activity does not register for ProductSetStatusEvent, so the broadcast
                    // only reaches other listeners.
                    ProductSetStatusEvent event = new ProductSetStatusEvent();
                    VipEventbus.getDefault().post(event);
                } else if (submitReponse != null) {
                    if (confirmDialog != null) {
                        confirmDialog.setContent(0, "此商品无法设为可售商品", submitReponse.msg);
                    }
                } else {
                    ToastManager.show(instance, getString(R.string.network_error));
                }
            }

            @Override
            public void onCheckError(Exception e, String msg) {
                ToastManager.show(instance, getString(R.string.network_error));
            }
        });
        presenter.setDetailCallback(new GoodsSimilarPresenter.DetailCallback() {
            @Override
            public void onDetailLoaded(SameProductGroupRespItemList.SameProductGroupRespItem data) {
                // Called with the result of loadSameProductGroup; null or empty data leads to the
                // empty state there.
                showProductGroup(data);
            }

            @Override
            public void onDetailError(Exception e, String msg) {
                // Switches the page to the error layout, whose click handler retries.
                SimilarAppealDetailActivity.this.onLoadError(e, msg);
            }
        });
        //申诉历史数据
        presenter.setHistoryCallback(new GoodsSimilarPresenter.HistoryCallback() {
            @Override
            public void onHistoryLoaded(SameProductHistoryInfo data) {
                showHistory(data);
            }
        });
    }

    /**
     * With data present only the "more history" button is shown; the history list itself stays
     * hidden until onMoreHistoryClick. Clearing the container first keeps entries from doubling
     * when history loads again after a retry.
     */
    private void showHistory(SameProductHistoryInfo data) {
        if (data == null || data.list == null || data.list.size() <= 0) {
            moreHistoryBtn.setVisibility(View.GONE);
            moreHistoryLayout.setVisibility(View.GONE);
        } else {
            moreHistoryBtn.setVisibility(View.VISIBLE);
            moreHistoryContent.removeAllViews();
            for (SameProductHistoryInfo.SameProductHistoryItemInfo item : data.list) {
                AppealStatusView historyStatusView = new AppealStatusView(this);
                AppealStatusView.AppealStatusInfo info = new AppealStatusView.AppealStatusInfo();
                info.statusCode = item.appealStatus;
                info.statusName = item.appealStatusName;
                info.optTime = item.operatorTime;
                info.statusDesc = item.auditReason;
                info.appealReason = item.appealReasonTypeName;
                info.appealContent = item.appealReason;
                info.imageList = item.appealFiles;
                historyStatusView.setFromHistoryView(true);//标记：申诉历史状态
                historyStatusView.setData(info);
                // Each history entry spans the full width and wraps its own height.
                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                moreHistoryContent.addView(historyStatusView, layParams);
            }
        }
    }

    /**
     * Must run before initData, which changes the visibility of these views.
     */
    private void initViews() {
        appealStatusView = findViewById(R.id.appeal_status_view);
        errorLayout = findViewById(R.id.error_layout);
        contentLayout = findViewById(R.id.content_layout);
        moreHistoryBtn = findViewById(R.id.more_history_btn);
        moreHistoryLayout = findViewById(R.id.more_history_ll);
        moreHistoryContent = findViewById(R.id.more_history_content);
        emptyLayout = findViewById(R.id.empty_layout);
        productList = findViewById(R.id.rv_product_list);
        bottomBtnLayout = findViewById(R.id.bottom_btn_ll);

        TextView tvHint = (TextView) errorLayout.findViewById(R.id.tv_network_error);

        String content = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // " 刷新 " is four characters including both spaces, so start + 4 colours exactly that
        // segment blue.
        int start = content.indexOf(" 刷新 ");
        style.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue))
                , start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHint.setText(style);

        //显示申诉历史详情
        moreHistoryBtn.setOnClickListener(view -> onMoreHistoryClick(view));
        // Tapping anywhere in the error layout reruns initData rather than only the loading call.
        errorLayout.setOnClickListener(view -> onRetryClick(view));

    }

    /**
     * 弹框：设为可售
     */
    private void showSetSalesDialog(SameProductGroupRespItemList.SameProductAliasModel group, View v) {
        // A fresh dialog is shown before its content and listener are set; the listener is bound
        // to this group, so the default action checks the alias the button was built for.
        confirmDialog = new SimilarGoodsNoticeDialog(instance);
        confirmDialog.show();
        confirmDialog.setContent(8, "设为可售商品",
                "1、一组商品只能更换一次可售商品，请谨慎操作。\n2、设为可售后，原可售商品将自动更改为同款马甲商品，申诉状态改为【不可申诉】且永久禁售。\n确定将此商品设为可售商品吗？");
        confirmDialog.setActionListener(new ConfirmDialogListener(this, group));
    }

    /**
     * 进入填写申诉页
     */
    private void startSubmitAppeal(SameProductGroupRespItemList.SameProductAliasModel group, AppealPageInfo4Group pageInfo, View v) {
        //商品组详情
        if (group != null) {
            // The group branch wins if both arguments are set; both branches open the same
            // submission route and differ only in the extra they pass; if both are null the click
            // does nothing.
            Intent intent = new Intent();
            intent.putExtra("similar_goods", group);
            UrlRouterManager.getInstance().startActivity(instance, "vosrouter://workbench/similar_appeal_submit", intent);
        } else if (pageInfo != null) {
            //申诉列表详情
            Intent intent = new Intent();
            intent.putExtra("SAME_PRODUCT_PCCENTER", pageInfo);
            UrlRouterManager.getInstance().startActivity(instance, "vosrouter://workbench/similar_appeal_submit", intent);
        }
    }

    private void onMoreHistoryClick(View v) {
        // Swaps the button for the history list; showHistory has already filled the list.
        moreHistoryBtn.setVisibility(View.GONE);
        moreHistoryLayout.setVisibility(View.VISIBLE);
    }

    private void onRetryClick(View v) {
        // In group mode this reloads through the presenter; in list mode it redraws from the same
        // intent extra without any request.
        initData();
    }

    private void registerEvents() {
        // Balanced by the matching unregister calls in onDestroy.
        VipEventbus.getDefault().register(this, AppealRefreshEvent.class);
        VipEventbus.getDefault().register(this, ControlSubmitAppealSuccessEvent.class);
    }

    private void initData() {
        if (getIntent() == null) return;
        // The presence of this extra alone selects list mode; any other extras are then ignored.
        AppealPageInfo4Group mPageInfo = (AppealPageInfo4Group) getIntent().getSerializableExtra("SAME_PRODUCT_PCCENTER");
        if (mPageInfo != null) {
            emptyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            //申诉状态显示（申诉列表）
            PcpAppealData appeal = mPageInfo.pcpAppealData;
            if (appeal != null) {
                AppealStatusView.AppealStatusInfo appealStatus = new AppealStatusView.AppealStatusInfo();
                appealStatus.statusCode = appeal.appealStatus;
                appealStatus.statusName = appeal.appealStatusName;
                appealStatus.statusDesc = appeal.auditReason;
                appealStatus.appealReason = appeal.appealReasonTypeName;
                appealStatus.appealContent = appeal.appealReason;
                appealStatus.imageList = appeal.appealProofFilesList;
                appealStatus.appealDate = appeal.appealTime;
                appealStatusView.setData(appealStatus);

                AppealActionState actionState = new AppealActionState();
                actionState.buttonDescTips = appeal.buttonDescTips;//文案提示
                // Pages opened from the appeal list never offer the set-as-sellable button.
                actionState.canSetSales = false;//申诉列表：不可设为可售
                actionState.canAppeal = appeal.appealStatusCanAppeal;
                actionState.appealButtonText = appeal.appealStatusCanAppealButtonStr;
                actionState.remainAppealCount = appeal.remainAppealCount;
                // No group is passed, so an appeal click routes with this page info.
                showActionButtons(actionState, null, mPageInfo);
            }
        } else {
            // Kept in fields because showProductGroup matches merchandiseNo and later reuses all
            // three to load history.
            date = getIntent().getStringExtra("date");
            groupId = getIntent().getStringExtra("group_id");
            merchandiseNo = getIntent().getStringExtra("merchandiseNo");
            // The result arrives asynchronously through the detail callback, ending in
            // showProductGroup or onLoadError.
            presenter.loadSameProductGroup(date, groupId, merchandiseNo);
        }
    }

    // 加载失败
    public void onLoadError(Exception e, String msg) {
        // Leaves only the error layout visible.
        errorLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        moreHistoryBtn.setVisibility(View.GONE);
        moreHistoryLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        bottomBtnLayout.setVisibility(View.GONE);
    }

    // 加载结果
    public void showProductGroup(SameProductGroupRespItemList.SameProductGroupRespItem data) {
        // An empty or missing item list shows the empty layout, and history is never requested in
        // that case.
        if (data == null || SDKUtils.isEmpty(data.itemList)) {
            errorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            moreHistoryBtn.setVisibility(View.GONE);
            moreHistoryLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            bottomBtnLayout.setVisibility(View.GONE);
            return;
        }

        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // Holds this page's own product: an item whose isRealVest is not "0" and whose
        // merchandiseNo matches the intent's.
        SameProductGroupRespItemList.SameProductAliasModel alias = null;
        //非真马甲的商品列表
        List<SameProductGroupRespItemList.SameProductAliasModel> groupList = new ArrayList<>();
        //按broadsideTipType计数
        Map<String, Integer> similerMap = new HashMap<>();
        // Items with isRealVest "0" all go to the grid and get a running count per
        // broadsideTipType, skipping null and "2"; other items are kept only when they match
        // merchandiseNo and are dropped otherwise. For example three "1" items get otherStoreCount
        // "1", "2", "3" and the map ends at 3.
        for (SameProductGroupRespItemList.SameProductAliasModel group : data.itemList) {
            if (TextUtils.equals(group.isRealVest, "0")) {
                String tipType = group.broadsideTipType;
                if (tipType != null && !"2".equals(tipType)) {
                    if (similerMap.containsKey(tipType)) {
                        int count = similerMap.get(tipType) + 1;
                        group.otherStoreCount = String.valueOf(count);
                        similerMap.put(tipType, count);
                    } else {
                        group.otherStoreCount = String.valueOf(1);
                        similerMap.put(tipType, 1);
                    }
                }
                groupList.add(group);
            } else if (TextUtils.equals(group.merchandiseNo, merchandiseNo)) {
                alias = group;
            }
        }
        // Clears the count on items whose type occurs at most once, or was never counted (null or
        // "2" give i = 0), so a number appears only when two or more items share a type; a single
        // "3" item, with map value 1, shows none.
        if (!SDKUtils.isEmpty(groupList)) {
            //只有一个的不显示数量
            for (SameProductGroupRespItemList.SameProductAliasModel group : groupList) {
                int i = 0;
                if (similerMap.containsKey(group.broadsideTipType)) {
                    i = similerMap.get(group.broadsideTipType);
                }
                if (i <= 1) {
                    group.otherStoreCount = null;
                }
            }
        }

        //申诉状态显示（商品组）
        if (alias != null) {
            AppealStatusView.AppealStatusInfo appealStatus = new AppealStatusView.AppealStatusInfo();
            appealStatus.statusCode = alias.appealStatus;
            appealStatus.statusName = alias.appealStatusName;
            // reviewTime is a numeric string converted to a long and formatted; when it is empty
            // optTime stays unset.
            if (!TextUtils.isEmpty(alias.reviewTime))
                appealStatus.optTime = DateTransUtil.getDate(NumberUtils.stringToLong(alias.reviewTime), "yyyy-MM-dd HH:mm:ss");
            appealStatus.statusDesc = alias.rejectReason;
            appealStatus.appealReason = alias.appealReasonTypeName;
            appealStatus.appealContent = alias.appealReason;
            appealStatus.imageList = alias.appealFiles;
            appealStatusView.setData(appealStatus);

            AppealActionState actionState = new AppealActionState();
            actionState.buttonDescTips = alias.buttonDescTips;
            actionState.canSetSales = alias.setSalesButton;//商品组详情：是否显示设为可售按钮
            actionState.canAppeal = alias.appealButton;
            actionState.appealButtonText = alias.appealButtonName;
            actionState.remainAppealCount = alias.remainAppealCount;
            // Passing the alias and no page info makes an appeal click route with this group item.
            showActionButtons(actionState, alias, null);
        }

        // 最后加上真马甲
        if (alias != null) {
            // The own product is marked for appeal and appended last, so it is always the final
            // cell in the grid.
            alias.isAppeal = true;
            groupList.add(alias);
        }
        // Two columns, with the decoration given 8 dp and 20 dp spacing values.
        productList.setLayoutManager(new GridLayoutManager(instance, 2));
        productList.addItemDecoration(new SimilerAppealDecoration(SDKUtils.dip2px(8.0F), SDKUtils.dip2px(20.0F)));
        SimilerAppealDetailAdapter adapter = new SimilerAppealDetailAdapter(instance, groupList);
        productList.setAdapter(adapter);
        //申诉历史数据
        presenter.loadProductHistory(date, groupId, merchandiseNo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Presenter, views, data, then events: initData needs both the presenter and the views
        // already in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_appeal_detail);
        setTitle("申诉详情");
        initPresenter();
        initViews();
        initData();
        registerEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors registerEvents so the bus stops delivering to a destroyed activity.
        VipEventbus.getDefault().unregister(this, AppealRefreshEvent.class);
        VipEventbus.getDefault().unregister(this, ControlSubmitAppealSuccessEvent.class);
    }


    /**
     * Either event closes this detail page, so a refreshed or newly submitted appeal is not shown
     * with stale state.
     */
    public void onEventMainThread(AppealRefreshEvent event) {
        finish();
    }

    public void onEventMainThread(ControlSubmitAppealSuccessEvent event) {
        finish();
    }
}
