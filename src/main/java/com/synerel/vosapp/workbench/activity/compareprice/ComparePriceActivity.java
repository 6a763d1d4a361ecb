/*
 * Shows a paged product list for a chosen date under two tabs, and lets the user filter and search
 * it, compare prices in a dialog and open an appeal page. A configured daily appeal window gates
 * the list. On create and on each tab change, the activity asks GoodsAppealPresenter for init
 * content and for the appeal config. The init content feeds CompareFilterView and then triggers a
 * product load. The config sets timeState, which either shows the list with a countdown or hides
 * it behind an out-of-time panel. loadProducts builds the request from the date, search tag,
 * status, more-filter and price-adjust selections, and onMerchandiseLoaded merges each page into
 * the products list that ProductAdapter renders. Many methods read the shared fields tabType,
 * currentDate, isRefresh, pageNo and timeState, so isRefresh must be set before any loadProducts
 * call that should start again from page one.
 */
package com.synerel.vosapp.workbench.activity.compareprice;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.ralvevo.jalsalia.commons.event.VipEventbus;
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
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.ProductAdapter;
import com.synerel.vosapp.workbench.model.AppealMerchandise;
import com.synerel.vosapp.workbench.model.AppealMerchandiseVoList;
import com.synerel.vosapp.workbench.model.ComparePriceAppealContext;
import com.synerel.vosapp.workbench.model.GeneralLastPriceRecord;
import com.synerel.vosapp.workbench.model.InitContentVo;
import com.synerel.vosapp.workbench.model.StatusType;
import com.synerel.vosapp.workbench.model.VipAppealConfigVo;
import com.synerel.vosapp.workbench.presenter.GoodsAppealPresenter;
import com.synerel.vosapp.workbench.view.CompareFilterView;
import com.synerel.vosapp.workbench.view.ProductCompareDialog;
import com.synerel.vosapp.workbench.view.ProductCompareDialog2;
import com.synerel.vosapp.workbench.event.AppealRefreshEvent;
import app.format.FormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own scroll listener, load-more listener and presenter callback, so scrolling,
 * paging and network results all come back into overridden methods of this class. It also
 * registers for AppealRefreshEvent in initData and unregisters in onDestroy.
 */
public class ComparePriceActivity extends BaseActivity implements RecycleScrollConverter.OnRecyeScrollListener, XRecyclerView.IXRecycleViewListener, GoodsAppealPresenter.AppealCallback {

    // ==================== Views ====================
    private View statusBar;
    private RelativeLayout titleBar;
    private FrameLayout backFrame;
    private TextView tvHelp;
    private View rightLine;
    private TextView tvAppealTime; // 申诉倒计时
    private ImageView ivGoToTop;
    private View titleLine;
    private View filterLine;
    private View blankView;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private LinearLayout searchLayout;
    private EditText etSearch;
    private ImageView ivClear;
    private TextView btnSearch;
    private TextView tvSearchLabel;
    private XRecyclerView productList;
    private View emptyLayout;
    private View errorLayout;
    private CompareFilterView compareFilterView;
    /**
     * The product area. dispatchTouchEvent uses its bounds to decide whether a tap that closes the
     * candidate panel is consumed.
     */
    private FrameLayout productContainer;
    /**
     * Full-area mask behind the search candidate panel. Tapping it closes the panel and the
     * keyboard.
     */
    private View candidateMask;
    private LinearLayout candidatePanel;
    private LinearLayout candidateList;
    private TextView tvEmpty;
    private LinearLayout tabNormal;
    private LinearLayout tabHotSale;
    private TextView tvTabNormal;
    private TextView tvTabHotSale;
    private View indicatorNormal;
    private View indicatorHotSale;
    private TextView tvProductNum;
    /**
     * Permanent footer slot in the list. loadProducts empties it on each refresh, and the no-more
     * footer is put into it once the last page arrives.
     */
    private LinearLayout footerContainer;
    /**
     * Inflated once in initData and reused. It is added to footerContainer only when at least 5
     * products are loaded and no more pages remain.
     */
    private View noMoreFooter;
    private View outOfTimeLayout;
    private TextView tvOutOfTimeHint;
    private TextView tvForceLook;

    // ==================== Adapters ====================
    private ProductAdapter productAdapter;
    private HeaderWrapAdapter headerAdapter;
    private RecycleScrollConverter scrollConverter;

    // ==================== Data ====================
    private List products = new ArrayList<>();
    private String currentDate; // YYYY-MM-DD
    /**
     * 1-based page index. loadProducts resets it to 1 on refresh and increments it on load-more,
     * and onMerchandiseError steps it back after a failed request.
     */
    private int pageNo = 1;
    /**
     * Page size sent to the server. A page shorter than this, or a total no greater than pageSize
     * times pageNo, marks the end of the list.
     */
    private int pageSize = 20;
    private int tabType = 0; // 0=普通产品, 1=热销重点产品
    /**
     * When true, the next loadProducts starts at page 1 and its result replaces the list instead
     * of appending. onMerchandiseLoaded sets it back to false at its end, so a later onLoadMore
     * asks for the next page.
     */
    private boolean isRefresh = true;
    /**
     * Index of a filter pop-up requested while init content was reloading. The value -1 means none
     * is pending, and onInitContentLoaded opens the pop-up and resets it.
     */
    private int pendingPopIndex = -1;

    // ==================== API Data ====================
    private GoodsAppealPresenter presenter;
    /**
     * Last non-null init content. loadProducts sends its bizType list, and openAppeal passes it to
     * the appeal page.
     */
    private InitContentVo initContent;
    /**
     * Appeal window config for the current tab. resetFilter clears it on each tab change until
     * onConfigLoaded stores the new one, and updateTimeState reads it for the countdown and the
     * out-of-time texts.
     */
    private VipAppealConfigVo appealConfig;

    // ==================== Filter State ====================
    private List selectedStatusItems;
    /**
     * Status filter type and chosen items from the filter view. Status codes are sent only when
     * both are set and the item list is not empty.
     */
    private StatusType statusType;
    /**
     * Raw key-to-value map from the "more" filter pop-up. loadProducts copies only known keys into
     * the request.
     */
    private LinkedHashMap moreFilters;

    // ==================== Dialogs ====================
    private ProductCompareDialog2 normalCompareDialog;
    private ProductCompareDialog hotSaleCompareDialog;
    /**
     * Product tapped for price comparison. The price callback reads it back once the comparison
     * record arrives.
     */
    private AppealMerchandiseVoList selectedItem;

    // ==================== Time State ====================
    /**
     * 当前时间状态（用于申诉入口控制）：
     * - "middle": 处于申诉时间内
     * - "before": 申诉时间未开始
     * - "after": 申诉时间已结束
     * - "force": 点击强制查看
     */
    private String timeState = "middle";
    /**
     * Countdown to the end of the appeal window. It is non-null only while running; each
     * replacement, the tab reset and onDestroy cancel it first so at most one timer updates
     * tvAppealTime.
     */
    private CountDownTimer countDownTimer;

