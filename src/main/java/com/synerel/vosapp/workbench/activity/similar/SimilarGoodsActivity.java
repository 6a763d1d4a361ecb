/*
 * Shows a paged list of same-style product groups for the current store or vendor, filtered by
 * appeal status, appeal date range, brand store, third-level category and merchandise numbers.
 * Each filter change stores its values in fields and calls loadData, which builds the query map
 * for the presenter; the presenter answers through callbacks such as onSimilarGroupLoaded and
 * onSimilarGroupError. addGroups flattens each group into rows of the shared expandItems list that
 * the adapter draws. The refreshing flag decides whether a response replaces the rows from page 1
 * or is appended as the next page. Setting a product as sellable goes dialog, checkSimilarState,
 * onCheckResult, loadSameProductGroup, onDetailLoaded, and insertGroupItems then swaps only that
 * group's rows; the two bus events registered in initData update a single group the same way.
 */
package com.synerel.vosapp.workbench.activity.similar;

import com.synerel.vosapp.workbench.event.AppealRefreshEvent;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.state.StatusCommonType;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.HeaderWrapAdapter;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.RecycleScrollConverter;
import com.ralvevo.jalsalia.commons.ui.commonview.xlistview.XRecyclerView;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.ralvevo.jalsalia.commons.utils.log.VLog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.adapter.BaseExpandAdapter;
import com.synerel.vosapp.commons.logic.adapter.ExpandItem;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.SimilerProductAdapter;
import com.synerel.vosapp.workbench.event.ProductSetStatusNotifyHomeEvent;
import com.synerel.vosapp.workbench.model.SameProductGroupRespItemList;
import com.synerel.vosapp.workbench.presenter.GoodsSimilarPresenter;
import com.synerel.vosapp.workbench.view.SimilarGoodsFilterView;
import com.synerel.vosapp.workbench.view.SimilarGoodsNoticeDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the list scroll, load-more, presenter, filter and group-detail callbacks itself, so
 * the presenter and views report straight back to this activity.
 */
public class SimilarGoodsActivity extends BaseActivity implements RecycleScrollConverter.OnRecyeScrollListener, XRecyclerView.IXRecycleViewListener, GoodsSimilarPresenter.SimilarCallback, SimilarGoodsFilterView.FilterChangeListener, GoodsSimilarPresenter.DetailCallback {

    /**
     * 沉浸式状态栏
     */
    private View statusBarView;

    private RelativeLayout titleBarLayout;

    private FrameLayout backFrame;
    private ImageView titleBackButton;
    private TextView helpText;
    private TextView priceTitle;

    private View titleLine;

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;

    // 商品编号搜索
    private LinearLayout searchLayout;
    private EditText searchEdit;
    private ImageView clearImage;
    private TextView searchButton;

    private SimilarGoodsFilterView filterView;

    private FrameLayout productContainer;
    private XRecyclerView productList;
    private ImageView goToTopButton;

    // 加载空状态
    private View emptyLayout;
    // 加载错误
    private View errorLayout;

    /**
     * Draws expandItems; it must exist before bindListeners attaches the expand listener.
     */
    private SimilerProductAdapter productAdapter;
    /**
     * Wraps productAdapter so the header row with the group count sits above the product rows.
     */
    private HeaderWrapAdapter headerAdapter;
    /**
     * Forwards RecyclerView scrolls to onScroll, which toggles the go-to-top button.
     */
    private RecycleScrollConverter scrollConverter;
    /**
     * Holds only the most recent confirm dialog, which onCheckResult dismisses or fills with the
     * server message.
     */
    private SimilarGoodsNoticeDialog saleConfirmDialog;

    /**
     * Header text for the total group count; it stays hidden until a response carries a non-empty
     * totalCount.
     */
    private TextView productNumText;

    // 是否在下拉刷新列表
    private boolean refreshing = true;

    /**
     * Sends this activity both the list and the group-detail callbacks, the latter set in initData
     * through setDetailCallback.
     */
    private GoodsSimilarPresenter presenter;

    // 列表展示的数据
    private List expandItems = new ArrayList<ExpandItem>();
    // 状态列表
    private List statusItems = new ArrayList<StatusCommonType.StatusItem>();
    // 品牌库编号列表
    private List brandStoreSns = new ArrayList<String>();
    // 品类编号列表
    private List thirdCateIds = new ArrayList<String>();

    /**
     * Filter dates as text; loadData removes the hyphens before sending them, and
     * onDateRangeChanged compares new values against these.
     */
    private String startDate;
    private String endDate;

    /**
     * Page being requested: loadData resets it to 1 on refresh or increments it for load-more, and
     * onSimilarGroupError decrements it again.
     */
    private int pageNo = 1;
    /**
     * Number of groups per page; a response with fewer groups than this is taken as the last page.
     */
    private int pageSize = 5;

