/*
 * Shows a seller's product list page by page and lets the user filter it, search it, and move
 * products up or down in state, one at a time or in batches. Each filter callback stores its value
 * in a field, sets needRefresh and calls loadData. loadData turns every stored filter into a
 * request for GoodsOperatorPresenter, whose onGoodsLoaded or onGoodsError callback fills or clears
 * goodsData. goodsData is the same list the adapter draws from. State changes go from a confirm
 * dialog to presenter.updateProductState and come back in onUpdateResult, which removes rows that
 * no longer match the state filter and reports any failures. needRefresh and pageNo decide whether
 * a response replaces the list or is appended to it.
 */
package com.synerel.vosapp.workbench.activity.selfmanager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.HeaderWrapAdapter;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.RecycleScrollConverter;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.XRecyclerView;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.synerel.vosapp.commons.logic.baseview.VipPtrLayoutBase;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.GoodsOperaterAdapter;
import com.synerel.vosapp.workbench.model.GoodsList;
import com.synerel.vosapp.workbench.model.LeavingNumRange;
import com.synerel.vosapp.workbench.model.NomarlProductIndoList;
import com.synerel.vosapp.workbench.model.SearchKeyInfo;
import com.synerel.vosapp.workbench.model.UpdateProductState;
import com.synerel.vosapp.workbench.presenter.GoodsOperatorPresenter;
import com.synerel.vosapp.workbench.view.FailListDialog;
import com.synerel.vosapp.workbench.view.GoodsOperateNoticeDialog;
import com.synerel.vosapp.workbench.view.SelfManagerFilterView;
import com.synerel.vosapp.workbench.view.SelfStateFilterView;

import app.format.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for both filter views, the list's scroll converter and its load-more
 * events, the presenter's results and the pull-to-refresh layout, so every event on the page is
 * handled in this one class.
 */
public class GoodsSelfManagerActivity extends BaseActivity implements SelfStateFilterView.FilterSelfStateChangeListener, SelfManagerFilterView.FilterChangeListener, RecycleScrollConverter.OnRecyeScrollListener, XRecyclerView.IXRecycleViewListener, GoodsOperatorPresenter.OperatorCallback, VipPtrLayoutBase.RefreshListener {
    private View errorLayout;
    private View emptyLayout;
    private XRecyclerView productListView;
    private TextView emptyText;
    GoodsOperatorPresenter presenter;
    protected GoodsOperaterAdapter goodsAdapter;
    private RecycleScrollConverter scrollConverter;
    /**
     * The page that was last requested. loadData resets it to 1 for a fresh load and adds one for
     * load-more. onGoodsError takes one away so that a failed load-more asks for the same page
     * again.
     */
    private int pageNo = 1;
    /**
     * Also the end-of-data test: a response with fewer than 50 items means there are no more
     * pages, so load-more is turned off.
     */
    private int pageSize = 50;
    /**
     * When true, the next response replaces goodsData from page 1. onGoodsLoaded sets it back to
     * false. onGoodsError leaves it as it is, so a fresh load that failed is retried as a fresh
     * load.
     */
    boolean needRefresh = true;

    protected View coordinatorView;
    private View statusBarView;

    // 第一分类
    private List firstCateIdList;
    // 第二分类
    private List secondCateIdList;
    // 第三分类
    private List thirdCateIdList;


    /**
     * Passed into the GoodsOperaterAdapter constructor in initData and never reassigned, so
     * clearing or adding here changes what the list shows once notifyDataSetChanged runs.
     */
    private List goodsData = new ArrayList();

    /**
     * An empty string means no state filter, and both batch buttons stay visible. Any other value
     * makes onUpdateResult remove rows whose state has just changed.
     */
    private String stateFilter = "";
    private String brandStoreSn = "";
    /**
     * onStateChanged sets this to null, so loadData and onLeavingNumChanged both check for null
     * before they use it.
     */
    private LeavingNumRange leavingNumRange = new LeavingNumRange();

    protected SelfStateFilterView stateFilterView;
    private SelfManagerFilterView managerFilterView;


    /**
     * 编辑相关
     */
    private LinearLayout editLayout;
    private ImageView selectedIcon;
    private TextView selectedCountText;
    private LinearLayout selectTextLayout;
    private TextView rockDownButton;
    private TextView rockUpButton;