    // ==================== Search ====================
    private String keyword = "";
    /**
     * Value of the applied search. It stays separate from keyword, the live trimmed input, and is
     * set only when a candidate tag is picked or a search is submitted.
     */
    private String searchValue = "";
    /**
     * Applied search tag: brandName, merchandiseName or merchandiseNoSet. An empty string means no
     * search is applied, and putSearchParam maps it to a request key.
     */
    private String searchType = "";
    /**
     * Display text of the applied tag, shown as a label inside the search box by
     * updateSearchLabel.
     */
    private String searchLabel = "";
    /**
     * When true, regaining focus does not reopen the candidate panel. Submitting, picking a
     * candidate or tapping outside sets it; typing or tapping the field clears it.
     */
    private boolean suppressCandidates = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs first because initData reads the filter view's date and fills the list
        // views. bindListeners runs last because it attaches to the adapter and presenter that
        // initData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_price);
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        statusBar = findViewById(R.id.status_bar);
        titleBar = findViewById(R.id.rl_titlebar);
        backFrame = findViewById(R.id.fl_back_frame);
        tvHelp = findViewById(R.id.text_help);
        rightLine = findViewById(R.id.right_line);
        tvAppealTime = findViewById(R.id.tousu_time);
        titleLine = findViewById(R.id.title_line);
        coordinatorLayout = findViewById(R.id.coordinator);
        appBarLayout = findViewById(R.id.appbar);
        searchLayout = findViewById(R.id.ll_search);
        etSearch = findViewById(R.id.edit_search);
        ivClear = findViewById(R.id.image_clear);
        ivGoToTop = findViewById(R.id.iv_go_to_top);
        btnSearch = findViewById(R.id.btn_search);
        tvSearchLabel = findViewById(R.id.tv_search_label);
        productList = findViewById(R.id.product_list);
        blankView = findViewById(R.id.view_blank);
        emptyLayout = findViewById(R.id.empty_layout);
        errorLayout = findViewById(R.id.error_layout);
        compareFilterView = findViewById(R.id.compare_filter);
        productContainer = findViewById(R.id.product_contailer);
        filterLine = findViewById(R.id.filter_line);
        candidateMask = findViewById(R.id.search_candidate_mask);
        candidatePanel = findViewById(R.id.search_candidate_panel);
        candidateList = findViewById(R.id.search_candidate_list);
        // The empty-state text lives inside emptyLayout, so it is looked up there rather than in
        // the whole content view.
        tvEmpty = emptyLayout.findViewById(R.id.empty_text);

        tabNormal = findViewById(R.id.tab_normal_product);
        tabHotSale = findViewById(R.id.tab_hot_sale_product);
        tvTabNormal = findViewById(R.id.tv_tab_normal);
        tvTabHotSale = findViewById(R.id.tv_tab_hot_sale);
        indicatorNormal = findViewById(R.id.indicator_normal);
        indicatorHotSale = findViewById(R.id.indicator_hot_sale);