    /**
     * Row whose group is being changed; onDetailLoaded and onResume act only while it is set, and
     * insertGroupItems clears it after merging.
     */
    private SameProductGroupRespItemList.SameProductAliasModel selectedModel;

    /**
     * Set by AppealRefreshEvent and consumed in onResume, so the group reload waits until this
     * screen is visible again.
     */
    private boolean pendingRefresh = false;

    /**
     * initViews must run before initData, which uses the views, and initData before bindListeners,
     * because bindListeners attaches to productAdapter, which initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_similar);
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Unregisters the same two event types that initData registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VipEventbus.getDefault().unregister(this, ProductSetStatusNotifyHomeEvent.class);
        VipEventbus.getDefault().unregister(this, AppealRefreshEvent.class );
    }

    /**
     * Sizes the placeholder view to the system status bar height so content laid out under the
     * status bar starts below it, then sets the status bar text color.
     */
    private void initStatusBar() {
        statusBarView.setVisibility(View.VISIBLE);
        int height = SDKUtils.getStatusBarHeight(this);
        try {
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            if (params != null) {
                params.height = height;
            }
            statusBarView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SystemBarUtil.layoutInStatusBar(this);

        SystemBarUtil.setStatusBarTextColor(getWindow(), false, false);
    }

    /**
     * Looks up every view once and colors the retry word in the network-error text.
     */
    private void initViews() {
        statusBarView = findViewById(R.id.status_bar);
        titleBarLayout = findViewById(R.id.rl_titlebar);
        backFrame = findViewById(R.id.fl_back_frame);
        titleBackButton = findViewById(R.id.title_back_button);
        helpText = findViewById(R.id.text_help);
        priceTitle = findViewById(R.id.price_title);
        titleLine = findViewById(R.id.title_line);

        coordinatorLayout = findViewById(R.id.coordinator);
        appBarLayout = findViewById(R.id.appbar);
        searchLayout = findViewById(R.id.ll_search);
        searchEdit = findViewById(R.id.edit_search);
        clearImage = findViewById(R.id.image_clear);
        searchButton = findViewById(R.id.btn_search);
        filterView = findViewById(R.id.similer_filter);
        productContainer = findViewById(R.id.product_contailer);
        productList = findViewById(R.id.product_list);
        goToTopButton = findViewById(R.id.iv_go_to_top);
        emptyLayout = findViewById(R.id.empty_layout);
        errorLayout = findViewById(R.id.error_layout);

        TextView warnText = errorLayout.findViewById(R.id.tv_network_error);
        String warnStr = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder builder = new SpannableStringBuilder(warnStr);
        // The marked word is searched with its surrounding spaces, so end is begin plus 4: one
        // space, two characters and one space get the blue span.
        int begin = warnStr.indexOf(" 刷新 ");
        int end = begin + 4;
        ForegroundColorSpan span = new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue));
        builder.setSpan(span, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        warnText.setText(builder);

        // The filter view reports date, status and more-filter changes to the on...Changed methods
        // below.
        filterView.setFilterChangeListener(this);
    }