    private TextView productNumText;

    protected RelativeLayout titleLayout;
    private ImageView searchIcon;
    private HeaderWrapAdapter headerWrapAdapter;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews looks up the views, initData creates the presenter and the
        // adapter that those views use, and bindListeners needs goodsAdapter to exist already.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_self_manager);
        initViews();
        initData();
        bindListeners();
        // A subclass that defers loading gets its onManualLoad hook only after every listener is
        // bound.
        if (isManualLoad()) {
            onManualLoad();
        }
    }

    private void bindListeners() {
        findViewById(R.id.fl_back_frame).setOnClickListener(this::onBackClick);
        stateFilterView.setFilterSelfStateChangeListener(this);
        managerFilterView.setFilterChangeListener(this);
        searchIcon.setOnClickListener(this::onSearchClick);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries as a fresh page-1 load instead of asking for the
                // next page.
                needRefresh = true;
                loadData();
            }
        });
        goodsAdapter.setListener(new GoodsOperaterAdapter.OnGoodsSelectListener() {

            @Override
            public void onSelectionChanged(List<NomarlProductIndoList> selectedList) {
                // A null or empty selection hides the clear-selection icon. The icon's image then
                // follows its visibility.
                selectedIcon.setVisibility(selectedList == null || selectedList.size() <= 0 ? View.GONE : View.VISIBLE);
                if (selectedIcon.getVisibility() == View.VISIBLE) {
                    selectedIcon.setImageResource(R.drawable.icon_radio_autoforward_selecteled);
                } else {
                    selectedIcon.setImageResource(R.drawable.icon_radio_autoforward_selectel);
                }
                selectedCountText.setText("已选 " + selectedList.size());

                updateEditLayoutMargin();
            }

            @Override
            public void onStatusButtonClick(View source, NomarlProductIndoList productItem, int position) {
                if (source.getId() == R.id.btn_rock_up_or_down) {
                    // Saved so that onUpdateResult can remove exactly this row if a single change
                    // succeeds while a state filter is active.
                    clickedPosition = position;
                    List<NomarlProductIndoList> operateList = new ArrayList<>();
                    operateList.add(productItem);
                    // Flips the product's current state: STATE_DOWN becomes STATE_UP, and every
                    // other state becomes STATE_DOWN. isMulti is false, which marks this as a
                    // single-item operation.
                    batchUpdateState(operateList, NomarlProductIndoList.STATE_DOWN.equals(productItem.state) ? NomarlProductIndoList.STATE_UP : NomarlProductIndoList.STATE_DOWN, false);
                } else if (source.getId() == R.id.btn_stock_manager) {
                    // Both product identifiers go to the stock page, because either one may serve
                    // as the id, as batchUpdateState shows.
                    Intent intent = new Intent();
                    intent.putExtra("prodSpuId", productItem.prodSpuId);
                    intent.putExtra("merchandiseNo", productItem.merchandiseNo);
                    UrlRouterManager.getInstance().startActivity(instance, "vosrouter://workbench/stock_manager_page", intent);
                }
            }

            @Override
            public void onItemClick(NomarlProductIndoList info, int position) {
                // Opens the product card web page, passing merchandiseNo and prodSpuId as query
                // parameters.
                FormatUtils.openUrl(GoodsSelfManagerActivity.this.instance, "https://h5.mall.example/vos/magic/product-card.html?merchandiseNo=" + info.merchandiseNo + "&prodSpuId=" + info.prodSpuId, null);
            }
        });
        selectedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon clears every selection and resets the counter to zero, but the
                // page stays in batch mode.
                goodsAdapter.clearSelection();
                selectedIcon.setImageResource(R.drawable.icon_radio_autoforward_selectel);
                selectedIcon.setVisibility(View.GONE);
                selectedCountText.setText("已选 " + 0);
                updateEditLayoutMargin();
            }
        });
        rockDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the adapter's live selection list directly, so the batch acts on whatever
                // is selected at the moment of the tap.
                List<NomarlProductIndoList> data = goodsAdapter.selectedList;
                if (SDKUtils.isEmpty(data)) {
                    ToastManager.show(instance, "请选择要操作的商品");
                    return;
                }
                batchUpdateState(data, NomarlProductIndoList.STATE_DOWN, true);
            }
        });

        rockUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<NomarlProductIndoList> data = goodsAdapter.selectedList;
                if (SDKUtils.isEmpty(data)) {
                    ToastManager.show(instance, "请选择要操作的商品");
                    return;
                }
                batchUpdateState(data, NomarlProductIndoList.STATE_UP, true);

            }
        });
    }


    /**
     * Sizes the placeholder view to the status bar's height and lets the content draw under the
     * status bar, so the title does not sit behind it. Any exception while setting the layout
     * params is swallowed and the system bar calls still run.
     */
    private void setupStatusBar() {
        this.statusBarView.setVisibility(View.VISIBLE);
        int statusHeight = SDKUtils.getStatusBarHeight(this);
        try {
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height=statusHeight;
            }
            statusBarView.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
        SystemBarUtil.layoutInStatusBar(this);
        SystemBarUtil.setStatusBarTextColor(this.getWindow(), false, false);
    }

    private void initViews() {
        statusBarView = findViewById(R.id.status_bar);
        coordinatorView = findViewById(R.id.coordinator);
        productListView = (XRecyclerView) findViewById(R.id.product_list);
        emptyLayout = findViewById(R.id.empty_layout);
        errorLayout = findViewById(R.id.error_layout);
        stateFilterView = (SelfStateFilterView) findViewById(R.id.self_state_filter_view);
        managerFilterView = (SelfManagerFilterView) findViewById(R.id.self_manager_filter_view);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit_layout);
        selectedIcon = (ImageView) findViewById(R.id.iv_selected);
        selectedCountText = (TextView) findViewById(R.id.textview_hasSelect);
        rockDownButton = (TextView) findViewById(R.id.btn_rock_down);
        rockUpButton = (TextView) findViewById(R.id.btn_rock_up);
        selectTextLayout = (LinearLayout) findViewById(R.id.ll_select_text);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        emptyText = (TextView) emptyLayout.findViewById(R.id.empty_text);
        titleLayout = (RelativeLayout) findViewById(R.id.title_nor_ll);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        TextView networkErrorView = (TextView) errorLayout.findViewById(R.id.tv_network_error);
        // The highlighted segment includes its surrounding spaces. indexOf finds where that
        // segment starts, and its length gives the end, so only those characters take the blue
        // color.
        String text = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = text.indexOf(" 刷新 ");
        builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue)), start, start + " 刷新 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        networkErrorView.setText(builder);

    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSearchClick(View v) {
        // Search is blocked while batch editing is on, so a refresh cannot replace the rows being
        // selected.
        if (goodsAdapter.isEditMode()) {
            ToastManager.show(instance, "请先退出批量操作");
            return;
        }
        Intent intent = new Intent();
        // Must match the request code that onActivityResult checks before it triggers a refresh.
        int requestCode = 1;
        UrlRouterManager.getInstance().startActivityForResult(this, "vosrouter://workbench/goods_self_search", intent, requestCode);
    }

    private int clickedPosition;

    /**
     * Runs when a response has no items or no list at all. It stops both list indicators and turns
     * load-more off. If five or more items are already shown, it shows the end-of-list footer. A
     * fresh load first throws away the old rows, so stale data is never shown under an empty
     * result.
     */
    private void showEmptyOrError() {
        productListView.stopRefresh();
        productListView.stopLoadMore();
        productListView.setPullLoadEnable(false);
        if (goodsData != null && goodsData.size() >= 5) {
            productListView.setFooterHintTextAndShow("-我也是有底线的-");
        }

        if (needRefresh) {
            goodsData.clear();
            goodsAdapter.notifyDataSetChanged();
        }
        if (SDKUtils.isEmpty(goodsData)) {
            errorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            productListView.setVisibility(View.INVISIBLE);
            // Only the state, brand and category filters decide which empty message appears. The
            // stock range and the search keyword do not affect it.
            if (!TextUtils.isEmpty(stateFilter)
                    || !TextUtils.isEmpty(brandStoreSn)
                    || !SDKUtils.isEmpty(firstCateIdList)
                    || !SDKUtils.isEmpty(secondCateIdList)
                    || !SDKUtils.isEmpty(thirdCateIdList)
            ) {
                emptyText.setText("筛选无商品");
            } else {
                emptyText.setText("没有找到相关商品");
            }

        }
    }

    /**
     * Leaves batch mode fully: it clears the selection, untoggles both filter views' batch
     * switches, hides the edit bar and brings back the normal search icon.
     */
    private void resetSelection() {
        goodsAdapter.clearSelection();
        managerFilterView.resetBatchStatus();
        updateEditLayoutMargin();
        if (stateFilterView != null) {
            stateFilterView.setBatchSelected(false);
        }
        selectedIcon.setImageResource(R.drawable.icon_radio_autoforward_selectel);
        selectedIcon.setVisibility(View.GONE);
        selectedCountText.setText("已选 " + 0);
        editLayout.setVisibility(View.GONE);
        goodsAdapter.setEditMode(false);
        searchIcon.setImageResource(R.drawable.topbar_search_icon_normal);
    }

    private void scrollToTop() {
        // After jumping to the first row, a 50 ms delayed call feeds a zero scroll to the scroll
        // converter, so its listeners see the list back at the top once layout has happened.
        productListView.setSelection(0, false);
        productListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollConverter.onScrolled(productListView, 0, 0);
            }
        }, 50);
    }

    /**
     * The select-count text sits flush left when the clear icon is visible. Otherwise it gets an
     * 18 dp left margin to fill the space the hidden icon leaves.
     */
    private void updateEditLayoutMargin() {
        if (selectedIcon.getVisibility() == View.VISIBLE) {
            ((ViewGroup.MarginLayoutParams) selectTextLayout.getLayoutParams()).leftMargin = 0;
        } else {
            ((ViewGroup.MarginLayoutParams) selectTextLayout.getLayoutParams()).leftMargin = SDKUtils.dip2px(18);
        }

    }

    private GoodsOperateNoticeDialog batchDialog;

    /**
     * Nothing is sent until the user confirms in the notice dialog. The dialog is kept in
     * batchDialog so that onUpdateResult can dismiss it.
     */
    private void batchUpdateState(List<NomarlProductIndoList> operateData, String state, boolean isMulti) {
        batchDialog = new GoodsOperateNoticeDialog(instance);
        batchDialog.show();
        batchDialog.setOperation(state, operateData.size());
        batchDialog.setConfirmListener(new GoodsOperateNoticeDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Reads the current account info from preferences when the user confirms, not when
                // the dialog opens.
                BasicInfo basicInfo = ModelUtils.getModel(instance, PreferencesUtils.CURRENT_INFO, BasicInfo.class);
                List<String> idList = new ArrayList<>();
                for (NomarlProductIndoList product : operateData) {

                    // When account info exists and its type is not "store", each product is sent
                    // by merchandiseNo. In every other case, including no stored info at all, it
                    // is sent by prodSpuId. For example, type "brand" sends merchandiseNo values,
                    // and a missing BasicInfo sends prodSpuId values.
                    if (basicInfo != null && !"store".equals(basicInfo.type)) {
                        idList.add(product.merchandiseNo);

                    } else {
                        idList.add(product.prodSpuId);

                    }
                }
                Map<String, Object> params = new HashMap<>();
                params.put("state", state);
                params.put("ids", idList);

                SimpleProgressDialog.show(instance);
                // operateData and isMulti are passed through so that onUpdateResult gets them back
                // and can tell a batch from a single row.
                presenter.updateProductState(params, operateData, isMulti);

                if (isMulti) {
                    CpEvent.trig("vos_productList_batchUpDown");
                } else {
                    CpEvent.trig("vos_productList_singleUpDown");
                }
            }
        });
    }

    /**
     * Builds the list: a product-count header wrapped in a horizontal row, and the adapter wrapped
     * so the header can sit above the product rows. Load-more is on and pull-to-refresh is off.
     * Loading starts at once unless a subclass asks for manual loading.
     */
    private void initData() {
        this.presenter = new GoodsOperatorPresenter(instance, this);
        setupStatusBar();
        LinearLayoutManager layoutManager = new LinearLayoutManager(instance);
        productListView.setLayoutManager(layoutManager);
        View headerView = LayoutInflater.from(instance).inflate(R.layout.layout_price_header_view, null);
        productNumText = (TextView) headerView.findViewById(R.id.header_product_num);
        ((ViewGroup.MarginLayoutParams) productNumText.getLayoutParams()).bottomMargin = SDKUtils.dip2px(0);
        productNumText.setVisibility(View.GONE);
        LinearLayout linearLayout = new LinearLayout(instance);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        productListView.addHeaderView(linearLayout);
        linearLayout.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        goodsAdapter = new GoodsOperaterAdapter(instance, goodsData);
        headerWrapAdapter = new HeaderWrapAdapter(goodsAdapter);
        productListView.setAdapter(headerWrapAdapter);
        productListView.setPullLoadEnable(true);
        productListView.setPullRefreshEnable(false);
        productListView.setXListViewListener(this);
        scrollConverter = new RecycleScrollConverter(this);
        productListView.addOnScrollListener(scrollConverter);
        productListView.setFooterHintTextAndShow("");

        CpPage.enter(new CpPage(instance, "vos_page_productList"));
        if (!isManualLoad()) {
            loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the search screen, with request code 1, reloads the list
        // from page 1. Cancelling leaves the list as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            onRefresh();
        }

    }


    @Override
    public void onGoodsError(Exception e, String hintText) {
        // Undoes the increment loadData made, so the next load-more asks for the same page again.
        pageNo--;
        productListView.stopLoadMore();

        // A failed fresh load replaces the list with the error view. A failed load-more keeps the
        // rows already shown and shows a toast only.
        if (needRefresh) {
            errorLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            productListView.setVisibility(View.INVISIBLE);
            goodsData.clear();
            goodsAdapter.notifyDataSetChanged();
        } else {
            ToastManager.show(instance, "加载更多商品失败");
        }
    }

    @Override
    public void onCategoryChanged(List keyList, List second, List three) {
        CpEvent.trig("vos_productList_categorySelect");
        // Reloads in two cases. The first is that no categories have been stored yet and at least
        // one of the new lists is non-empty. The second is that a stored list's toString differs
        // from the new one. For example, stored [3, 5] and new [3, 5] do nothing, while new [5]
        // reloads.
        if (firstCateIdList == null
                && secondCateIdList == null
                && thirdCateIdList == null
                && (!SDKUtils.isEmpty(keyList) || !SDKUtils.isEmpty(second) || !SDKUtils.isEmpty(three))

                || (firstCateIdList != null && !firstCateIdList.toString().equals(keyList.toString()))
                || (secondCateIdList != null && !secondCateIdList.toString().equals(second.toString()))
                || (thirdCateIdList != null && !thirdCateIdList.toString().equals(three.toString()))

        ) {

            // Copies the new lists into lists this class owns, instead of keeping the caller's
            // references, so later changes by the filter view cannot change the stored filter.
            if (firstCateIdList == null) {
                firstCateIdList = new ArrayList();
            }
            firstCateIdList.clear();
            firstCateIdList.addAll(keyList);

            if (secondCateIdList == null) {
                secondCateIdList = new ArrayList();
            }
            secondCateIdList.clear();
            secondCateIdList.addAll(second);

            if (thirdCateIdList == null) {
                thirdCateIdList = new ArrayList();
            }
            thirdCateIdList.clear();
            thirdCateIdList.addAll(three);

            needRefresh = true;

            loadData();

        }
    }

    @Override
    public void onUpdateResult(List<UpdateProductState> successList, List failedList, LinkedHashMap<String, List<NomarlProductIndoList>> failedSpuId, String state, boolean isMulti, Map<String, NomarlProductIndoList> mapSpuId2Product) {

        // Dismissing the dialog can throw if the window is already gone. Both Exception and Error
        // are logged, and the reference is cleared on every path.
        try {
            if (batchDialog != null) {
                batchDialog.dismiss();
            }
            batchDialog = null;
        } catch (Exception ex) {
            MyLog.error(SimpleProgressDialog.class, ex.getMessage(), ex);
            batchDialog = null;
        } catch (Error ex1) {
            MyLog.error(SimpleProgressDialog.class, ex1.getMessage(), ex1);
            batchDialog = null;
        }

        // Any state change, successful or not, ends batch mode and clears the selection before the
        // results are shown.
        resetSelection();


        // Rows are removed only under a state filter, because a row whose state has just changed
        // no longer matches the filtered list. Without a filter, the rows stay.
        if (!TextUtils.isEmpty(stateFilter)) {
            // For a batch, or when nothing succeeded, successes are matched through
            // mapSpuId2Product by the id the server returned. Those products are flagged and then
            // removed with an iterator, which avoids a ConcurrentModificationException. A single
            // successful change removes the row by its saved position.
            if (isMulti || SDKUtils.isEmpty(successList)) {

                if (!SDKUtils.isEmpty(successList) && !SDKUtils.isEmpty(mapSpuId2Product)) {
                    for (UpdateProductState successId : successList) {
                        NomarlProductIndoList product = mapSpuId2Product.get(successId.id);
                        if (product != null) {
                            product.needRemove = true;
                        }
                    }
                    if (!SDKUtils.isEmpty(goodsAdapter.getGoods())) {
                        Iterator<NomarlProductIndoList> iterator = goodsAdapter.getGoods().iterator();
                        while (iterator.hasNext()) {
                            NomarlProductIndoList product = iterator.next();
                            if (product.needRemove) {
                                iterator.remove();
                            }
                        }
                    }
                }
            } else {
                goodsAdapter.removeItem(clickedPosition);
            }


            goodsAdapter.notifyDataSetChanged();
            // If removing rows empties the filtered list, the empty view is shown.
            if (SDKUtils.isEmpty(goodsAdapter.getGoods())) {
                errorLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                productListView.setVisibility(View.INVISIBLE);
            }
        }

        if (SDKUtils.isEmpty(failedList)) {
            String toastText = NomarlProductIndoList.STATE_DOWN.equals(state) ? "下架成功" : "上架成功";
            ToastManager.showCustomToast(instance, ToastManager.getToastViewSuccess(instance, toastText), Toast.LENGTH_SHORT);
        } else {
            // Builds the failure list grouped by reason. Each map entry adds a title row and then
            // its products, retyped as ITEM rows. The LinkedHashMap keeps the reasons in the order
            // they were inserted.
            if (!failedSpuId.isEmpty()) {
                List<NomarlProductIndoList> failedProductList = new ArrayList<>();
                Iterator reasonIterator = failedSpuId.entrySet().iterator();
                while (reasonIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) reasonIterator.next();
                    // An empty reason key yields a heading with no reason part. A non-empty key
                    // adds a separator and a label in front of the key text.
                    String reason = TextUtils.isEmpty((String) entry.getKey()) ? "" : "，" + "原因：";
                    String action = NomarlProductIndoList.STATE_DOWN.equals(state) ? "下架" : "上架";
                    failedProductList.add(new NomarlProductIndoList(NomarlProductIndoList.TITLE, "以下商品无法" + action + reason + (String) entry.getKey()));
                    List<NomarlProductIndoList> innerProductList = (List<NomarlProductIndoList>) entry.getValue();
                    if (!SDKUtils.isEmpty(innerProductList)) {
                        for (NomarlProductIndoList productList : innerProductList) {
                            productList.type = NomarlProductIndoList.ITEM;
                            failedProductList.add(productList);
                        }
                    }
                }
                if (failedList != null) {
                    String stateText = NomarlProductIndoList.STATE_DOWN.equals(state) ? "下架 " : "上架 ";
                    // For example, 3 successes and 2 failures on a down operation produce a
                    // summary of 3 products taken down and 2 failed. A null successList counts as
                    // zero.
                    String resultText = "成功" + stateText + (successList != null ? successList.size() : 0) + " 款商品，失败 " + failedList.size() + " 款";

                    // 显示失败列表
                    FailListDialog failDialog = new FailListDialog(instance, resultText, failedProductList);
                    failDialog.show();
                }

            } else {
                String toastText = NomarlProductIndoList.STATE_DOWN.equals(state) ? "下架成功" : "上架成功";
                ToastManager.showCustomToast(instance, ToastManager.getToastViewSuccess(instance, toastText), Toast.LENGTH_SHORT);
            }
        }

    }

    /**
     * A subclass returns true to skip the automatic load in initData and do its own first load in
     * onManualLoad, which runs after the listeners are bound.
     */
    protected boolean isManualLoad() {
        return false;
    }

    protected void onManualLoad() {

    }

    @Override
    public void onStateChanged(String stateFlag) {
        // Choosing a different state resets the brand, category and stock filters as well, so
        // results always start from the new state alone. searchKeyInfo is not reset.
        if (!stateFilter.equals(stateFlag)) {
            if (managerFilterView != null) {
                managerFilterView.reset();
            }

            brandStoreSn = "";

            firstCateIdList = null;
            secondCateIdList = null;
            thirdCateIdList = null;

            leavingNumRange = null;
            // No state shows both buttons. STATE_DOWN shows only the up button. Any other state
            // shows only the down button, so the page never offers a change to the state the list
            // is already in.
            if (TextUtils.isEmpty(stateFlag)) {
                rockDownButton.setVisibility(View.VISIBLE);
                rockUpButton.setVisibility(View.VISIBLE);
            } else if (NomarlProductIndoList.STATE_DOWN.equals(stateFlag)) {
                rockDownButton.setVisibility(View.GONE);
                rockUpButton.setVisibility(View.VISIBLE);
            } else {
                rockDownButton.setVisibility(View.VISIBLE);
                rockUpButton.setVisibility(View.GONE);
            }


            stateFilter = stateFlag;
            needRefresh = true;
            loadData();
        }

    }

    @Override
    public void onBatchChanged(boolean boolBatch) {
        if (stateFilterView != null) {
            stateFilterView.setBatchSelected(boolBatch);
        }

        // Turning batch mode on with an empty list is undone right away in both filter views, so
        // edit mode is never entered with nothing to select.
        if (boolBatch && goodsData.size() == 0) {
            managerFilterView.resetBatchStatus();
            stateFilterView.setBatchSelected(false);
            return;
        }
        if (!boolBatch) {
            goodsAdapter.clearSelection();
            selectedIcon.setImageResource(R.drawable.icon_radio_autoforward_selectel);
            selectedIcon.setVisibility(View.GONE);
            selectedCountText.setText("已选 " + 0);
        }
        updateEditLayoutMargin();
        // The greyed-out search icon matches the check in onSearchClick that blocks search during
        // batch mode.
        searchIcon.setImageResource(boolBatch ? R.drawable.topbar_search_icon_normal_disable : R.drawable.topbar_search_icon_normal);
        editLayout.setVisibility(boolBatch ? View.VISIBLE : View.GONE);
        goodsAdapter.setEditMode(boolBatch);
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLeavingNumChanged(LeavingNumRange leavingNum) {
        //库存筛选变动
        if (leavingNum != null) {
            // A range arriving while the stored range is null always reloads. Otherwise it reloads
            // only when LeavingNumRange.equals says the range has changed. A null argument is
            // ignored.
            if (leavingNumRange == null) {
                leavingNumRange = leavingNum;
                needRefresh = true;
                loadData();
            } else if (!leavingNumRange.equals(leavingNum)) {
                leavingNumRange = leavingNum;
                needRefresh = true;
                loadData();
            }

        }
    }

    public void loadData() {
        if (needRefresh) {
            pageNo = 1;
            productListView.setPullLoadEnable(true);
        } else {
            pageNo++;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        if (!TextUtils.isEmpty(stateFilter)) {
            params.put("state", stateFilter);
        }

        // 一级类目
        if (!SDKUtils.isEmpty(firstCateIdList)) {
            params.put("firstCateIdSet", firstCateIdList);
        }

        // 二级类目
        if (!SDKUtils.isEmpty(secondCateIdList)) {
            params.put("secCateIdSet", secondCateIdList);
        }

        // 三级类目
        if (!SDKUtils.isEmpty(thirdCateIdList)) {
            params.put("thirdCateIdSet", thirdCateIdList);
        }

        // 品牌
        if (!TextUtils.isEmpty(brandStoreSn)) {
            params.put("brandStoreSn", brandStoreSn);
        }
        // 可用库存
        if (leavingNumRange != null) {
            long min = leavingNumRange.min;
            long max = leavingNumRange.max;
            // A bound of zero or less counts as not set. For example, min 0 and max 100 sends only
            // an end of "100". min 5 and max 0 sends only a start of "5". When both are 0, no
            // leavingNumRange entry is sent at all.
            if (min > 0 || max > 0) {
                Map<String, String> leavingNumMap = new HashMap<>();
                if (min > 0) {
                    leavingNumMap.put("start", String.valueOf(leavingNumRange.min));
                }
                if (max > 0) {
                    leavingNumMap.put("end", String.valueOf(leavingNumRange.max));
                }
                params.put("leavingNumRange", leavingNumMap);
            }

            //无库存筛选
            if (leavingNumRange.isSelectNoStock) {
                Map<String, Boolean> merTagMap = new HashMap<>();
                merTagMap.put("anyItemNoLeaving", true);
                params.put("merTagMap", merTagMap);
            }
        }

        // The keyword and search type are added only when they are non-empty strings, so an empty
        // search sends neither.
        if (searchKeyInfo != null) {
            String searchKey = searchKeyInfo.mKeyword;
            if (!TextUtils.isEmpty(searchKey)) {
                params.put("keyword", searchKey);
            }

            String key_searchType = searchKeyInfo.mSearchType;
            if (!TextUtils.isEmpty(key_searchType)) {
                params.put("searchType", key_searchType);
            }
        }


        SimpleProgressDialog.show(instance);
        this.presenter.loadGoods(params);
    }

    /**
     * Starts non-null, so loadData's null check passes on the first load, and the empty strings
     * inside it are then skipped.
     */
    SearchKeyInfo searchKeyInfo = new SearchKeyInfo();

    @Override
    public void onRefresh() {
        // Refreshing always restarts at page 1 and replaces the rows.
        needRefresh = true;
        loadData();

    }

    @Override
    public void onLoadMore() {
        // needRefresh is false after any successful load, so this call asks for the next page and
        // appends the results.
        loadData();
    }

    @Override
    public void onUpdateError(Exception exception, String msg) {
        ToastManager.show(instance, this.getString(R.string.network_error));
    }

    @Override
    public void onBrandChanged(String brandStoreSn) {
        CpEvent.trig("vos_productList_brandSelect");

        if (!this.brandStoreSn.equals(brandStoreSn)) {
            this.brandStoreSn = brandStoreSn;
            needRefresh = true;
            loadData();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Shows the list and the total count header. Non-empty results replace or extend goodsData
     * depending on needRefresh. Empty or null results go to showEmptyOrError.
     */
    @Override
    public void onGoodsLoaded(GoodsList goodsList) {
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        productListView.setVisibility(View.VISIBLE);
        if (goodsList != null) {
            if (!TextUtils.isEmpty(goodsList.totalCount)) {
                productNumText.setText("共有 " + goodsList.totalCount + " 款商品");
                productNumText.setVisibility(View.VISIBLE);
            } else {
                productNumText.setVisibility(View.GONE);
            }

            List<NomarlProductIndoList> list = goodsList.dataList;
            if (!SDKUtils.isEmpty(list)) {
                productListView.setFooterHintTextAndShow("上拉显示更多商品");
                if (needRefresh) {
                    goodsData.clear();
                    goodsData.addAll(list);
                } else {
                    goodsData.addAll(list);
                }
                productListView.stopLoadMore();

                // A short page ends paging. For example, 50 items keep load-more on, while 30
                // items turn it off and show the end footer once five or more rows are listed.
                if (list.size() < pageSize) {
                    productListView.stopRefresh();
                    productListView.setPullLoadEnable(false);
                    if (goodsData != null && goodsData.size() >= 5) {
                        productListView.setFooterHintTextAndShow("-我也是有底线的-");
                    }
                }
                goodsAdapter.notifyDataSetChanged();
            } else {
                showEmptyOrError();
            }
        } else {
            showEmptyOrError();
        }
        // Only a fresh load scrolls back to the top. Appending a page keeps the current scroll
        // position.
        if (needRefresh) {
            scrollToTop();
        }
        // Cleared last, after both the data step and the scroll step have read it, so later
        // load-more calls append instead of replacing.
        needRefresh = false;
    }
}