        // 设置网络错误布局中"刷新"文字颜色
        TextView tvNetworkError = errorLayout.findViewById(R.id.tv_network_error);
        String networkErrorText = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder ssb = new SpannableStringBuilder(networkErrorText);
        // Finds where the spaced refresh word starts. The space, two characters and space make 4
        // chars, so the span covers start to start+4. The prefix before it has 9 characters, so
        // the colored range is 9 to 13.
        int refreshStart = networkErrorText.indexOf(" 刷新 ");
        ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue)), refreshStart, refreshStart + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNetworkError.setText(ssb);

        compareFilterView.initContailerView(productContainer);

        outOfTimeLayout = findViewById(R.id.out_of_time_layout);
        tvOutOfTimeHint = findViewById(R.id.tv_out_of_time_hint);
        tvForceLook = findViewById(R.id.tv_force_look);
        // The force-look button is optional in the layout. Without it, the out-of-time state has
        // no way to switch to forced viewing.
        if (tvForceLook != null) {
            tvForceLook.setOnClickListener(v -> onForceLookClick());
        }

        // Set default empty text
        if (tvEmpty != null) {
            tvEmpty.setText("没有找到相关商品");
        }

        // Initialize search label state
        updateSearchLabel();

        hideCandidates();

        // Posted so it runs after the first layout pass; before that the filter line has no
        // on-screen position. Pop-up max height is screen height minus the filter line's bottom
        // edge, e.g. 2340 - 500 = 1840 px.
        filterLine.post(new Runnable() {
            @Override
            public void run() {
                Rect workareaRect = new Rect();
                filterLine.getGlobalVisibleRect(workareaRect);
                compareFilterView.setUpMaxHeight(SDKUtils.getScreenHeight(instance) - workareaRect.bottom);
            }
        });
    }

    private void initData() {
        // Makes this activity receive AppealRefreshEvent through onEventMainThread until onDestroy
        // unregisters it.
        VipEventbus.getDefault().register(this, AppealRefreshEvent.class);
        // Current date from filter view
        currentDate = compareFilterView.getCurrentDate();

        // Create presenter
        presenter = new GoodsAppealPresenter(instance, this);

        // Record CpView
        CpEvent.trig("wstmobile_pricedailyappeal_regularproducts_page");

        // Status bar setup
        setupStatusBar();

        // 设置 LayoutManager 和 Adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(instance);
        // Plain vertical layout manager. The header and footer are added through the list's own
        // addHeaderView and addFooterView.
        productList.setLayoutManager(layoutManager);

        // 加载 HeaderView
        View headerView = LayoutInflater.from(instance).inflate(R.layout.layout_price_header_view, null);
        // tvProductNum sits in the inflated header, and onMerchandiseLoaded fills it with the
        // product total.
        tvProductNum = headerView.findViewById(R.id.header_product_num);
        // Inflated without a parent so it can be attached to footerContainer later, whenever the
        // end of the list is reached.
        noMoreFooter = LayoutInflater.from(instance).inflate(R.layout.footerview_no_more, null);
        // 创建占位 HeaderView
        LinearLayout placeholderHeader = new LinearLayout(instance);
        placeholderHeader.setOrientation(LinearLayout.HORIZONTAL);
        // AbsListView layout params on these wrapper rows fill the width and wrap the content
        // height.
        placeholderHeader.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // The placeholder goes into the list first, and the real header is put inside it below.
        // The header row stays fixed while its content is set later.
        productList.addHeaderView(placeholderHeader);
        footerContainer = new LinearLayout(instance);
        footerContainer.setOrientation(LinearLayout.HORIZONTAL);
        footerContainer.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // footerContainer starts empty and stays in the list. Only its children change as the
        // no-more footer is added or removed.
        productList.addFooterView(footerContainer);
        // The inflated header had no parent, so it gets full-width, wrap-height params here inside
        // the placeholder row.
        placeholderHeader.addView(headerView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Create adapter
        productAdapter = new ProductAdapter(instance, products);
        // HeaderWrapAdapter wraps productAdapter and is what the list receives. Data changes are
        // still announced through productAdapter.notifyDataSetChanged, and both work on the same
        // products list.
        headerAdapter = new HeaderWrapAdapter(productAdapter);
        productList.setAdapter(headerAdapter);

        // Disable pull-to-refresh, keep load-more
        productList.setPullLoadEnable(true);
        productList.setPullRefreshEnable(false);
        // Load-more then calls onLoadMore, which requests the next page through loadProducts.
        productList.setXListViewListener(this);

        // Scroll converter
        scrollConverter = new RecycleScrollConverter(this);
        // scrollConverter turns RecyclerView scroll callbacks into onScroll, which shows or hides
        // the go-to-top button; scrollToTop also calls it directly to refresh that button.
        productList.addOnScrollListener(scrollConverter);

        // Footer hint
        productList.setFooterHintTextAndShow("");

        // Fetch initial data
        SimpleProgressDialog.show(instance);
        // Init content and appeal config are requested one after the other. Whichever answers last
        // decides whether the list stays visible, since config can hide it and init content
        // triggers a load.
        loadInitContent();
        loadAppealConfig();

        // Show vote button only for today's data
        productAdapter.setShowVote(DateTransUtil.getTodayData().equals(currentDate));
    }

    private void bindListeners() {
        // Tab 切换：普通产品 / 热销重点产品
        tabNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the tab really changes. resetFilter drops more-filters and the
                // countdown and sets timeState to middle, then both requests start again for the
                // new tab. Search and status selections stay as they are.
                if (tabType != 0) {
                    tabType = 0;
                    CpEvent.trig("wstmobile_pricedailyappeal_regularproducts_page");
                    updateTabStyle();
                    resetFilter();
                    isRefresh = true;
                    loadInitContent();
                    loadAppealConfig();
                }
            }
        });
        tabHotSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the normal tab, with a different page event and tabType 1.
                // loadInitContent and loadAppealConfig pick their list type from tabType, so it is
                // set first.
                if (tabType != 1) {
                    tabType = 1;
                    CpEvent.trig("wstmobile_pricedailyappeal_featuredproducts_page");
                    updateTabStyle();
                    resetFilter();
                    isRefresh = true;
                    loadInitContent();
                    loadAppealConfig();
                }
            }
        });

        // 返回按钮
        backFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.finish();
            }
        });

        // 申诉攻略
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the appeal guide in the router's web page route and records a tracking
                // event.
                Intent intent = new Intent();
                intent.putExtra("url", "https://help.example/terms/rollback-policy.html");
                UrlRouterManager.getInstance().callAction(instance, "vosrouter://webview/specialpage", intent);
                CpEvent.trig("vos_highPriceExtranet_guide");
            }
        });

        // Error retry
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying goes through loadProducts, so it does nothing while timeState is before
                // or after.
                isRefresh = true;
                loadProducts();
            }
        });

        // Filter callback
        compareFilterView.setOnFilterCallback(new CompareFilterView.FilterCallback() {
            @Override
            public void onPopVisibilityChanged(boolean showing) {
                // While a filter pop-up shows, nested scrolling of the list is off and blankView
                // covers the content. Tapping blankView, tapping the title bar or pressing back
                // reverses both.
                SDKUtils.hideSoftInput(instance, etSearch);
                hideCandidates();
                productList.setNestedEnable(!showing);
                blankView.setVisibility(showing ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onMoreSelected(LinkedHashMap filterMap) {
                // The whole map is replaced on each selection. loadProducts reads it on this and
                // every later request until resetFilter clears it.
                moreFilters = filterMap;
                isRefresh = true;
                loadProducts();
            }

            @Override
            public void onStatusSelected(StatusType type, List selectedItems) {
                // Both are stored as received; loadProducts sends statusSet only when the type is
                // set and the item list is not empty.
                selectedStatusItems = selectedItems;
                statusType = type;
                isRefresh = true;
                loadProducts();
            }

            @Override
            public void onPriceAdjustSelected(String selectedTag) {
                // selectedTag is not stored. loadProducts reads the current choice from
                // compareFilterView.getSelectedPriceAdjust.
                isRefresh = true;
                loadProducts();
            }

            @Override
            public void onFilterClicked(int index) {
                // Refetches init content before opening the pop-up so its options are current.
                // onInitContentLoaded opens pendingPopIndex and then reloads page 1. If the
                // returned content is null, the pop-up never opens and the index stays pending.
                SimpleProgressDialog.show(instance);
                pendingPopIndex = index;
                loadInitContent();
            }

            @Override
            public void onDateSelected(String date) {
                // The countdown row shows only for today. The separator also needs a running timer
                // with text, since the timer's onFinish clears that text.
                if (DateTransUtil.getTodayData().equals(date)) {
                    tvAppealTime.setVisibility(View.VISIBLE);
                    // 只有在倒计时还在跑（未结束）时才显示分隔线
                    if (countDownTimer != null && !TextUtils.isEmpty(tvAppealTime.getText().toString())) {
                        rightLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvAppealTime.setVisibility(View.GONE);
                    rightLine.setVisibility(View.GONE);
                }
                isRefresh = true;
                // currentDate is set before loadProducts because it builds the dt parameter from
                // it.
                currentDate = date;
                productAdapter.setShowVote(DateTransUtil.getTodayData().equals(date));
                loadProducts();
            }
        });

        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every overlay at once and turns list nested scrolling back on, undoing
                // onPopVisibilityChanged.
                compareFilterView.dismissAllPop();
                hideCandidates();
                blankView.setVisibility(View.GONE);
                productList.setNestedEnable(true);
            }
        });
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compareFilterView.dismissAllPop();
                SDKUtils.hideSoftInput(instance, etSearch);
                hideCandidates();
                productList.setNestedEnable(true);
                blankView.setVisibility(View.GONE);
            }
        });

        // 搜索输入框：键盘搜索
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the keyboard search action. suppressCandidates is set first so focus
                // changes during the search do not reopen the panel.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    suppressCandidates = true;
                    onSearchSubmit();
                    return true;
                }
                return false;
            }
        });

        etSearch.setOnClickListener(v -> onSearchClick(v));

        etSearch.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChange(v, hasFocus));

        // 输入变化：更新关键字与候选面板
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is trimmed, so spaces-only input counts as empty. hadKeyword is read before
                // keyword is overwritten, so clearing a field that held text can be detected.
                String text = s == null ? "" : s.toString().trim();
                boolean hadKeyword = !TextUtils.isEmpty(keyword);
                keyword = text;
                // Any edit re-enables the candidate panel, even after a submit suppressed it.
                suppressCandidates = false;
                ivClear.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

                if (TextUtils.isEmpty(text)) {
                    hideCandidates();
                    // Clearing the field removes the applied search and reloads the full list. For
                    // example, an applied brand search, once the text is deleted, reloads page 1
                    // without brandName. Empty text with nothing applied and no earlier keyword
                    // causes no request.
                    if (hadKeyword || hasSearchKeyword()) {
                        // keyword 清空时，清除已选的搜索条件
                        clearSearch();
                        isRefresh = true;
                        loadProducts();
                    }
                } else {
                    // The panel opens only while the field has focus, so text set from code
                    // without focus does not pop it up.
                    if (etSearch.hasFocus()) {
                        showCandidates();
                    }
                }
            }
        });

        // 清除按钮
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through the TextWatcher, which hides the panel and drops
                // any applied search.
                etSearch.setText("");
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the keyboard search action.
                suppressCandidates = true;
                onSearchSubmit();
            }
        });

        // 候选面板 mask
        if (candidateMask != null) {
            // The mask is optional in the layout and gets a listener only if present.
            candidateMask.setOnClickListener(v -> onCandidateMaskClick(v));
        }

        // 商品列表点击
        productAdapter.setListener(new ProductAdapter.OnProductClickListener() {
            @Override
            public void onVoteClick(View v, AppealMerchandiseVoList item, int position) {
                // Goes straight to the appeal flow without the comparison dialog.
                SDKUtils.hideSoftInput(instance, etSearch);
                openAppeal(item);
            }

            @Override
            public void onItemClick(AppealMerchandiseVoList item, int position) {
                SDKUtils.hideSoftInput(instance, etSearch);
                // selectedItem is stored for the price callback. The dash-free date (YYYY-MM-DD
                // becomes YYYYMMDD) and tabType decide which price request is sent.
                SimpleProgressDialog.show(instance);
                CpEvent.trig("vos_highPriceExtranet_compareDetails");
                selectedItem = item;
                String dt = currentDate.replaceAll("-", "");
                if (tabType == 0) {
                    presenter.loadPriceRecord(dt, item.merchandiseNo, item.bizType);
                } else {
                    // extMap or its merItemNo may be missing; in that case an empty string is
                    // sent.
                    String merItemNo = item.extMap != null && !TextUtils.isEmpty(item.extMap.merItemNo) ? item.extMap.merItemNo : "";
                    presenter.loadLastPrice(dt, item.merchandiseNo, merItemNo);
                }
            }
        });

        // 普通申诉弹窗 & 热销重点产品申诉弹窗
        presenter.setPriceCallback(new GoodsAppealPresenter.PriceCallback() {
            @Override
            public void onPriceRecordLoaded(GeneralLastPriceRecord generalLastPriceRecord) {
                // The same failure toast covers a null record and a missing selected item. The
                // dialog type comes from tabType when the record arrives.
                SimpleProgressDialog.dismiss();
                if (null == generalLastPriceRecord) {
                    ToastManager.show(instance, "申诉商品明细对比信息失败");
                    return;
                } else {
                    AppealMerchandiseVoList getSelectedItem = getSelectedItem();
                    if (null == getSelectedItem) {
                        ToastManager.show(instance, "申诉商品明细对比信息失败");
                        return;
                    }
                    // Tells the dialog whether the shown date is today.
                    boolean todayFlag = DateTransUtil.getTodayData().equals(currentDate);
                    if (tabType == 0) {
                        normalCompareDialog = new ProductCompareDialog2(instance);
                        // The dialog is shown before its data is set. Its action button opens the
                        // appeal for the same item and then closes the dialog.
                        normalCompareDialog.show();
                        normalCompareDialog.setData(getSelectedItem, generalLastPriceRecord, todayFlag);
                        normalCompareDialog.getBtnAction().setOnClickListener(v -> confirmNormalAppeal(getSelectedItem, v));
                    } else {
                        hotSaleCompareDialog = new ProductCompareDialog(instance);
                        hotSaleCompareDialog.show();
                        hotSaleCompareDialog.bindData(getSelectedItem, generalLastPriceRecord, todayFlag);
                        hotSaleCompareDialog.getActionButton().setOnClickListener(v -> confirmHotSaleAppeal(getSelectedItem, v));
                    }
                }
            }

            @Override
            public void onPriceError(Exception e, String errorMsg) {
                // Dismisses the progress dialog that onItemClick showed, so it does not stay on
                // screen after a failed request.
                SimpleProgressDialog.dismiss();
                ToastManager.show(instance, "申诉商品明细对比信息失败");
            }

            // 普通产品申诉弹窗 确认申诉
            private void confirmNormalAppeal(AppealMerchandiseVoList item, View v) {
                // Opens the appeal first, then closes the dialog if it still exists.
                openAppeal(item);
                if (null != normalCompareDialog) {
                    normalCompareDialog.dismiss();
                }
            }

            // 热销重点产品申诉弹窗 确认申诉
            private void confirmHotSaleAppeal(AppealMerchandiseVoList item, View v) {
                openAppeal(item);
                if (null != hotSaleCompareDialog) {
                    hotSaleCompareDialog.dismiss();
                }
            }
        });

        // 回到顶部
        ivGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scrollToTop also resets the app bar offset, not just the list position.
                scrollToTop();
            }
        });
    }

    // ==================== Action Methods ====================

    private AppealMerchandiseVoList getSelectedItem() {
        // Returns the item stored by the last onItemClick, or null if none has been tapped.
        return selectedItem;
    }

    private void openAppeal(AppealMerchandiseVoList item) {
        // An item with no status is ignored before any tracking. A status other than 0 to 3 still
        // fires the tracking event but opens no page.
        String status = item.status;
        if (TextUtils.isEmpty(status)) {
            return;
        }
        CpEvent.trig("vos_highPriceExtranet_appealReason");
        // The appeal pages receive the dash-free form of currentDate.
        String dt = currentDate.replaceAll("-", "");
        // Status 0 opens the new-appeal page. The item, date, tab and init content are sent there
        // as one JSON string.
        if ("0".equals(status)) {
            // 待申诉 -> 跳转申诉页面
            ComparePriceAppealContext context = new ComparePriceAppealContext();
            context.dt = dt;
            context.hotSale = tabType == 1;
            context.item = item;
            context.initContentVo = initContent;
            Intent intent = new Intent();
            intent.putExtra("appealPageInfo", JsonUtils.parseObj2Json(context));
            UrlRouterManager.getInstance().startActivity(instance, "vosrouter://workbench/goods_appeal", intent);
        } else if ("1".equals(status) || "2".equals(status) || "3".equals(status)) {
            // 其他状态 -> 跳转申诉详情页面
            Intent intent = new Intent();
            intent.putExtra("date", dt);
            // Statuses 1, 2 and 3 open the appeal detail page. The item itself goes into the
            // intent extras, with the date and a hot-sale flag.
            intent.putExtra("appealPageInfo", item);
            intent.putExtra("isHotSale", tabType == 1);
            UrlRouterManager.getInstance().startActivity(instance, "vosrouter://workbench/appeal_detail", intent);
        }
    }

    // ==================== Search Logic ====================

    /** Whether a search keyword has been selected via candidate panel */
    private boolean hasSearchKeyword() {
        return !TextUtils.isEmpty(searchType) && !TextUtils.isEmpty(searchValue);
    }

    /**
     * 添加一个候选搜索项
     */
    private void addCandidate(String type, String label) {
        // Without the list container there is nowhere to add rows, so the call returns without
        // effect.
        if (candidateList == null) {
            return;
        }
        LinearLayout itemLayout = new LinearLayout(instance);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        // 4 dp side and 12 dp vertical padding, converted to pixels.
        itemLayout.setPadding(SDKUtils.dip2px(4.0F), SDKUtils.dip2px(12.0F), SDKUtils.dip2px(4.0F), SDKUtils.dip2px(12.0F));
        TextView tvCandidate = new TextView(instance);
        // The row text captures keyword at build time, so showCandidates rebuilds all rows
        // whenever it is called.
        tvCandidate.setText("搜 " + keyword + " " + label);
        tvCandidate.setTextColor(ColorUtils.getColor(R.color._222222));
        tvCandidate.setTextSize(14.0F);
        itemLayout.addView(tvCandidate, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // 分隔线
        View divider = new View(instance);
        divider.setBackgroundColor(0xFFF3F4F5);
        // 1 px divider under each row, 12 dp below the text.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams.topMargin = SDKUtils.dip2px(12.0F);
        itemLayout.addView(divider, dividerParams);
        // Each row's click captures its own tag type and label and hands them to startSearch.
        itemLayout.setOnClickListener(v -> onCandidateClick(type, label, v));
        candidateList.addView(itemLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void onCandidateClick(String type, String label, View v) {
        // The typed keyword is applied under the tag of the tapped row.
        startSearch(type, label);
    }

    private void onSearchClick(View v) {
        // Tapping the field always lifts the suppression and reopens the panel when there is text.
        suppressCandidates = false;
        if (!TextUtils.isEmpty(keyword)) {
            showCandidates();
        }
    }

    private void onSearchFocusChange(View v, boolean hasFocus) {
        // The panel opens on focus gain only when there is text and nothing has suppressed it. On
        // focus loss it is hidden only while no search is applied; otherwise it is left as it is.
        if (hasFocus && !TextUtils.isEmpty(keyword) && !suppressCandidates) {
            showCandidates();
        } else if (!hasFocus && !hasSearchKeyword()) {
            hideCandidates();
        }
    }

    private void onCandidateMaskClick(View v) {
        // Same result as a tap outside in dispatchTouchEvent: hide the panel, drop focus and hide
        // the keyboard without searching.
        suppressCandidates = true;
        hideCandidates();
        etSearch.clearFocus();
        SDKUtils.hideSoftInput(instance, etSearch);
    }

    private void onForceLookClick() {
        enterForceLook();
    }

    private void onSearchSubmit() {
        // An empty field submits nothing.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // With no tag chosen yet, submit only shows the three tag choices. With a tag applied, the
        // new text is searched under it. For example, a brand search edited to new text searches
        // that text as a brand.
        if (TextUtils.isEmpty(searchType)) {
            // 未选标签：弹出标签选项
            showCandidates();
            return;
        }
        // 已选标签时，保持当前标签继续搜索
        startSearch(searchType, searchLabel);
    }

    /**
     * 开始搜索：记录选中的标签类型和标签文字，将标签显示到搜索框
     */
    private void startSearch(String type, String label) {
        // keyword is already trimmed by the TextWatcher; the null check and second trim only guard
        // direct calls.
        String inputText = keyword == null ? "" : keyword.trim();
        if (TextUtils.isEmpty(inputText)) {
            return;
        }
        // merchandiseNoSet 需要纯数字校验
        if ("merchandiseNoSet".equals(type) && !inputText.matches("\\d+")) {
            ToastManager.show(instance, "商品ID必须是纯数字");
            return;
        }
        suppressCandidates = true;
        // 清除之前的搜索条件
        clearSearch();
        hideCandidates();
        // Dropping focus together with suppressCandidates keeps the panel from coming back through
        // onSearchFocusChange.
        etSearch.clearFocus();
        SDKUtils.hideSoftInput(instance, etSearch);
        // 记录类型、标签和值
        searchType = type;
        searchLabel = label;
        searchValue = inputText;
        // 显示搜索标签到搜索框
        updateSearchLabel();
        // 重置分页并发起搜索请求
        isRefresh = true;
        loadProducts();
    }

    /**
     * 选中具体标签后，将标签文字显示到搜索框
     */
    private void updateSearchLabel() {
        // Missing label view: nothing to update.
        if (tvSearchLabel == null) {
            return;
        }
        // The label shows only when a search is applied and has a label.
        if (hasSearchKeyword() && !TextUtils.isEmpty(searchLabel)) {
            tvSearchLabel.setText(searchLabel);
            tvSearchLabel.setVisibility(View.VISIBLE);
        } else {
            tvSearchLabel.setText("");
            tvSearchLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 清除已选的搜索条件
     */
    private void clearSearch() {
        // Clears only the applied search. The typed keyword and the edit text are left alone.
        searchValue = "";
        searchType = "";
        searchLabel = "";
        updateSearchLabel();
        setEmptyText("没有找到相关商品");
    }

    /**
     * 清除更多筛选，并恢复默认时间状态
     */
    private void resetFilter() {
        // Does not load anything itself; both tab handlers call loadInitContent and
        // loadAppealConfig next. Status and search selections are kept.
        moreFilters = null;
        compareFilterView.clearMoreSelections();
        // 恢复默认状态：timeState 设为 middle，由配置重新计算
        timeState = "middle";
        appealConfig = null;
        // The timer is cancelled and the field nulled, so onDateSelected no longer treats a
        // countdown as running.
        CountDownTimer cd = countDownTimer;
        if (cd != null) {
            cd.cancel();
            countDownTimer = null;
        }
        tvAppealTime.setVisibility(View.GONE);
        rightLine.setVisibility(View.GONE);
    }

    /**
     * Only one timer may tick into tvAppealTime, so any old one is cancelled before the new one is
     * built.
     */
    private void startCountdown(long millis) {
        // 先取消旧 timer 再创建新的
        CountDownTimer old = countDownTimer;
        if (old != null) {
            old.cancel();
        }
        // Ticks once per second. Each tick shows the remaining time formatted by
        // FormatUtils.formatDuration.
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvAppealTime.setText("申诉时间：" + FormatUtils.formatDuration(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Empty text tells onDateSelected that the countdown has ended. Moving to the
                // after state hides the list through updateTimeState.
                tvAppealTime.setText("");
                rightLine.setVisibility(View.GONE);
                timeState = "after";
                updateTimeState();
            }
        };
        countDownTimer.start();
    }

    /**
     * 根据申诉配置计算当前时间状态
     * @param start 开始时间 HH:mm
     * @param end   结束时间 HH:mm
     * @return "before" / "middle" / "after"
     */
    private String computeTimeState(String start, String end) {
        // Both times become minutes since midnight, e.g. "09:30" gives 9*60+30 = 570, and are
        // compared with the current local minute.
        try {
            String[] startParts = start.split(":");
            String[] endParts = end.split(":");
            int startMin = Integer.parseInt(startParts[0]) * 60 + Integer.parseInt(startParts[1]);
            int endMin = Integer.parseInt(endParts[0]) * 60 + Integer.parseInt(endParts[1]);
            Calendar now = Calendar.getInstance();
            int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

            // An end before the start means the window crosses midnight, e.g. 20:00-18:00 gives
            // start 1200 and end 1080. 10:00 (600) is middle and 19:00 (1140) is before; this
            // branch never returns after.
            if (endMin < startMin) {
                // 跨天：如 20:00 - 18:00
                if (nowMin <= endMin) {
                    // 当前时间在结束之前 -> 还在上一个申诉期内（跨天中间）
                    return "middle";
                } else if (nowMin >= startMin) {
                    // 当前时间在开始之后 -> 新的申诉期已开始
                    return "middle";
                } else {
                    // 介于 endMin 和 startMin 之间 -> 申诉期未开始
                    return "before";
                }
            } else {
                // 不跨天：如 10:00 - 18:00
                if (nowMin < startMin) {
                    // Same-day window, e.g. 10:00-18:00 gives 600 and 1080. 09:00 (540) is before,
                    // 19:00 (1140) is after, and both end minutes count as inside. Equal start and
                    // end means middle only during that one minute.
                    return "before";
                } else if (nowMin > endMin) {
                    return "after";
                }
                return "middle";
            }
        } catch (Exception e) {
            // 解析失败默认 middle
        }
        // A time without a colon or with non-numeric parts throws inside the try. The result is
        // then middle, so the list stays visible.
        return "middle";
    }

    private boolean isInAppealTime() {
        // loadProducts uses this as its gate: no request is sent in the before or after state.
        return "middle".equals(timeState) || "force".equals(timeState);
    }

    private void enterForceLook() {
        // Whether the window had not yet opened is read before timeState is overwritten, since
        // that decides the date switch below.
        boolean isBefore = "before".equals(timeState);
        // 先设置 timeState，再隐藏时间提示相关部件
        timeState = "force";
        if (outOfTimeLayout != null) {
            outOfTimeLayout.setVisibility(View.GONE);
        }
        // 显示主内容
        setContentVisible(true);
        // Before the window opens, the forced view shows yesterday. After the window ends, the
        // date already selected is kept.
        if (isBefore) {
            // 强制查看昨天：将日期切换到昨天
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            currentDate = DateTransUtil.getDate(yesterday.getTimeInMillis());
        }
        // 同步日期到 CompareFilterView
        compareFilterView.setCurrentDate(currentDate);
        // 加载对应日期的列表
        productAdapter.setShowVote(DateTransUtil.getTodayData().equals(currentDate));
        // The forced view shows no countdown or separator.
        tvAppealTime.setVisibility(View.GONE);
        rightLine.setVisibility(View.GONE);
        isRefresh = true;
        loadProducts();
    }

    /**
     * Builds the same three tag rows each time, using the current keyword. Mask and panel are
     * brought to the front so they draw over the list. With no keyword, the panel is hidden
     * instead.
     */
    private void showCandidates() {
        if (!TextUtils.isEmpty(keyword) && candidateList != null) {
            candidateList.removeAllViews();
            addCandidate("brandName", "品牌名");
            addCandidate("merchandiseName", "商品名称");
            addCandidate("merchandiseNoSet", "商品ID");
            if (candidateMask != null) {
                candidateMask.setVisibility(View.VISIBLE);
                candidateMask.bringToFront();
            }
            if (candidatePanel != null) {
                candidatePanel.setVisibility(View.VISIBLE);
                candidatePanel.bringToFront();
            }
            return;
        }
        hideCandidates();
    }

    private void hideCandidates() {
        // Both views are optional in the layout, so each is null-checked.
        if (candidatePanel != null) candidatePanel.setVisibility(View.GONE);
        if (candidateMask != null) candidateMask.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, and only while the panel is showing. A tap outside
        // both the panel and the search bar closes the panel, drops focus and hides the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Close candidate panel if touching outside the panel and the search area
            if (candidatePanel != null && candidatePanel.getVisibility() == View.VISIBLE) {
                if (!isTouchInside(candidatePanel, ev) && !isTouchInside(searchLayout, ev)) {
                    suppressCandidates = true;
                    hideCandidates();
                    etSearch.clearFocus();
                    SDKUtils.hideSoftInput(instance, etSearch);
                    // Returning true without calling super consumes the down event when it lands
                    // on the product area, so that tap only closes the panel. Taps elsewhere still
                    // reach their views.
                    if (isTouchInside(productContainer, ev)) {
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchInside(View target, MotionEvent ev) {
        // Null or non-visible views never count as touched.
        if (target == null || target.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        target.getGlobalVisibleRect(rect);
        // Checks the raw touch point against the view's global visible rectangle.
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    // ==================== State Display ====================

    private void setContentVisible(boolean visible) {
        // Filter bar, list and search bar show or hide together, and the out-of-time layout takes
        // the opposite visibility.
        compareFilterView.setVisibility(visible ? View.VISIBLE : View.GONE);
        productList.setVisibility(visible ? View.VISIBLE : View.GONE);
        // 搜索框
        searchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // 不可见时显示超时提示布局
        if (outOfTimeLayout != null) {
            outOfTimeLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (!visible) {
            // 隐藏候选面板
            hideCandidates();
            // When hiding, the list ends up INVISIBLE rather than GONE, overriding the GONE set
            // just above.
            productList.setVisibility(View.INVISIBLE);
        }
    }

    private void showEmptyState() {
        // Reached when a page comes back null or empty. Load-more is turned off, so no further
        // page is requested until a refresh.
        productList.stopRefresh();
        productList.stopLoadMore();
        productList.setPullLoadEnable(false);
        // The no-more footer appears only when at least 5 products are already on screen.
        if (products != null && products.size() >= 5) {
            footerContainer.addView(noMoreFooter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SDKUtils.dip2px(70)));
        }
        // On refresh the old rows are cleared. An empty load-more page keeps the rows loaded so
        // far.
        if (isRefresh) {
            products.clear();
            productAdapter.notifyDataSetChanged();
        }
        // The empty layout replaces the list only when no products remain. Its text depends on
        // whether a search is applied.
        if (SDKUtils.isEmpty(products)) {
            errorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            productList.setVisibility(View.INVISIBLE);
            String emptyText = hasSearchKeyword() ? "没有搜索到结果" : "没有找到相关商品";
            setEmptyText(emptyText);
        }
    }

    private void setEmptyText(String text) {
        if (tvEmpty != null) {
            // Null or empty input falls back to the default text.
            tvEmpty.setText(TextUtils.isEmpty(text) ? "没有找到相关商品" : text);
        }
    }


    // ==================== Tab ====================

    private void updateTabStyle() {
        // The selected tab gets blue bold text and a visible indicator. The other tab gets normal
        // text and an INVISIBLE indicator, so the tab layout keeps its size.
        int selectedColor = ColorUtils.getColor(R.color.vos_blue);
        int normalColor = ColorUtils.getColor(R.color._222222);

        if (tabType == 0) {
            tvTabNormal.setTextColor(selectedColor);
            tvTabNormal.setTypeface(null, Typeface.BOLD);
            indicatorNormal.setVisibility(View.VISIBLE);
            tvTabHotSale.setTextColor(normalColor);
            tvTabHotSale.setTypeface(null, Typeface.NORMAL);
            indicatorHotSale.setVisibility(View.INVISIBLE);
        } else {
            tvTabNormal.setTextColor(normalColor);
            tvTabNormal.setTypeface(null, Typeface.NORMAL);
            indicatorNormal.setVisibility(View.INVISIBLE);
            tvTabHotSale.setTextColor(selectedColor);
            tvTabHotSale.setTypeface(null, Typeface.BOLD);
            indicatorHotSale.setVisibility(View.VISIBLE);
        }
    }

    // ==================== API Calls ====================

    private void loadInitContent() {
        // The list type string and hot-sale flag come only from tabType. loadAppealConfig uses the
        // same mapping.
        String listType = tabType == 1 ? "VIP_VUP_S5K" : "VIP_VUP_DAILY";
        presenter.loadInitContent(listType, tabType == 1);
    }

    private void loadProducts() {
        // Outside the appeal window, unless forced, no request is sent and pageNo is left
        // unchanged.
        if (!isInAppealTime()) {
            return;
        }

        // A refresh resets to page 1, removes the no-more footer and turns load-more back on.
        // Otherwise the next page is requested, e.g. page 2 after page 1.
        if (isRefresh) {
            pageNo = 1;
            footerContainer.removeAllViews();
            productList.setPullLoadEnable(true);
        } else {
            pageNo++;
        }

        Map params = new HashMap<String, Object>();
        // pageNo is sent as a string and pageSize as an int. dt is the dash-free date.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", pageSize);
        params.put("dt", currentDate.replaceAll("-", ""));

        // 搜索参数：按选中标签类型构造
        putSearchParam(params);

        // 申诉状态
        if (statusType != null && PreCondictionChecker.isNotEmpty(selectedStatusItems)) {
            List statusList = new ArrayList<>();
            for (Object obj : selectedStatusItems) {
                StatusType.StatusItem item = (StatusType.StatusItem) obj;
                statusList.add(item.code);
            }
            params.put("statusSet", statusList);
        }
        // 更多筛选
        if (moreFilters != null && !moreFilters.isEmpty()) {
            // Only known keys are copied, each with its own type rule. Times counts and flag keys
            // stay non-empty strings, businessStruct and userAttentionType become longs (e.g. "3"
            // gives 3L), and the two set keys pass only as non-empty lists. Any other key is
            // dropped.
            for (String key : (Set<String>) moreFilters.keySet()) {
                Object value = moreFilters.get(key);
                if ("minHighPriceTimes".equals(key)
                        || "maxHighPriceTimes".equals(key)) {
                    if (value instanceof String && !((String) value).isEmpty()) {
                        params.put(key, value);
                    }
                } else if ("businessStruct".equals(key)
                        || "userAttentionType".equals(key)) {
                    if (value instanceof String && !((String) value).isEmpty()) {
                        params.put(key, NumberUtils.stringToLong((String) value));
                    }
                } else if ("isArtificial".equals(key)
                        || "merchandiseType".equals(key)
                        || "vipClub".equals(key)) {
                    if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                        params.put(key, value);
                    }
                } else if ("appealReasonTypeSet".equals(key)
                        || "controlStatusSet".equals(key)) {
                    if (value instanceof List && !((List) value).isEmpty()) {
                        params.put(key, value);
                    }
                }
            }
        }

        // 价格调整筛选
        String adjustValue = compareFilterView.getSelectedPriceAdjust();
        // The price-adjust choice is read from the filter view on each request and sent as a long.
        if (!TextUtils.isEmpty(adjustValue)) {
            params.put("priceAdjustment", NumberUtils.stringToLong(adjustValue));
        }

        // 业务类型：回传 initContentVo.bizType
        if (initContent != null && PreCondictionChecker.isNotEmpty(initContent.bizType)) {
            // Sends a new list copied from initContent.bizType on each request.
            params.put("bizTypeSet", new ArrayList<>(initContent.bizType));
        }

        // 热销重点产品：拿掉 priceAdjustment
        if (tabType == 1) {
            // The hot-sale tab never sends priceAdjustment, even if one is selected.
            params.remove("priceAdjustment");
        }

        // 清理空值参数
        removeEmptyEntries(params);

        // Which presenter method sends the request depends on the tab: loadMerchandise for normal
        // products and submitAppeal for hot-sale products.
        SimpleProgressDialog.show(instance);
        if (tabType == 0) {
            presenter.loadMerchandise(params);
        } else {
            presenter.submitAppeal(params);
        }
    }

    /**
     * 根据选中的搜索标签类型，将搜索值放入请求参数
     */
    private void putSearchParam(Map params) {
        // Adds at most one key, matching the applied tag. A product ID search goes out as a
        // one-element merchandiseNoSet list.
        if ("brandName".equals(searchType) && !TextUtils.isEmpty(searchValue)) {
            params.put("brandName", searchValue);
        } else if ("merchandiseName".equals(searchType) && !TextUtils.isEmpty(searchValue)) {
            params.put("merchandiseName", searchValue);
        } else if ("merchandiseNoSet".equals(searchType) && !TextUtils.isEmpty(searchValue)) {
            List merchandiseNos = new ArrayList<>();
            merchandiseNos.add(searchValue);
            params.put("merchandiseNoSet", merchandiseNos);
        }
    }

    /**
     * 清理 Map 中空值参数（null、空字符串、空集合）
     */
    private void removeEmptyEntries(Map params) {
        // Keys are gathered first and removed afterwards, because removing from the map while
        // iterating its entry set would throw ConcurrentModificationException. null, empty
        // strings, empty lists and empty sets are removed; numbers are kept. For example, an empty
        // statusSet is removed, while pageSize 20 stays.
        List<String> emptyKeys = new ArrayList<>();
        for (Object entry : params.entrySet()) {
            Map.Entry<String, Object> e = (Map.Entry<String, Object>) entry;
            Object value = e.getValue();
            if (value == null) {
                emptyKeys.add(e.getKey());
            } else if (value instanceof String && ((String) value).isEmpty()) {
                emptyKeys.add(e.getKey());
            } else if (value instanceof List && ((List) value).isEmpty()) {
                emptyKeys.add(e.getKey());
            } else if (value instanceof Set && ((Set) value).isEmpty()) {
                emptyKeys.add(e.getKey());
            }
        }
        for (String key : emptyKeys) {
            params.remove(key);
        }
    }

    private void loadAppealConfig() {
        // Same tab-to-list-type mapping as loadInitContent, so both requests describe the same
        // list.
        String listType = tabType == 1 ? "VIP_VUP_S5K" : "VIP_VUP_DAILY";
        presenter.loadAppealConfig(listType, tabType == 1);
    }

    private void scrollToTop() {
        // Jumps to the first position without animation.
        productList.setSelection(0, false);
        // After 50 ms the converter is told about the scroll so onScroll can hide the go-to-top
        // button. The app bar offset is also set back to 0, so a collapsed header shows fully
        // again.
        productList.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollConverter.onScrolled(productList, 0, 0);
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                if (behavior instanceof AppBarLayout.Behavior) {
                    ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(0);
                }
            }
        }, 50);
    }

    // ==================== StatusBar ====================

    private void setupStatusBar() {
        // 设置状态栏占位高度
        statusBar.setVisibility(View.VISIBLE);
        // The placeholder view takes the system status bar height, because the layout is drawn
        // under the status bar below.
        int statusBarHeight = SDKUtils.getStatusBarHeight(this);
        // Layout-param errors are ignored, and the placeholder keeps its layout height.
        try {
            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            if (params != null) params.height = statusBarHeight;
            statusBar.setLayoutParams(params);
        } catch (Exception ignore) {
        }
        // 设置布局延伸到状态栏
        SystemBarUtil.layoutInStatusBar(this);
        // 设置状态栏文字颜色
        SystemBarUtil.setStatusBarTextColor(getWindow(), false, false);
    }

    // ==================== Callbacks (AppealCallback) ====================

    @Override
    public void onInitContentLoaded(InitContentVo vo) {
        // A null result is ignored: no filter setup, no reload, and any pending pop-up stays
        // pending.
        if (vo != null) {
            initContent = vo;
            // The second argument tells the filter view whether the normal tab is active.
            compareFilterView.initConfigData(vo, tabType == 0);
            // If click happens while init loading, show pop after data ready
            if (pendingPopIndex != -1) {
                compareFilterView.showPopWindow(pendingPopIndex);
                pendingPopIndex = -1;
            }
            // Every successful init load reloads page 1. This covers the first load, tab changes
            // and filter pop-up clicks.
            isRefresh = true;
            loadProducts();
        }
    }

    @Override
    public void onConfigLoaded(VipAppealConfigVo tousuConfig) {
        // A missing config or missing start or end time leaves timeState as it was and only makes
        // the content visible.
        if (tousuConfig == null
                || TextUtils.isEmpty(tousuConfig.appealTimeStartDate)
                || TextUtils.isEmpty(tousuConfig.appealTimeEndDate)) {
            setContentVisible(true);
            return;
        }
        // The config is stored even in force mode, so a later updateTimeState can still read it.
        appealConfig = tousuConfig;
        String newState = computeTimeState(tousuConfig.appealTimeStartDate, tousuConfig.appealTimeEndDate);
        // force 状态下不覆盖
        if (timeState.equals("force")) {
            return;
        }
        // updateTimeState turns the new state into visibility, a countdown or the out-of-time
        // panel.
        timeState = newState;
        updateTimeState();
    }

    @Override
    public void onConfigError(Exception e, String errorMsg) {
        // A failed config request only shows a toast. timeState and content visibility stay as
        // they were.
        ToastManager.show(instance, "申诉配置请求失败");
    }

    /**
     * 根据申诉配置时间刷新 UI：
     * - 申诉中 / 强制查看：正常显示列表 + 倒计时
     * - 申诉未开始 / 已结束：蒙层提示
     */
    private void updateTimeState() {
        // 清除之前的倒计时
        if (countDownTimer != null) {
            // Any running countdown stops here; the middle branch may start a new one.
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // 申诉中 / 强制查看：显示列表，申诉中时按 appealTimeEndDate 倒计时
        if ("middle".equals(timeState) || "force".equals(timeState)) {
            setContentVisible(true);
            if ("middle".equals(timeState) && appealConfig != null
                    && !TextUtils.isEmpty(appealConfig.appealTimeEndDate)) {
                // 用 appealTimeEndDate 计算倒计时
                scheduleEndTimer(appealConfig.appealTimeEndDate);
            } else {
                // force 模式或无配置时间：按日期决定时间提示是否显示
                tvAppealTime.setVisibility("force".equals(timeState) && DateTransUtil.getTodayData().equals(currentDate) ? View.VISIBLE : View.GONE);
                // Without a countdown, the separator is hidden for forced views and for dates
                // other than today. A middle state for today with no end time leaves it unchanged.
                if (!DateTransUtil.getTodayData().equals(currentDate) || "force".equals(timeState)) {
                    rightLine.setVisibility(View.GONE);
                }
            }
            return;
        }

        // 蒙层展示：时间提示 + 查看按钮
        setContentVisible(false);
        if (outOfTimeLayout != null) {
            outOfTimeLayout.setVisibility(View.VISIBLE);
        }

        // Without a config, the out-of-time layout keeps whatever texts it already had.
        if (appealConfig == null) {
            return;
        }

        VipAppealConfigVo.PagePolicyContent content = appealConfig.pagePolicyContent;
        VipAppealConfigVo.TipText textItem = null;
        // The before state uses beginPage texts and the after state uses endPage texts.
        if ("before".equals(timeState)) {
            textItem = content != null ? content.beginPage : null;
        } else {
            textItem = content != null ? content.endPage : null;
        }

        if (textItem != null) {
            // Line one and line two are joined with a newline. If only line two exists, the hint
            // starts with a newline.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(textItem.one)) {
                sb.append(textItem.one);
            }
            if (!TextUtils.isEmpty(textItem.two)) {
                sb.append("\n");
                sb.append(textItem.two);
            }
            if (tvOutOfTimeHint != null) {
                tvOutOfTimeHint.setText(sb.toString());
            }
            if (tvForceLook != null) {
                if ("before".equals(timeState)) {
                    // 申诉未开始 -> 显示"查看昨天"类文案
                    String forceText = !TextUtils.isEmpty(textItem.three) ? textItem.three : "查看昨天";
                    tvForceLook.setText(forceText);
                    tvForceLook.setVisibility(View.VISIBLE);
                } else if ("after".equals(timeState)) {
                    // 申诉结束 -> 显示"查看今天"类文案
                    String forceText = !TextUtils.isEmpty(textItem.three) ? textItem.three : "查看今天";
                    tvForceLook.setText(forceText);
                    tvForceLook.setVisibility(View.VISIBLE);
                } else {
                    tvForceLook.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 使用配置的 appealTimeEndDate 计算倒计时并启动
     * 如果截止时间早于当前，按次日计算（跨天申诉时间）
     */
    private void scheduleEndTimer(String endDate) {
        try {
            // The end time becomes today's date at that hour and minute with zero seconds.
            String[] parts = endDate.split(":");
            int targetHour = Integer.parseInt(parts[0]);
            int targetMin = Integer.parseInt(parts[1]);
            Calendar target = Calendar.getInstance();
            target.set(Calendar.HOUR_OF_DAY, targetHour);
            target.set(Calendar.MINUTE, targetMin);
            target.set(Calendar.SECOND, 0);
            target.set(Calendar.MILLISECOND, 0);

            // 目标时间比当前早 -> 跨天，按次日处理
            if (!target.after(Calendar.getInstance())) {
                target.add(Calendar.DAY_OF_MONTH, 1);
            }

            // Whole seconds left, with milliseconds dropped. For example, at 17:30:20 an 18:00 end
            // gives 1780 s, and the timer is started with 1780000 ms.
            long diff = (target.getTimeInMillis() - System.currentTimeMillis()) / 1000;
            if (diff > 0) {
                tvAppealTime.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.VISIBLE);
                startCountdown(diff * 1000);
            }
        } catch (Exception e) {
            // 解析失败不显示
        }
    }

    @Override
    public void onMerchandiseLoaded(AppealMerchandise data) {
        // Any result clears the error and empty layouts and shows the list; showEmptyState below
        // may hide it again.
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        productList.setVisibility(View.VISIBLE);
        String emptyText = hasSearchKeyword() ? "没有搜索到结果" : "没有找到相关商品";
        setEmptyText(emptyText);

        if (data != null) {
            // 更新 HeaderView 商品总数
            if (!TextUtils.isEmpty(data.total)) {
                // The header shows the server's total as text. It is hidden when the total is
                // missing.
                tvProductNum.setText("共有 " + data.total + " 款商品");
                tvProductNum.setVisibility(View.VISIBLE);
            } else {
                tvProductNum.setVisibility(View.GONE);
            }

            // 更新列表数据
            List<AppealMerchandiseVoList> list = data.appealMerchandiseVoList;
            if (!SDKUtils.isEmpty(list)) {
                productList.setFooterHintTextAndShow("上拉显示更多商品");

                // A refresh replaces the rows with this page, and load-more appends it.
                if (isRefresh) {
                    products.clear();
                    products.addAll(list);
                } else {
                    products.addAll(list);
                }
                productList.stopLoadMore();

                // 没有更多数据时关闭 footer，阻止自动加载
                boolean flag = false;
                // The end is reached when the page is short, e.g. 12 items with pageSize 20. It is
                // also reached when total is no greater than pageSize*pageNo, e.g. total 40 on
                // page 2.
                if (list.size() < pageSize) {
                    flag = true;
                } else {
                    if (!TextUtils.isEmpty(data.total) && Long.parseLong(data.total) <= pageSize * pageNo) {
                        flag = true;
                    }
                }
                if (flag) {
                    productList.stopRefresh();
                    productList.stopLoadMore();
                    productList.setPullLoadEnable(false);
                    // The footer is shown only with 5 or more rows, the same threshold as
                    // showEmptyState.
                    if (products != null && products.size() >= 5) {
                        footerContainer.addView(noMoreFooter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SDKUtils.dip2px(70)));
                    }
                }
                productAdapter.notifyDataSetChanged();
            } else {
                showEmptyState();
            }
        } else {
            showEmptyState();
        }

        // A refresh returns to the top. isRefresh is then cleared, so the next onLoadMore asks for
        // pageNo+1.
        if (isRefresh) {
            scrollToTop();
        }
        isRefresh = false;
    }

    @Override
    public void onInitError(Exception e, String errorMsg) {
        // A failed init load only shows the content. The filter view is not set up, and no product
        // load follows.
        setContentVisible(true);
    }

    @Override
    public void onMerchandiseError(Exception e, String errorMsg) {
        // Undoes the page step so a retry asks for the same page. After a failed first page this
        // leaves 0, which the next refresh sets back to 1.
        pageNo--;
        productList.stopLoadMore();
        // A failed refresh swaps the list for the error layout and clears all rows. A failed
        // load-more keeps the rows and shows a toast.
        if (isRefresh) {
            errorLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            productList.setVisibility(View.INVISIBLE);
            products.clear();
            productAdapter.notifyDataSetChanged();
        } else {
            ToastManager.show(instance, "加载更多商品失败");
        }
    }

    // ==================== XListView Callbacks ====================

    @Override
    public void onRefresh() {
        // No pull refresh
    }

    @Override
    public void onLoadMore() {
        loadProducts();
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        // no-op
    }

    @Override
    public void onScroll(RecyclerView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Show/hide go-to-top button based on scroll position
        int visiblePos = productList.getLastVisiblePosition() - productList.getHeaderViewsCount();
        ivGoToTop.setVisibility(visiblePos > 6 ? View.VISIBLE : View.GONE);
    }

    // ==================== Misc ====================

    @Override
    public void finish() {
        super.finish();
        // Plays a slide-out-right exit animation after closing.
        overridePendingTransition(R.anim.c_default, R.anim.c_slide_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost overlay in this order: normal dialog, hot-sale dialog, candidate
        // panel, filter pop-up. Each branch returns before super.onKeyDown, so that press closes
        // only one overlay.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (normalCompareDialog != null && normalCompareDialog.isShowing()) {
                normalCompareDialog.dismiss();
                return false;
            }
            if (hotSaleCompareDialog != null && hotSaleCompareDialog.isShowing()) {
                hotSaleCompareDialog.dismiss();
                return false;
            }
            // 候选面板优先于 filter pop 关闭
            if (candidatePanel != null && candidatePanel.getVisibility() == View.VISIBLE) {
                hideCandidates();
                return false;
            }
            if (compareFilterView != null && compareFilterView.isPopShow()) {
                compareFilterView.dismissAllPop();
                productList.setNestedEnable(true);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records the page visit on each start, including returns from the appeal pages.
        CpPage.enter(new CpPage(instance, "vos_page_highPriceExtranet"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling the timer here stops event delivery and timer ticks from
        // reaching views after destroy.
        VipEventbus.getDefault().unregister(this, AppealRefreshEvent.class);
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Any posted AppealRefreshEvent reloads page 1 with the current filters and search. Outside
     * the appeal window the reload is skipped by the gate in loadProducts.
     */
    public void onEventMainThread(AppealRefreshEvent event) {
        // 收到刷新事件后重新加载列表
        isRefresh = true;
        loadProducts();
    }
}