    /**
     * Sets up events, the presenter and the list, then starts the first page load; refreshing
     * starts as true, so that load uses page 1.
     */
    private void initData() {
        initStatusBar();
        // Registered here and unregistered in onDestroy; the handlers are the two
        // onEventMainThread methods.
        VipEventbus.getDefault().register(this, AppealRefreshEvent.class );
        VipEventbus.getDefault().register(this, ProductSetStatusNotifyHomeEvent.class);
        presenter = new GoodsSimilarPresenter(instance, this);
        presenter.setDetailCallback(this);

        LinearLayoutManager manager = new LinearLayoutManager(instance);
        productList.setLayoutManager(manager);

        // The header layout is placed inside a full-width horizontal LinearLayout before it is
        // added as the list header, so it spans the list width.
        View headerView = LayoutInflater.from(instance).inflate(R.layout.layout_price_header_view, null);
        productNumText = headerView.findViewById(R.id.header_product_num);
        productNumText.setVisibility(View.GONE);
        LinearLayout layout = new LinearLayout(instance);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        productList.addHeaderView(layout);
        layout.addView(headerView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The adapter gets the same list object that addGroups, insertGroupItems and
        // showEmptyState change in place before notifying it.
        productAdapter = new SimilerProductAdapter(instance, expandItems);
        headerAdapter = new HeaderWrapAdapter(productAdapter);
        productList.setAdapter(headerAdapter);

        // Only pull-up load-more is used; pull-to-refresh stays off, so onRefresh is empty and
        // refreshes come from search, filters and the error view.
        productList.setPullLoadEnable(true);
        productList.setPullRefreshEnable(false);
        productList.setXListViewListener(this);
        scrollConverter = new RecycleScrollConverter(this);
        productList.addOnScrollListener(scrollConverter);
        // Starts with an empty footer hint; onSimilarGroupLoaded sets the "more" or "end" text
        // once data arrives.
        productList.setFooterHintTextAndShow("");

        presenter.loadSimilarTypes();

        // Must run before the dates are read back, because it pushes the intent's date range into
        // the filter view.
        readIntentParams();

        // Takes the dates from the filter view, which already holds the intent's range through
        // setDateRange, and overwrites the values readIntentParams assigned.
        startDate = filterView.getStartDate();
        endDate = filterView.getEndDate();
        loadData();

        CpPage.enter(new CpPage(instance, "vos_page_sockpuppetList"));
    }

    /**
     * 读取页面跳转的参数
     */
    private void readIntentParams() {
        // Without an intent, the filters keep their defaults and the first query uses no preset
        // values.
        if (getIntent() == null) return;
        // A preset appeal status becomes the single selected status item, and the filter view
        // shows it as chosen.
        if (getIntent().hasExtra("appealStatus")) {
            StatusCommonType.StatusItem item = new StatusCommonType.StatusItem();
            item.code = getIntent().getStringExtra("appealStatus");
            if (getIntent().hasExtra("appealStatusName")) {
                item.msg = getIntent().getStringExtra("appealStatusName");
            }
            statusItems.add(item);
            filterView.setSelectStatusData(statusItems);
        }

        // Both ends of the range come as string extras that are converted to long before the
        // filter view and the date text receive them.
        long dtFrom = NumberUtils.stringToLong(getIntent().getStringExtra("dtFrom"));
        long dtEnd = NumberUtils.stringToLong(getIntent().getStringExtra("dtEnd"));
        filterView.setDateRange(dtFrom, dtEnd);
        startDate = DateTransUtil.getDate(dtFrom);
        endDate = DateTransUtil.getDate(dtEnd);

        String merchandiseNoSet = getIntent().getStringExtra("merchandiseNoSet");
        ArrayList<String> list = null;
        try {
            // The merchandise numbers come as a JSON string array; a parse error is logged and
            // leaves the list null, so the search box stays empty.
            list = JsonUtils.parseJson2Obj(merchandiseNoSet, new TypeToken<ArrayList<String>>() {}.getType());
        } catch (Exception e) {
            VLog.ex(e);
        }
        String merchandiseNo = "";
        if (list != null) {
            // The numbers are joined with commas, the same separator loadData splits on, so
            // ["A","B"] becomes "A,B" and goes back to the server as two entries.
            merchandiseNo = TextUtils.join(",", list);
        }
        if (!TextUtils.isEmpty(merchandiseNo)) {
            searchEdit.setText(merchandiseNo);
        }
    }

    // 加载列表数据
    private void loadData() {
        // On refresh, paging restarts at 1 and load-more is turned on again, since an earlier last
        // page may have turned it off.
        if (refreshing) {
            pageNo = 1;
            productList.setPullLoadEnable(true);
        } else {
            pageNo ++;
        }
        // Optional filters go into the map only when they are set; pageNo is sent as text and
        // pageSize as a number.
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("pageNo", String.valueOf(pageNo));
        queryParams.put("pageSize", pageSize);
        // 申诉状态数组
        if (!SDKUtils.isEmpty(statusItems)) {
            List list = new ArrayList<String>();
            for (StatusCommonType.StatusItem item : (List<StatusCommonType.StatusItem>) statusItems) {
                list.add(item.code);
            }
            queryParams.put("appealStatusSet", list);
        }
        // 申诉日期起始
        if (!TextUtils.isEmpty(startDate)) {
            // Each hyphen is removed from the date text, so "a-b-c" is sent as "abc".
            queryParams.put("dtFrom", startDate.replaceAll("-", ""));
        }
        // 申诉日期截止
        if (!TextUtils.isEmpty(endDate)) {
            queryParams.put("dtEnd", endDate.replaceAll("-", ""));
        }
        // 品牌库编号数组
        if (!SDKUtils.isEmpty(brandStoreSns)) {
            queryParams.put("brandStoreSnSet", brandStoreSns);
        }
        // 三级品类数组
        if (!SDKUtils.isEmpty(thirdCateIds)) {
            queryParams.put("thirdCateIdSet", thirdCateIds);
        }
        // 商品编号数组，多个之间用,分割
        String merchandiseNo = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(merchandiseNo)) {
            // Splits the search text on commas, so "A,B" sends two numbers; text without a comma
            // sends one.
            queryParams.put("merchandiseNoSet", Arrays.asList(merchandiseNo.split(",")));
        }
        // 当前选择的档口或开店主体信息
        BasicInfo basicInfo = ModelUtils.getModel(instance, PreferencesUtils.CURRENT_INFO, BasicInfo.class);
        List list = new ArrayList<String>();
        if (basicInfo != null) {
            list.add(basicInfo.id);
            if ("store".equals(basicInfo.type)) {
                queryParams.put("storeIdSet", list);
            } else {
                queryParams.put("vendorIdSet", list);
            }
        }
        // The progress dialog shown here is expected to close in the presenter's response
        // handling.
        SimpleProgressDialog.show(instance);
        presenter.loadSimilarGroups(queryParams);
    }

    /**
     * Wires the title, search, error, row and go-to-top actions; every action that changes the
     * query sets refreshing before calling loadData so the list restarts at page 1.
     */
    private void bindListeners() {
        backFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.finish();
            }
        });

        // Only the keyboard search action reloads; other editor actions return false so the
        // default handling still runs.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshing = true;
                    SDKUtils.hideSoftInput(instance, searchEdit);
                    searchEdit.clearFocus();
                    loadData();
                    CpEvent.trig("vos_sockpuppet_search");
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the search box holds text.
                if (s.toString().length() > 0) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the error view retries from page 1.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshing = true;
                loadData();
            }
        });

        // Clearing the text does not reload; the next search, filter or refresh sends the query
        // with no merchandise numbers.
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        // Same as the keyboard search action, but it does not hide the keyboard explicitly.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CpEvent.trig("vos_sockpuppet_search");
                refreshing = true;
                searchEdit.clearFocus();
                loadData();
            }
        });

        // Row actions: the set-sellable button opens a confirm dialog, the vote buttons open the
        // appeal submit or appeal detail pages, and toggling a row opens the group detail page.
        productAdapter.setOnExpandListener(new BaseExpandAdapter.OnExpandListener() {
            @Override
            public void onItemClick(View contentView, ExpandItem expandItem, int position) {
                if (contentView.getId() == R.id.tv_set_sou) {
                    // A new dialog is created per click and replaces the field, so onCheckResult
                    // acts on the most recent one.
                    saleConfirmDialog = new SimilarGoodsNoticeDialog(instance);
                    saleConfirmDialog.show();
                    saleConfirmDialog.setContent(8, "设为可售商品", "1、一组商品只能更换一次可售商品，请谨慎操作。\n2、设为可售后，原可售商品将自动更改为同款马甲商品，申诉状态改为【不可申诉】且永久禁售。\n确定将此商品设为可售商品吗？");
                    saleConfirmDialog.setActionListener(new SimilarGoodsNoticeDialog.NoticeActionListener() {
                        @Override
                        public void onDefaultAction() {
                            // The row is stored as selectedModel before the check, because
                            // onCheckResult reloads the group of that row after a successful
                            // response.
                            if (expandItem instanceof SameProductGroupRespItemList.SameProductAliasModel) {
                                selectedModel = (SameProductGroupRespItemList.SameProductAliasModel) expandItem;
                                SimpleProgressDialog.show(instance);
                                presenter.checkSimilarState(selectedModel.dt, selectedModel.groupId, selectedModel.merchandiseNo);
                            }
                        }

                        @Override
                        public void onImageAction() {
                            if (saleConfirmDialog != null && saleConfirmDialog.isShowing()) {
                                saleConfirmDialog.dismiss();
                            }
                        }
                    });
                } else if (contentView.getId() == R.id.btn_vote) {
                    // selectedModel is also set here, so a later AppealRefreshEvent makes onResume
                    // reload this row's group when the user returns.
                    if (expandItem instanceof SameProductGroupRespItemList.SameProductAliasModel) {
                        selectedModel = (SameProductGroupRespItemList.SameProductAliasModel) expandItem;
                        Intent intent = new Intent();
                        intent.putExtra("similar_goods", selectedModel);
                        UrlRouterManager.getInstance().startActivity(SimilarGoodsActivity.this, "vosrouter://workbench/similar_appeal_submit", intent);
                    }
                } else if (contentView.getId() ==  R.id.btn_vote_detail) {
                    // The detail page receives the row's date, group id and merchandise number as
                    // separate extras, not the whole model.
                    CpEvent.trig("vos_sockpuppet_appealDetail");
                    if (expandItem instanceof SameProductGroupRespItemList.SameProductAliasModel) {
                        SameProductGroupRespItemList.SameProductAliasModel model = (SameProductGroupRespItemList.SameProductAliasModel)expandItem;
                        Intent intent = new Intent();
                        intent.putExtra("date", model.dt);
                        intent.putExtra("group_id", model.groupId);
                        intent.putExtra("merchandiseNo", model.merchandiseNo);
                        UrlRouterManager.getInstance().startActivity(SimilarGoodsActivity.this, "vosrouter://workbenchsimilar_appeal_detail", intent);
                    }
                }
            }

            @Override
            public void onItemToggle(ExpandItem expandItem, int position) {
                // The whole row model is passed to the group detail page, and selectedModel is set
                // so that onResume can refresh this group afterward.
                if (expandItem instanceof SameProductGroupRespItemList.SameProductAliasModel) {
                    selectedModel = (SameProductGroupRespItemList.SameProductAliasModel) expandItem;
                    Intent intent = new Intent();
                    intent.putExtra("SAME_PRODUCT", selectedModel);
                    UrlRouterManager.getInstance().startActivity(instance, "vosrouter://workbench/similar_detail", intent);
                    CpEvent.trig("vos_sockpuppet_GroupDetails");
                }
            }

            @Override
            public void onSubItemClick(View contentView, List list, int position) {
                // Replaces the field with the adapter's list, so later clear and add calls in this
                // activity act on that list.
                expandItems = list;
            }

        });

        // Opens the help page through the router's web view action, passing the page address in
        // the "url" extra.
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CpEvent.trig("vos_sockpuppet_guide");
                Intent intent = new Intent();
                intent.putExtra("url", "https://h5.shop.example/terms/same-product.html");
                UrlRouterManager.getInstance().callAction(instance, "vosrouter://webview/specialpage", intent);
            }
        });

        // Returns the list and the collapsed app bar to the top.
        goToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    /**
     * Left empty because pull-to-refresh is turned off in initData.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * refreshing is false after a successful load, so this fetches the next page; after a failed
     * first load it is still true and page 1 is loaded again.
     */
    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    /**
     * Shows the go-to-top button once the user is past the first seven rows after the header.
     */
    @Override
    public void onScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last visible position minus the header count. With one
        // header, a last visible position of 8 gives 7, which shows the button.
        int lastPosition = productList.getLastVisiblePosition() - productList.getHeaderViewsCount();
        if (lastPosition > 6) {
            goToTopButton.setVisibility(View.VISIBLE);
        } else {
            goToTopButton.setVisibility(View.GONE);
        }
    }

    /**
     * Jumps the list to the first row, then after 50 ms updates the scroll state and expands the
     * app bar again.
     */
    private void scrollToTop() {
        productList.setSelection(0, false);
        // The delay lets the jump take effect before the scroll converter is told about it with
        // zero deltas, which hides the button through onScroll.
        productList.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollConverter.onScrolled(productList, 0, 0);
                // Setting the app bar behavior's offset to 0 brings back the part of the header
                // that had collapsed while scrolling.
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                if (behavior instanceof AppBarLayout.Behavior) {
                    AppBarLayout.Behavior b = (AppBarLayout.Behavior) behavior;
                    b.setTopAndBottomOffset(0);
                }
            }
        }, 50);
    }

    /**
     * If the group detail request fails, the whole list is reloaded from page 1 instead of the
     * single group.
     */
    @Override
    public void onDetailError(Exception e, String message) {
        ToastManager.show(instance, "将为您重新刷新页面");
        refreshing = true;
        loadData();
    }

    /**
     * A failed sellable check only shows a toast; the confirm dialog and selectedModel stay as
     * they are.
     */
    @Override
    public void onCheckError(Exception e, String message) {
        ToastManager.show(instance, getString(R.string.network_error));
    }

    /**
     * Called when a response has no groups: load-more is turned off and the end footer is shown.
     */
    private void showEmptyState() {
        productList.stopRefresh();
        productList.stopLoadMore();
        productList.setPullLoadEnable(false);
        if (expandItems != null) {
            productList.setFooterHintTextAndShow("-我也是有底线的-");
        }
        // On refresh the old rows are cleared; on load-more they stay, so an empty later page
        // keeps the rows already shown.
        if (refreshing) {
            expandItems.clear();
            productAdapter.notifyDataSetChanged();
        }

        // The empty view replaces the list only when no rows remain, which after a load-more
        // happens only if none were shown before.
        if (SDKUtils.isEmpty(expandItems)) {
            errorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            productList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles a failed list request; on refresh the error view replaces the list, and on load-more
     * the rows stay and only a toast is shown.
     */
    @Override
    public void onSimilarGroupError(String code, String message) {
        // Reverses the increment from loadData, so the next load-more asks for the same page
        // again.
        pageNo--;
        productList.stopLoadMore();
        if (refreshing) {
            errorLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            productList.setVisibility(View.INVISIBLE);
            expandItems.clear();
            productAdapter.notifyDataSetChanged();
            // A "403" code shows the server message in both branches; other codes show it in
            // neither branch.
            if ("403".equals(code)) {
                ToastManager.show(instance, message);
            }
        } else {
            if ("403".equals(code)) {
                ToastManager.show(instance, message);
            } else {
                ToastManager.show(instance, "加载更多商品失败");
            }
        }
    }

    @Override
    public void onCheckResult(ApiResponseObj responseObj) {
        // On success the dialog is closed and the selected group is reloaded. selectedModel must
        // stay set until the group arrives, because onDetailLoaded matches on it. With a failed
        // response the dialog stays open and shows the server message instead.
        if (responseObj != null && responseObj.isSuccess()) {
            ToastManager.show(instance, "设置可售成功");
            if (saleConfirmDialog != null && saleConfirmDialog.isShowing()) {
                saleConfirmDialog.dismiss();
            }
            if (selectedModel != null) {
                SimpleProgressDialog.show(instance);
                presenter.loadSameProductGroup(selectedModel.dt, selectedModel.groupId, selectedModel.merchandiseNo);
            }
        } else if (responseObj != null) {
            if (saleConfirmDialog != null) {
                saleConfirmDialog.setContent(0, "此商品无法设为可售商品", responseObj.msg);
            }
        } else {
            ToastManager.show(instance, getString(R.string.network_error));
        }
    }

    /**
     * Finds the first row whose dt and groupId match selectedModel and replaces that group's rows
     * with the freshly loaded group.
     */
    @Override
    public void onDetailLoaded(SameProductGroupRespItemList.SameProductGroupRespItem group) {
        // 根据当前查询的组数据，将组的数据插入组内
        if (selectedModel == null || group == null || SDKUtils.isEmpty(expandItems)) return;
        for (ExpandItem expandItem : (List<ExpandItem>) expandItems) {
            if (expandItem instanceof SameProductGroupRespItemList.SameProductAliasModel) {
                SameProductGroupRespItemList.SameProductAliasModel item = (SameProductGroupRespItemList.SameProductAliasModel) expandItem;
                if (item.dt.equals(selectedModel.dt) && item.groupId.equals(selectedModel.groupId)) {
                    insertGroupItems(item, group);
                    break;
                }
            }
        }
    }

    /**
     * Only flags the refresh; onResume reloads selectedModel's group once this screen is back in
     * front.
     */
    public void onEventMainThread(AppealRefreshEvent event) {
        pendingRefresh = true;
    }

    // 监听到设置可售后，自动更新这个组的数据
    public void onEventMainThread(ProductSetStatusNotifyHomeEvent event) {
        // The event carries the group's new data, so the rows are rebuilt directly without a
        // request, matched the same way as in onDetailLoaded.
        if (event == null) return;
        // The event carries both the changed row, used only to find the group, and the full group,
        // used to rebuild its rows.
        SameProductGroupRespItemList.SameProductAliasModel updateModel = event.appeal;
        SameProductGroupRespItemList.SameProductGroupRespItem groupItems = event.sameProductGroupRespItem;
        if (updateModel == null || groupItems == null || SDKUtils.isEmpty(expandItems)) return;
        for (ExpandItem expandItem : (List<ExpandItem>) expandItems) {
            if (expandItem instanceof SameProductGroupRespItemList.SameProductAliasModel) {
                SameProductGroupRespItemList.SameProductAliasModel item = (SameProductGroupRespItemList.SameProductAliasModel) expandItem;
                if (item.dt.equals(updateModel.dt) && item.groupId.equals(updateModel.groupId)) {
                    insertGroupItems(item, groupItems);
                    break;
                }
            }
        }

    }

    /**
     * Handles a list response: it shows the list, updates the count header and replaces or appends
     * rows depending on refreshing.
     */
    @Override
    public void onSimilarGroupLoaded(SameProductGroupRespItemList list) {
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        productList.setVisibility(View.VISIBLE);
        if (list != null) {
            if (!TextUtils.isEmpty(list.totalCount)) {
                productNumText.setText("共有 " + list.totalCount + " 组同款商品");
                productNumText.setVisibility(View.VISIBLE);
            } else {
                productNumText.setVisibility(View.GONE);
            }
            // The footer is set to the "more" text first and switched to the end text below if
            // this page is short.
            List<SameProductGroupRespItemList.SameProductGroupRespItem> groups = list.groupList;
            if (!SDKUtils.isEmpty(groups)) {
                productList.setFooterHintTextAndShow("上拉显示更多商品");
                // On refresh the old rows are dropped before the new groups are flattened; on
                // load-more the groups are appended after the current rows.
                if (refreshing) {
                    expandItems.clear();
                    addGroups(groups);
                } else {
                    addGroups(groups);
                }

                productList.stopLoadMore();
                // For example, with pageSize 5, a page of 3 groups turns load-more off and shows
                // the end footer, while a page of 5 leaves it on.
                if (groups.size() < pageSize) {
                    productList.stopRefresh();
                    productList.setPullLoadEnable(false);
                    if (expandItems != null) {
                        productList.setFooterHintTextAndShow("-我也是有底线的-");
                    }
                }
                // Hands the adapter the current row list after adding, since onSubItemClick may
                // have replaced the field.
                productAdapter.setmDataList(expandItems);
            } else {
                showEmptyState();
            }
        } else {
            showEmptyState();
        }
        // Only a refresh scrolls to the top; load-more keeps the position. refreshing is then
        // cleared so the next onLoadMore fetches the following page.
        if (refreshing) {
            scrollToTop();
        }
        refreshing = false;
    }

    /**
     * Reloads only when the range really changed.
     */
    @Override
    public void onDateRangeChanged(String dateFrom, String dateTo) {
        CpEvent.trig("vos_sockpuppet_timeChange");
        // Reloads when both old dates were empty and both new ones are set, or when a non-empty
        // old date differs from its new value. With both old dates empty and only dateFrom given,
        // no reload happens.
        if ((TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate) && !TextUtils.isEmpty(dateFrom) && !TextUtils.isEmpty(dateTo))
                || (!TextUtils.isEmpty(startDate) && !startDate.equals(dateFrom)) || (!TextUtils.isEmpty(endDate) && !endDate.equals(dateTo))) {
            startDate = dateFrom;
            endDate = dateTo;
            refreshing = true;
            loadData();
        }
    }

    /**
     * Replaces the selected statuses with the new selection; loadData sends their codes as
     * appealStatusSet.
     */
    @Override
    public void onStatusChanged(List selects) {
        CpEvent.trig("vos_sockpuppet_statusSelect");
        statusItems.clear();
        statusItems.addAll(selects);
        refreshing = true;
        loadData();
    }

    /**
     * Brand store numbers and category ids are replaced together and sent as brandStoreSnSet and
     * thirdCateIdSet when not empty.
     */
    @Override
    public void onMoreFilterChanged(List codes, List subCodes) {
        CpEvent.trig("vos_sockpuppet_moreSelect");
        brandStoreSns.clear();
        brandStoreSns.addAll(codes);
        thirdCateIds.clear();
        thirdCateIds.addAll(subCodes);
        refreshing = true;
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the reload so it runs once for each event; with no selected
        // row nothing is requested.
        if (pendingRefresh) {
            pendingRefresh = false;
            if (selectedModel != null) {
                SimpleProgressDialog.show(instance);
                presenter.loadSameProductGroup(selectedModel.dt, selectedModel.groupId, selectedModel.merchandiseNo);
            }
        }
    }

    // 新增插入组数据
    private void insertGroupItems(SameProductGroupRespItemList.SameProductAliasModel compareModel, SameProductGroupRespItemList.SameProductGroupRespItem group) {
        // Replaces one group's contiguous rows with rows rebuilt from the new group data, keeping
        // all rows before and after it; an empty new item list changes nothing.
        List<SameProductGroupRespItemList.SameProductAliasModel> groupItems = group.itemList;
        if (SDKUtils.isEmpty(groupItems) || compareModel == null || SDKUtils.isEmpty(expandItems)) return;
        // 定位原组所在列表位置
        int pos = expandItems.indexOf(compareModel);
        // Counts the rows from pos onward with the same dt and groupId, stopping at the first
        // model row of another group.
        int len = 0;
        for (int i = pos; i < expandItems.size(); i++) {
            ExpandItem expandItem = (ExpandItem) expandItems.get(i);
            if (expandItem instanceof SameProductGroupRespItemList.SameProductAliasModel) {
                SameProductGroupRespItemList.SameProductAliasModel item = (SameProductGroupRespItemList.SameProductAliasModel) expandItem;
                if (item.dt.equals(compareModel.dt) && item.groupId.equals(compareModel.groupId)) {
                    len ++;
                } else {
                    break;
                }
            }
        }

        // len becomes the count minus one, so pos + len + 1 is the first index after the old
        // group. For a group at indices 4 to 7: count 4, len 3, next 8.
        if (len > 0) {
            len -= 1;
        }

        // New list is the rows before the group, then the rebuilt group, then the rows after it.
        List items = new ArrayList<ExpandItem>();
        items.addAll(expandItems.subList(0, pos));
        // 重置数据
        if (!SDKUtils.isEmpty(groupItems)) {
            List realVestItems = new ArrayList<SameProductGroupRespItemList.SameProductAliasModel>();
            List vestItems = new ArrayList<SameProductGroupRespItemList.SameProductAliasModel>();
            // Splits rows by isRealVest as addGroups does: "0" rows become parents and all others
            // become children of the last "0" row.
            for (SameProductGroupRespItemList.SameProductAliasModel item : groupItems) {
                if ("0".equals(item.isRealVest)) {
                    // 可售商品
                    realVestItems.add(item);
                } else {
                    // 不可售
                    vestItems.add(item);
                }
            }

            // If the new group has no "0" row, nothing is added for it, so its old rows are
            // removed without replacement.
            if (!SDKUtils.isEmpty(realVestItems)) {
                for (SameProductGroupRespItemList.SameProductAliasModel realModel : (List<SameProductGroupRespItemList.SameProductAliasModel>) realVestItems) {
                    // Position in realVestItems is found with indexOf, so the first parent gets
                    // isParentFirst and the last one gets isExpand and the child list.
                    realModel.isParentFirst = (realVestItems.indexOf(realModel) == 0);
                    if (realVestItems.indexOf(realModel) == realVestItems.size() - 1) {
                        // 列表最后的可售商品，将不可售商品的数据作为它的子列表给展示
                        realModel.isExpand = true;
                        realModel.addChildList(vestItems);
                    } else {
                        realModel.isExpand = false;
                        realModel.addChildList(new ArrayList<SameProductGroupRespItemList.SameProductAliasModel>());
                    }
                    items.add(realModel);
                }
                // 设置不可售商品的父节点
                if (!SDKUtils.isEmpty(vestItems)) {
                    for (SameProductGroupRespItemList.SameProductAliasModel vestItem : (List<SameProductGroupRespItemList.SameProductAliasModel>) vestItems) {
                        vestItem.parent = (ExpandItem) realVestItems.get(realVestItems.size() - 1);
                    }
                }
                items.addAll(vestItems);
            }
        }
        // Rows after the old group are copied only when some exist.
        int next = pos + len + 1;
        if (next < expandItems.size()) {
            items.addAll(expandItems.subList(pos + len + 1, expandItems.size()));
        }

        // Changed in place, not reassigned, because the adapter holds this list.
        expandItems.clear();
        expandItems.addAll(items);
        productAdapter.notifyDataSetChanged();
        // Cleared after a merge, so onDetailLoaded and onResume ignore further group loads until
        // another row is chosen.
        selectedModel = null;
    }

    // 添加更多分组数据
    private void addGroups(List<SameProductGroupRespItemList.SameProductGroupRespItem> list) {
        // Flattens each group into rows: its "0" rows in response order, then its other rows,
        // which become children of the last "0" row. For R1, R2 (both "0") and V1, V2: R1 is first
        // with no children, R2 is expanded with [V1, V2], then V1 and V2 follow with parent R2.
        for (SameProductGroupRespItemList.SameProductGroupRespItem item : list) {
            if (item == null) continue;
            List<SameProductGroupRespItemList.SameProductAliasModel> items = item.itemList;
            // Null groups and groups without items add no rows.
            if (SDKUtils.isEmpty(items)) continue;
            List realVestItems = new ArrayList<SameProductGroupRespItemList.SameProductAliasModel>();
            List vestItems = new ArrayList<SameProductGroupRespItemList.SameProductAliasModel>();
            for (SameProductGroupRespItemList.SameProductAliasModel model : items) {
                // dt and groupId are copied from the group onto every row, because onDetailLoaded,
                // the status event and insertGroupItems identify a group's rows by these two
                // fields.
                model.groupId = item.groupId;
                model.dt = item.dt;
                if ("0".equals(model.isRealVest)) {
                    realVestItems.add(model);
                } else {
                    vestItems.add(model);
                }
            }
            // A group with no "0" row adds no rows at all, not even its other rows.
            if (!SDKUtils.isEmpty(realVestItems)) {
                for (int i = 0; i < realVestItems.size(); i++) {
                    SameProductGroupRespItemList.SameProductAliasModel realModel = (SameProductGroupRespItemList.SameProductAliasModel) realVestItems.get(i);
                    // With a single "0" row, that row is both the first parent and the expanded
                    // one holding all the children.
                    realModel.isParentFirst = (i == 0);
                    if (i == realVestItems.size() - 1) {
                        // 列表最后的可售商品，将不可售商品的数据作为它的子列表给展示
                        realModel.isExpand = true;
                        realModel.addChildList(vestItems);
                    } else {
                        realModel.isExpand = false;
                        realModel.addChildList(new ArrayList<SameProductGroupRespItemList.SameProductAliasModel>());
                    }
                    expandItems.add(realModel);
                }
                // 设置不可售商品的父节点
                if (!SDKUtils.isEmpty(vestItems)) {
                    for (SameProductGroupRespItemList.SameProductAliasModel vestItem : (List<SameProductGroupRespItemList.SameProductAliasModel>) vestItems) {
                        // Every child points to the same last parent, the one whose child list
                        // holds them.
                        vestItem.parent = (ExpandItem) realVestItems.get(realVestItems.size() - 1);
                    }
                }
                // The children are also added as rows of their own right after their parent in the
                // flat list.
                expandItems.addAll(vestItems);
            }
        }
    }
}
