/*
 * Runs the sales diagnosis page. It has an overview and change-metric section in SaleView, a top
 * tab for each analysis type ("1" or "2") found in the totals map, and below that a row of reason
 * tabs, each backed by a TableViewFragment. Loading runs as a chain: checkPermission,
 * loadBrandList, chooseBrand, loadMaxDate, initDatePickers and finally loadDiagnosisData, which
 * asks DiagnosisPresenter for the overview and the totals; the results come back through the
 * presenter callbacks further down. The chosen date, analysis type, reason type, total and totals
 * map are shared through the DiagnosisStateManager singleton, and onActivityResult brings the page
 * back in line with it after the horizontal screen. The app bar offset decides which of the two
 * date/brand pickers is visible and what place value the tab events report.
 */
package com.synerel.vosapp.diagnosis.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.WaterMarkBg;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ButtonTabView;
import com.ralvevo.jalsalia.commons.ui.commonview.buttontab.ITabView;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.SystemBarUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.synerel.vosapp.commons.logic.basefragment.BaseLazyExceptionFragment;
import com.synerel.vosapp.commons.logic.baseview.VipPtrLayout;
import com.synerel.vosapp.commons.logic.event.GoToTopEvent;
import com.synerel.vosapp.commons.logic.event.SwitchStoreSuccessEvent;
import com.synerel.vosapp.commons.logic.view.VipTabLayout;
import com.synerel.vosapp.diagnosis.R;
import com.synerel.vosapp.diagnosis.model.MerchandiseTotalNum;
import com.synerel.vosapp.diagnosis.model.SalesChangeMajorMetric;
import com.synerel.vosapp.diagnosis.model.SalesDiagnosisOverview;
import com.synerel.vosapp.diagnosis.view.DateBrandChooseView;
import com.synerel.vosapp.diagnosis.view.HomeCenterTabView;
import com.synerel.vosapp.diagnosis.view.HomeTopTabLayout;
import com.synerel.vosapp.diagnosis.view.SaleView;

import app.diagnosis.presenter.DiagnosisPresenter;
import com.synerel.vosapp.diagnosis.DiagnosisStateManager;
import app.presenter.CommonPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Listens to both date/brand pickers and serves as the presenter's view and totals listener, so
 * every DiagnosisPresenter result arrives through the loaded/failed and onQueryDiagnosis callbacks
 * below. Most selection state lives in DiagnosisStateManager; the fields here mirror parts of it
 * or track the layout.
 */
public class DiagnosisMainFragment extends BaseLazyExceptionFragment implements DateBrandChooseView.OnDateBrandSelectedListener, DiagnosisPresenter.MerchandiseListener, DiagnosisPresenter.DiagnosisView {
    /**
     * Maps an analysis type key ("1" or "2") to its MerchandiseTotalNum. It is set by the totals
     * callback, or copied back from the state manager after the horizontal screen. buildTopTabs
     * reads this field rather than its argument, so it must be assigned before that call.
     */
    private Map totalNumMap;
    private List tabViews;
    private VipTabLayout contentTabLayout;
    /**
     * Collapsible distance of the app bar, in pixels. It stays 0 until computeScrollRange runs
     * after a load, or until the offset listener fills it from getTotalScrollRange. Both the
     * sticky-picker threshold and setAppBarExpanded depend on it.
     */
    private int scrollRange;
    /**
     * Set by the store switch event and consumed in onVisibleAgain, so the reload waits until the
     * page is shown again.
     */
    private boolean pendingStoreSwitch;
    private HomeTopTabLayout topTabLayout;
    private View emptyContentView;
    /**
     * The two pickers share one listener. dateBrandView sits in the scrolling header, and
     * stickyDateBrandView takes its place once the header is collapsed far enough. Every date or
     * brand change is applied to both, so whichever is visible shows the same values.
     */
    private DateBrandChooseView dateBrandView;
    private DateBrandChooseView stickyDateBrandView;
    private AppBarLayout appBarLayout;
    private View horizontalSwitchView;
    private View rotateScreenView;
    private View statusBarView;
    /**
     * 48dp converted to pixels in onLoadFinished; it is 0 until the first load finishes.
     */
    private int tabBarHeight;
    private DiagnosisPresenter diagnosisPresenter;
    private SaleView saleView;
    private FrameLayout contentLayout;
    private VipPtrLayout refreshLayout;
    private View instructionLayout;
    private TextView instructionText;
    private View errorLayout;
    private TextView reasonDescView;
    private View watermarkView;
    /**
     * True while the horizontal-switch button is shown for the current collapse, so its fade-in
     * runs once per collapse rather than on every offset change.
     */
    private boolean overlayShown;
    private View emptyLayout;
    /**
     * Records whether the permission check passed, so the error layout's retry restarts at the
     * step that failed.
     */
    private boolean brandAuthorized;
    private ImageView permissionIcon;
    /**
     * Becomes true once the app bar offset reaches the full scroll range, and only
     * setAppBarExpanded clears it. While it is true, top tab events report place "3" instead of
     * placeCode.
     */
    private boolean fullyCollapsed = false;
    /**
     * Sent as the place property of tab events: "1" after expanding and "2" after
     * setAppBarExpanded(false).
     */
    private String placeCode = "1";

    /**
     * Builds one table per MerchandiseNum, in list order. Each table is bound to the date
     * currently shown in dateBrandView and to the entry's reason type and total. It returns an
     * empty list when there is no model or no entries.
     */
    private List<TableViewFragment> createTableFragments(String analysisType, MerchandiseTotalNum totalNum) {
        List<TableViewFragment> fragments = new ArrayList<>();
        if (totalNum == null || SDKUtils.isEmpty(totalNum.dataList)) {
            return fragments;
        }
        for (MerchandiseTotalNum.MerchandiseNum merchandiseNum : totalNum.dataList) {
            TableViewFragment tableFragment = TableViewFragment.newInstance(dateBrandView.getCurrentDate(), analysisType, merchandiseNum.reasonType, merchandiseNum.totalNum);
            fragments.add(tableFragment);
        }
        return fragments;
    }

    private String formatTabText(String name, String total) {
        // Example: a total of "12345" gives "name 9999+", while "87" gives "name 87". Below the
        // cap, the label uses the original string rather than the parsed number.
        int totalInt = NumberUtils.stringToInteger(total);
        if (totalInt >= 10000) {
            return name + " 9999+";
        }
        return name + " " + total;
    }

    /**
     * Rebuilds tabViews from the totals map and records the default analysis type in the state
     * manager. Example: keys "1" and "2" give two tabs and type "1"; a map with only "2" gives one
     * tab and type "2". Each tab's tag is its MerchandiseTotalNum with analysisType stamped from
     * the map key, which the tab selection and activity result code read back.
     */
    private List<ITabView> buildTopTabs(Map totalNum) {
        tabViews = new ArrayList<>();
        if (totalNum != null && !totalNum.isEmpty() && totalNumMap.keySet().size() == 2) {
            DiagnosisStateManager.getInstance().setAnalysisType("1");
            // 商品诊断（动销）
            if (totalNum.containsKey("1")) {
                if (totalNum.get("1") != null) {
                    MerchandiseTotalNum transformNum = (MerchandiseTotalNum) totalNum.get("1");
                    // The key is written into the model so later code can tell which type a tab
                    // stands for from its tag alone.
                    transformNum.analysisType = "1";
                    ButtonTabView buttonTabView = new ButtonTabView(getContext());
                    buttonTabView.setUpTabText(formatTabText(transformNum.analysisTypeName, transformNum.total));
                    buttonTabView.setTag(transformNum);
                    tabViews.add(buttonTabView);
                }
            }
            // 商品诊断（流量）
            if (totalNum.containsKey("2")) {
                if (totalNum.containsKey("2") && totalNum.get("2") != null) {
                    MerchandiseTotalNum trafficNum = (MerchandiseTotalNum) totalNum.get("2");
                    trafficNum.analysisType = "2";
                    ButtonTabView buttonTabView = new ButtonTabView(getContext());
                    buttonTabView.setUpTabText(formatTabText(trafficNum.analysisTypeName, trafficNum.total));
                    buttonTabView.setTag(trafficNum);
                    tabViews.add(buttonTabView);
                }
            }
        } else if (totalNum.containsKey("1")) {
            DiagnosisStateManager.getInstance().setAnalysisType("1");
            // 商品诊断（动销）
            if (totalNum.get("1") != null) {
                MerchandiseTotalNum transformNum = (MerchandiseTotalNum) totalNum.get("1");
                transformNum.analysisType = "1";
                ButtonTabView buttonTabView = new ButtonTabView(getContext());
                buttonTabView.setUpTabText(formatTabText(transformNum.analysisTypeName, transformNum.total));
                buttonTabView.setTag(transformNum);
                tabViews.add(buttonTabView);
            }
        } else if (totalNum.containsKey("2")) {
            DiagnosisStateManager.getInstance().setAnalysisType("2");
            // 商品诊断（流量）
            if (totalNum.containsKey("2") && totalNum.get("2") != null) {
                MerchandiseTotalNum trafficNum = (MerchandiseTotalNum) totalNum.get("2");
                trafficNum.analysisType = "2";
                ButtonTabView buttonTabView = new ButtonTabView(getContext());
                buttonTabView.setUpTabText(formatTabText(trafficNum.analysisTypeName, trafficNum.total));
                buttonTabView.setTag(trafficNum);
                tabViews.add(buttonTabView);
            }
        }
        return tabViews;
    }

    /**
     * Selects the reason tab whose MerchandiseNum tag has this reason type; an unknown type keeps
     * the current tab.
     */
    private void selectReasonTab(String reasonType) {
        List<ITabView> tabs = contentTabLayout.getHomeTabViews();
        for (int i = 0; i < tabs.size(); i++) {
            Object tag = tabs.get(i).getTabView().getTag();
            if (tag instanceof MerchandiseTotalNum.MerchandiseNum
                    && TextUtils.equals(((MerchandiseTotalNum.MerchandiseNum) tag).reasonType, reasonType)) {
                contentTabLayout.setUpSelectPosition(i);
                return;
            }
        }
    }

    /**
     * Builds the reason tabs for one analysis type. With updateState true, the first entry becomes
     * the stored reason type and total, matching tab 0 as the default selection. Callers that
     * restore an earlier selection pass false so the stored reason survives. Entries without a
     * reason name are skipped, and so is every entry while the fragment has no activity.
     */
    private List<HomeCenterTabView> buildCenterTabs(MerchandiseTotalNum dataList, boolean updateState) {
        List<HomeCenterTabView> tabs = new ArrayList<>();
        if (dataList == null || SDKUtils.isEmpty(dataList.dataList)) {
            return tabs;
        }
        if (updateState) {
            DiagnosisStateManager.getInstance().setReasonType(dataList.dataList.get(0).reasonType);
            DiagnosisStateManager.getInstance().setTotalNum(dataList.dataList.get(0).totalNum);
        }

        // Entry 0's description is shown first because tab 0 is the default selection;
        // onCenterTabSelected replaces it on later selections.
        if (!TextUtils.isEmpty(dataList.dataList.get(0).reasonTypeDesc)) {
            reasonDescView.setVisibility(View.VISIBLE);
            reasonDescView.setText(dataList.dataList.get(0).reasonTypeDesc);
        } else {
            reasonDescView.setVisibility(View.GONE);
            reasonDescView.setText("");
        }
        for (MerchandiseTotalNum.MerchandiseNum merchandiseNum : dataList.dataList) {
            if (!TextUtils.isEmpty(merchandiseNum.reasonTypeName) && getActivity() != null) {
                HomeCenterTabView buttonTabView = new HomeCenterTabView(getActivity());
                // The label is the reason name and its count joined by a space. The tag carries
                // the whole entry, which onCenterTabSelected and selectReasonTab read.
                buttonTabView.setUpTabText(merchandiseNum.reasonTypeName + " " + merchandiseNum.totalNum);
                buttonTabView.setTag(merchandiseNum);
                tabs.add(buttonTabView);
            }
        }
        return tabs;
    }

    @Override
    public void onDateChanged(String date) {
        DiagnosisStateManager.getInstance().setCurrentDate(date);
    }

    private void openHorizontalScreen() {
        // The current table is asked to cache its result before the horizontal screen opens.
        // Request code 1 is the value onActivityResult matches on return.
        TableViewFragment currentFragment = (TableViewFragment) contentTabLayout.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.cacheResult();
        }
        UrlRouterManager.getInstance().startActivityForResult(this, "vosrouter://diagnosis/diagnosis_horizontal", null, 1);
        CpProperty cpProperty = new CpProperty();
        cpProperty.put("verAcr", "竖屏切换横屏");
        // The brand logged is the one chooseBrand saved; the property is left out when no brand is
        // saved.
        BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if (brandInfo != null) {
            cpProperty.put("brand_sn", brandInfo.brandStoreSn);
        }
        CpEvent.trig("vos_salesDiagnosis_acrossChange", cpProperty);
    }

    /**
     * Sets the range of both pickers, then starts the data load. A server-given max date is also
     * stored in the state manager; when it is empty, both pickers are capped at the previous day
     * and the state keeps its old value. The minimum is fixed for both pickers. The current date
     * is then set from the clock before loadDiagnosisData runs, so every refresh path ends here.
     */
    private void initDatePickers(String maxDate) {
        if (!TextUtils.isEmpty(maxDate)) {
            DiagnosisStateManager.getInstance().setMaxDate(maxDate);
            dateBrandView.setMaxDate(maxDate);
            stickyDateBrandView.setMaxDate(maxDate);
        } else {
            Calendar calendar = Calendar.getInstance();
            dateBrandView.setMaxDate(DateTransUtil.getPreDayDate(calendar.getTimeInMillis()));
            stickyDateBrandView.setMaxDate(DateTransUtil.getPreDayDate(calendar.getTimeInMillis()));
        }
        dateBrandView.setMinDate("2022-01-01");//开放至的最小日期
        stickyDateBrandView.setMinDate("2022-01-01");//开放至的最小日期
        Calendar calendar = Calendar.getInstance();
        dateBrandView.setCurrentDate(DateTransUtil.getDate(calendar.getTimeInMillis()));
        stickyDateBrandView.setCurrentDate(DateTransUtil.getDate(calendar.getTimeInMillis()));
        loadDiagnosisData();
    }

    /**
     * Sizes the status bar spacer to the system status bar height, since layoutInStatusBar lets
     * content draw under the bar. Any exception while resizing is ignored, leaving the spacer at
     * its layout height. The cast requires the host activity to be a BaseActivity.
     */
    private void setupStatusBar() {
        statusBarView.setVisibility(View.VISIBLE);
        int statusBarHeight = SDKUtils.getStatusBarHeight(getActivity());
        try {
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = statusBarHeight;
            }
            statusBarView.setLayoutParams(layoutParams);
        } catch (Exception e) {

        }
        SystemBarUtil.layoutInStatusBar((BaseActivity) getActivity());
        if (getActivity() != null) {
            SystemBarUtil.setStatusBarTextColor(getActivity().getWindow(), true, false);
        }
    }

    /**
     * Installs NoLimitDragCallback on the app bar behavior, and does nothing when the layout has
     * no behavior attached.
     */
    private void setupAppBarDrag() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            behavior.setDragCallback(new NoLimitDragCallback(this));
        }
    }

    /** 横屏查看按钮点击 */
    private void onHorizontalSwitchClick(View view) {
        openHorizontalScreen();
    }

    /** 表格区域旋转icon点击 */
    private void onRotateScreenClick(View view) {
        openHorizontalScreen();
    }

    /** 下拉刷新 */
    private void onRefresh() {
        // Pull-to-refresh restarts at the latest-date lookup, skipping the permission and brand
        // checks. The chain then ends in initDatePickers and loadDiagnosisData.
        appBarLayout.requestLayout();
        loadMaxDate();
    }

    /** 错误页点击重试 */
    private void onPermissionClick(View view) {
        // Without authorization, the whole chain restarts from checkPermission. Once authorized,
        // only the brand list is retried, since that is the step that showed the error layout.
        if (!brandAuthorized) {
            checkPermission();
        } else {
            loadBrandList();
        }
    }

    /** AppBar滚动 */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the bar is fully expanded and negative while it collapses, so
        // pull-to-refresh works only at the very top.
        refreshLayout.setCanPullRefresh(verticalOffset >= 0);
        int offset = Math.max(-verticalOffset, 0);
        // Uses the behavior's own range until computeScrollRange has run.
        if (scrollRange == 0) {
            scrollRange = appBarLayout.getTotalScrollRange();
        }
        // Example: with scrollRange 1044 px and tabBarHeight 144 px, the sticky picker and the
        // horizontal-switch button appear once the header has moved 900 px or more. Before
        // onLoadFinished, tabBarHeight is 0, so the switch happens only at the full range.
        if (offset >= scrollRange - tabBarHeight) {
            stickyDateBrandView.setVisibility(View.VISIBLE);
            dateBrandView.setVisibility(View.GONE);
            if (!overlayShown) {
                horizontalSwitchView.setAlpha(0F);
                horizontalSwitchView.setVisibility(View.VISIBLE);
                horizontalSwitchView.animate().alpha(1F).setDuration(500L).setListener(null);
                overlayShown = true;
            }
        } else {
            overlayShown = false;
            stickyDateBrandView.setVisibility(View.GONE);
            dateBrandView.setVisibility(View.VISIBLE);
            horizontalSwitchView.setVisibility(View.GONE);
        }
        // Scrolling back down does not clear fullyCollapsed; only setAppBarExpanded resets it.
        if (appBarLayout.getTotalScrollRange() <= Math.abs(verticalOffset)) {
            fullyCollapsed = true;
        }
    }

    /** 顶部 tab 切换 */
    private void onTopTabSelected(ITabView tab, int position) {
        // Ignores selections made before any totals have loaded, and tabs without a view.
        if (totalNumMap == null || totalNumMap.keySet().size() < 1 || tab == null || tab.getTabView() == null) {
            return;
        }

        DiagnosisStateManager.getInstance().setRecyclerView(null);
        MerchandiseTotalNum dataList = (MerchandiseTotalNum) tab.getTabView().getTag();
        // The event is logged on every selection, including reselecting the current type, before
        // the early return below.
        if (dataList != null) {
            if ("1".equals(dataList.analysisType)) {//商品诊断（动销）
                CpProperty cpProperty = new CpProperty();
                cpProperty.put("place", !fullyCollapsed ? placeCode : "3");
                cpProperty.put("DownPart", "Transform");
                BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
                if (brandInfo != null) {
                    cpProperty.put("brand_sn", brandInfo.brandStoreSn);
                }
                CpEvent.trig("vos_salesDiagnosis_GoodsDiagnosis", cpProperty);
            } else {//商品诊断（流量）
                CpProperty cpProperty = new CpProperty();
                cpProperty.put("place", !fullyCollapsed ? placeCode : "3");
                cpProperty.put("DownPart", "flows");
                BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
                if (brandInfo != null) {
                    cpProperty.put("brand_sn", brandInfo.brandStoreSn);
                }
                CpEvent.trig("vos_salesDiagnosis_GoodsDiagnosis", cpProperty);
            }
            // Reselecting the current type keeps the existing tables and also skips the header
            // collapse at the end.
            if (dataList.analysisType.equals(DiagnosisStateManager.getInstance().getAnalysisType())) {
                return;
            }
            DiagnosisStateManager.getInstance().setAnalysisType(dataList.analysisType);
            // A type with no reasons clears the stored reason and shows the shared empty view.
            // removeAllViews detaches that view first if it is already shown, so it can be added
            // again.
            if (SDKUtils.isEmpty(dataList.dataList)) {
                DiagnosisStateManager.getInstance().setReasonType(null);
                DiagnosisStateManager.getInstance().setTotalNum(null);
                // 无数据
                contentLayout.removeAllViews();
                contentTabLayout.setVisibility(View.INVISIBLE);
                if (reasonDescView.getVisibility() == View.VISIBLE) {
                    reasonDescView.setVisibility(View.GONE);
                }
                contentLayout.addView(emptyContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                contentTabLayout.setVisibility(View.VISIBLE);
                String type = dataList.analysisType;
                // The stored reason becomes this type's first entry, through buildCenterTabs with
                // updateState true.
                List<TableViewFragment> tableViewFragments = createTableFragments(type, (MerchandiseTotalNum) totalNumMap.get(type));
                List<HomeCenterTabView> emBtn = buildCenterTabs((MerchandiseTotalNum) totalNumMap.get(dataList.analysisType), true);
                contentTabLayout.setUpFragmentAndTabData(getChildFragmentManager(), R.id.content_layout, tableViewFragments, emBtn);
            }
        }
        // Moves the header to the partly collapsed position described in setAppBarExpanded.
        setAppBarExpanded(false);
    }

    /**
     * Measures from the top of the sale view to the top of the reason tabs, plus the tab bar
     * height. Example: tabs at 900 px, sale view at 0 and tabBarHeight 144 give 1044. This
     * replaces any value the offset listener took from the behavior.
     */
    private void computeScrollRange() {
        scrollRange = contentTabLayout.getTop() - saleView.getTop() + tabBarHeight;
    }

    public static DiagnosisMainFragment newInstance(Intent intent) {
        return new DiagnosisMainFragment();
    }

    /**
     * Shows the chosen reason's description, logs the choice under the current analysis type, and
     * stores its reason type and total in the state manager, where onActivityResult reads them
     * back. Unlike top tab events, the place sent here is placeCode even when fully collapsed.
     */
    private void onCenterTabSelected(ITabView tab) {
        if (tab != null && tab.getTabView() != null) {
            MerchandiseTotalNum.MerchandiseNum merchandiseNum = (MerchandiseTotalNum.MerchandiseNum) tab.getTabView().getTag();
            if (merchandiseNum != null) {
                if (!TextUtils.isEmpty(merchandiseNum.reasonTypeDesc)) {
                    reasonDescView.setVisibility(View.VISIBLE);
                    reasonDescView.setText(merchandiseNum.reasonTypeDesc);
                } else {
                    reasonDescView.setVisibility(View.GONE);
                    reasonDescView.setText("");
                }
                if ("1".equals(DiagnosisStateManager.getInstance().getAnalysisType())) {//商品诊断（动销）
                    CpProperty cpProperty = new CpProperty();
                    cpProperty.put("place", placeCode);
                    cpProperty.put("DownReason", merchandiseNum.reasonType);
                    cpProperty.put("DownPart", "Transform");
                    cpProperty.put("AorV", "A");
                    BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
                    if (brandInfo != null) {
                        cpProperty.put("brand_sn", brandInfo.brandStoreSn);
                    }
                    CpEvent.trig("vos_salesDiagnosis_GoodsReason", cpProperty);
                } else {//商品诊断（流量）
                    CpProperty cpProperty = new CpProperty();
                    cpProperty.put("place", placeCode);
                    cpProperty.put("DownReason", merchandiseNum.reasonType);
                    cpProperty.put("DownPart", "flows");
                    cpProperty.put("AorV", "A");
                    BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
                    if (brandInfo != null) {
                        cpProperty.put("brand_sn", brandInfo.brandStoreSn);
                    }
                    CpEvent.trig("vos_salesDiagnosis_GoodsReason", cpProperty);
                }
                DiagnosisStateManager.getInstance().setReasonType(merchandiseNum.reasonType);
                DiagnosisStateManager.getInstance().setTotalNum(merchandiseNum.totalNum);
            }
        }
    }

    /**
     * First step of the load chain. A non-empty config list for these keys marks the account
     * authorized and moves on to loadBrandList. An empty list shows the not-authorized instruction
     * and hides the picker and content. A failure shows the error layout, whose click leads back
     * here through onPermissionClick.
     */
    private void checkPermission() {
        SimpleProgressDialog.show(getActivity());
        CommonPresenter commonPresenter = new CommonPresenter(getActivity());
        commonPresenter.setDataListener(new CommonPresenter.DataListener() {
            @Override
            public void onDataLoaded(List conisgList) {
                SimpleProgressDialog.dismiss();
                errorLayout.setVisibility(View.GONE);
                if (!PreCondictionChecker.isNotEmpty(conisgList)) {
                    brandAuthorized = false;
                    instructionText.setText("当前账号未授权，快联系主账号授权吧～");
                    instructionLayout.setVisibility(View.VISIBLE);
                    dateBrandView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    instructionLayout.setVisibility(View.GONE);
                    brandAuthorized = true;
                    loadBrandList();
                }
            }

            @Override
            public void onDataFailed(Exception e, String msg) {
                SimpleProgressDialog.dismiss();
                brandAuthorized = false;
                instructionLayout.setVisibility(View.GONE);
                dateBrandView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
        commonPresenter.loadUrls("operation.salesDiagnosis", "goToOperationDiagnosis");
    }

    /**
     * Second step: loads the brands, stores them in the state manager and hands them to
     * chooseBrand. An empty list shows the no-brand instruction. A failure shows the error layout
     * while brandAuthorized stays true, so a retry returns here.
     */
    private void loadBrandList() {
        CommonPresenter commonPresenter = new CommonPresenter(getActivity());
        SimpleProgressDialog.show(getActivity());
        commonPresenter.setListListener(new CommonPresenter.ListListener() {
            @Override
            public void onListLoaded(List list) {
                SimpleProgressDialog.dismiss();

                if (list == null || list.isEmpty()) {
                    instructionText.setText("当前账号未绑定品牌，快联系主账号绑定吧～");
                    instructionLayout.setVisibility(View.VISIBLE);
                    dateBrandView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    refreshLayout.refreshComplete();
                } else {
                    DiagnosisStateManager.getInstance().setBrandList(list);
                    chooseBrand(list);
                }
            }

            @Override
            public void onListFailed(Exception e, String msg) {
                SimpleProgressDialog.dismiss();
                errorLayout.setVisibility(View.VISIBLE);
                instructionLayout.setVisibility(View.GONE);
                dateBrandView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
            }
        });
        commonPresenter.loadConfigWithFlag(true);
    }

    /**
     * Clears the stored analysis type, reason type, total and recycler view, so the totals
     * callback sets them afresh through buildTopTabs and buildCenterTabs. Hyphens are removed from
     * the picker date, then both requests are sent one after the other. The progress dialog is
     * dismissed in onOverviewLoaded or onQueryDiagnosisMerchandiseTotalNumFail. When the date is
     * empty nothing is requested, although the layouts are still reset.
     */
    private void loadDiagnosisData() {
        String date = dateBrandView.getCurrentDate();
        refreshLayout.refreshComplete();
        refreshLayout.setVisibility(View.VISIBLE);
        // The scrolling picker is shown again only when the sticky one is not standing in for it.
        if (stickyDateBrandView.getVisibility() == View.GONE) {
            dateBrandView.setVisibility(View.VISIBLE);
        }
        instructionLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(date)) {
            DiagnosisStateManager.getInstance().setRecyclerView(null);
            DiagnosisStateManager.getInstance().setAnalysisType(null);
            DiagnosisStateManager.getInstance().setReasonType(null);
            DiagnosisStateManager.getInstance().setTotalNum(null);
            String stringDate = date.replaceAll("-", "");
            SimpleProgressDialog.show(getActivity());
            diagnosisPresenter.loadOverview(stringDate);
            diagnosisPresenter.loadMerchandiseTotalNum(stringDate);
        }
    }

    /**
     * Asks for the latest date that has data. A failure passes null, which initDatePickers turns
     * into the previous day.
     */
    private void loadMaxDate() {
        CommonPresenter commonPresenter = new CommonPresenter(getActivity());
        commonPresenter.setLatestDateListener(new CommonPresenter.LatestDateListener() {
            @Override
            public void onLatestDateLoaded(String date) {
                initDatePickers(date);
            }

            @Override
            public void onLoadFailed() {
                initDatePickers(null);
            }
        });
        commonPresenter.loadLatestDate("salesDiagnosis");
    }

    /**
     * Picks the brand to diagnose: the app's current brand if the list contains it, otherwise the
     * brand saved for this page if the list still contains it, otherwise the first brand. Example:
     * a current brand missing from the list and no saved brand gives brands.get(0). The list must
     * be non-empty, which loadBrandList checks. The choice is saved under DIAGNOSIS_BRAND_INFO,
     * the key the event logging reads.
     */
    private void chooseBrand(List<BrandInfo> brands) {
        BrandInfo currentBrand = ModelUtils.getModel(getActivity(), PreferencesUtils.CURRENT_BRAND_INFO, BrandInfo.class);
        BrandInfo diagnosisBrand = null;
        if (currentBrand != null) {
            if (ModelUtils.isExistCurrentBrand(brands, currentBrand.brandStoreSn)) {
                diagnosisBrand = currentBrand;
            } else {
                diagnosisBrand = ModelUtils.getModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
                if (diagnosisBrand == null) {
                    diagnosisBrand = brands.get(0);
                } else if (!ModelUtils.isExistCurrentBrand(brands, diagnosisBrand.brandStoreSn)) {
                    diagnosisBrand = brands.get(0);
                }
            }
        } else {
            diagnosisBrand = ModelUtils.getModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
            if (diagnosisBrand == null) {
                diagnosisBrand = brands.get(0);
            } else if (!ModelUtils.isExistCurrentBrand(brands, diagnosisBrand.brandStoreSn)) {
                diagnosisBrand = brands.get(0);
            }
        }

        ModelUtils.saveModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, JsonUtils.parseObj2Json(diagnosisBrand));
        dateBrandView.selectedBrand(diagnosisBrand);
        stickyDateBrandView.selectedBrand(diagnosisBrand);
        // Third step: continues to the date lookup.
        loadMaxDate();
    }

    /**
     * The presenter receives this fragment both as its listener and as its view, so all its
     * results return to the callbacks here. The watermark is drawn only when a user id is known.
     */
    private void initPresenterAndWatermark() {
        diagnosisPresenter = new DiagnosisPresenter(getActivity(), this);
        diagnosisPresenter.setView(this);
        String userId = CommonsConfig.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            List<String> userIds = new ArrayList<>();
            userIds.add(userId);
            watermarkView.setBackgroundDrawable(new WaterMarkBg(getActivity(), userIds, -30, 12));
        }
    }

    /**
     * Both event registrations, this one and GoToTopEvent in onCreateView, are undone in
     * onDestroy. refreshLayout must already be found, because its refresh listener is set here.
     */
    private void registerListeners() {
        VipEventbus.getDefault().register(this, SwitchStoreSuccessEvent.class);
        horizontalSwitchView.setOnClickListener(DiagnosisMainFragment.this::onHorizontalSwitchClick);
        rotateScreenView.setOnClickListener(DiagnosisMainFragment.this::onRotateScreenClick);
        refreshLayout.setRefreshListener(DiagnosisMainFragment.this::onRefresh);
        errorLayout.setOnClickListener(DiagnosisMainFragment.this::onPermissionClick);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) DiagnosisMainFragment.this::onAppBarOffsetChanged);
        topTabLayout.setOnTopTabSelectedListener(DiagnosisMainFragment.this::onTopTabSelected);
        contentTabLayout.addOnTabSelectedListener(new VipTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabClick(ITabView tdv, int position) {
                // A tab click collapses the header to the partial position; a selection change
                // updates the description, logs the choice and stores the reason.
                DiagnosisStateManager.getInstance().setRecyclerView(null);
                setAppBarExpanded(false);
            }

            @Override
            public void onTabSelected(ITabView tdv, int position) {
                DiagnosisStateManager.getInstance().setRecyclerView(null);
                onCenterTabSelected(tdv);
            }
        });
    }

    /**
     * Runs after every presenter callback. The scroll range is computed in a post so the tab and
     * sale view positions come from the finished layout.
     */
    private void onLoadFinished() {
        refreshLayout.refreshComplete();
        tabBarHeight = SDKUtils.dip2px(getActivity(), 48F);
        appBarLayout.post(DiagnosisMainFragment.this::computeScrollRange);
    }

    @Override
    public void onOverviewLoaded(SalesDiagnosisOverview overview) {
        SimpleProgressDialog.dismiss();
        if (overview != null) {
            saleView.setUpSalesDiagnosisOverviewData(overview);
            String date = dateBrandView.getCurrentDate();
            if (!TextUtils.isEmpty(date)) {
                String replaceStr = date.replaceAll("-", "");
                // The change type follows the sign of the sales change text: "+3.2%" gives "1",
                // and anything else, such as "-1.0%", gives "2".
                String changeType = overview.actualSalesChangeRateStr.startsWith("+") ? "1" : "2";
                // The metric request goes out only after the overview has arrived, because it
                // needs this change type.
                diagnosisPresenter.loadChangeMetric(replaceStr, changeType);
            }
        }
        onLoadFinished();
    }

    @Override
    public void onOverviewFailed(Exception e, String msg) {
        // Both sections are cleared, since the metric request is never sent without an overview.
        saleView.setUpSalesDiagnosisOverviewData(null);
        saleView.setUpSalesChangeMajorMetricData(null);
        onLoadFinished();
        ToastManager.show(getActivity(), "销售归因请求失败");
    }

    /**
     * Drops categories that lack a name, a change or a change rate. Example: three categories, one
     * with an empty rate, leave two shown. If none remain, the list is set to null rather than
     * left empty.
     */
    @Override
    public void onChangeMetricLoaded(SalesChangeMajorMetric sm) {
        if (sm == null || SDKUtils.isEmpty(sm.categoryList)) {
            saleView.setUpSalesChangeMajorMetricData(sm);
        } else {
            List<SalesChangeMajorMetric.CategoryList> categoryLists = new ArrayList<>();
            for (SalesChangeMajorMetric.CategoryList categoryList : sm.categoryList) {
                if (TextUtils.isEmpty(categoryList.dimName)
                        || TextUtils.isEmpty(categoryList.metricDataChangeStr)
                        || TextUtils.isEmpty(categoryList.metricDataChangeRateStr)) {
                    continue;
                }
                categoryLists.add(categoryList);
            }
            if (!SDKUtils.isEmpty(categoryLists)) {
                sm.categoryList = categoryLists;
                saleView.setUpSalesChangeMajorMetricData(sm);
            } else {
                sm.categoryList = null;
                saleView.setUpSalesChangeMajorMetricData(sm);
            }
        }

        onLoadFinished();
    }

    @Override
    public void onChangeMetricFailed(Exception e, String msg) {
        saleView.setUpSalesChangeMajorMetricData(null);
        ToastManager.show(getActivity(), "销售变化主因查询失败");
        onLoadFinished();
    }

    /**
     * Records the picked date in the state manager and on both pickers, expands the header, and
     * reloads when the date is non-empty. The event is logged either way.
     */
    @Override
    public void onDateSelected(String month, int hour, int min, int sec) {
        DiagnosisStateManager.getInstance().setCurrentDate(month);
        dateBrandView.refreshDate(month);
        stickyDateBrandView.refreshDate(month);
        setAppBarExpanded(true);
        if (!TextUtils.isEmpty(month)) {
            loadDiagnosisData();
        }
        CpProperty cpProperty = new CpProperty();
        BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if (brandInfo != null) {
            cpProperty.put("brand_sn", brandInfo.brandStoreSn);
        }
        CpEvent.trig("vos_salesDiagnosis_timeChange", cpProperty);
    }

    /**
     * Both pickers re-read the brand, then everything reloads for the current picker date with the
     * header expanded.
     */
    @Override
    public void onBrandSelected(String brandName) {
        dateBrandView.refreshBrand();
        stickyDateBrandView.refreshBrand();
        loadDiagnosisData();
        setAppBarExpanded(true);
        CpProperty cpProperty = new CpProperty();
        BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if (brandInfo != null) {
            cpProperty.put("brand_sn", brandInfo.brandStoreSn);
        }
        CpEvent.trig("vos_salesDiagnosis_brandChange", cpProperty);
    }

    /**
     * Expanding sets the offset to 0 and resets placeCode and fullyCollapsed. Collapsing leaves
     * 106dp of the range unscrolled: with scrollRange 1044 px and 106dp as 318 px, the offset
     * becomes -726. It returns early when the offset already equals the full range. In both cases
     * pull-to-refresh is switched off until the offset listener sees the top again. Nothing
     * happens when the behavior is not an AppBarLayout.Behavior.
     */
    public void setAppBarExpanded(boolean expanded) {
        CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = clp.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            if (expanded) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
                placeCode = "1";
                fullyCollapsed = false;
            } else {
                int currVerticalOffset = Math.abs(appBarLayoutBehavior.getTopAndBottomOffset());
                if (currVerticalOffset == scrollRange) {
                    return;
                }
                placeCode = "2";
                fullyCollapsed = false;
                appBarLayoutBehavior.setTopAndBottomOffset(-(scrollRange - SDKUtils.dip2px(106.0F)));
            }
            refreshLayout.setCanPullRefresh(false);
        }
    }

    /**
     * Handles the return from the horizontal screen (request code 1). If the date and brand are
     * unchanged, it restores the analysis type and reason from the state manager. Otherwise it
     * reloads the overview and rebuilds the tabs from the totals map held in the state manager,
     * without sending a new totals request. Results other than OK go straight to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == 1) {// 横屏查看
            BrandInfo brandInfo = ModelUtils.getModel(getContext(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
            // Unchanged means the state date equals the picker date, and the saved brand's name
            // equals the picker's brand text or no brand is saved.
            if (dateBrandView.getCurrentDate().equals(DiagnosisStateManager.getInstance().getCurrentDate())
                    && (brandInfo == null || brandInfo.brandStoreName.equals(dateBrandView.getBrandTextString()))) {
                ITabView topTabView = topTabLayout.getCurrentTab();
                if (topTabView != null && topTabView.getTabView() != null && topTabView.getTabView().getTag() != null) {
                    MerchandiseTotalNum topTabData = (MerchandiseTotalNum) topTabView.getTabView().getTag();

                    // contentTab 的选中需要延迟一定时间才能生效
                    topTabLayout.setUpSelectPosition(DiagnosisStateManager.getInstance().getAnalysisType());
                    if (topTabData.analysisType.equals(DiagnosisStateManager.getInstance().getAnalysisType())) {
                        // 同一种商品诊断的情况下，无需更新topTab的fragment，直接centerTab选中即可实现刷新内容
                        contentTabLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Matches by reason type, so the stored reason is found at
                                // whatever position it now has.
                                selectReasonTab(DiagnosisStateManager.getInstance().getReasonType());
                                setAppBarExpanded(false);
                            }
                        }, 200);
                    } else {
                        // 不同类型的商品诊断切换时，会直接创建 tab fragment 来设置数据
                        contentTabLayout.setVisibility(View.VISIBLE);
                        // These tables still use the date in dateBrandView, which this branch
                        // leaves as it is.
                        List<TableViewFragment> tableViewFragments = createTableFragments(DiagnosisStateManager.getInstance().getAnalysisType(), (MerchandiseTotalNum) totalNumMap.get(DiagnosisStateManager.getInstance().getAnalysisType()));
                        List<HomeCenterTabView> emBtn = buildCenterTabs((MerchandiseTotalNum) totalNumMap.get(DiagnosisStateManager.getInstance().getAnalysisType()), false);
                        // Read first: setting up the tabs selects tab 0, which stores its reason.
                        String reasonType = DiagnosisStateManager.getInstance().getReasonType();
                        contentTabLayout.setUpFragmentAndTabData(getChildFragmentManager(), R.id.content_layout, tableViewFragments, emBtn);
                        // 延迟更新tab选中
                        contentTabLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectReasonTab(reasonType);
                                setAppBarExpanded(false);
                            }
                        }, 200);
                    }
                }
            } else {
                String date = DiagnosisStateManager.getInstance().getCurrentDate();//品牌或者日期切换了则刷新
                // The tables below ask for the date that dateBrandView shows, so it takes the new one first.
                dateBrandView.setCurrentDate(DiagnosisStateManager.getInstance().getCurrentDate());
                stickyDateBrandView.setCurrentDate(DiagnosisStateManager.getInstance().getCurrentDate());
                refreshLayout.refreshComplete();
                // Only the overview is requested here; the totals come from the state manager
                // below, and the metric request follows in onOverviewLoaded.
                if (!TextUtils.isEmpty(date)) {
                    String stringDate = date.replaceAll("-", "");
                    SimpleProgressDialog.show(getActivity());
                    diagnosisPresenter.loadOverview(stringDate);
                }
                setAppBarExpanded(true);
                // 品牌或日期发生变化时，进行全量刷新，成员变量 totalNumMap 需要更新，根据 totalNumMap 设置顶部tab
                ITabView topTabView = topTabLayout.getCurrentTab();
                // Tabs are rebuilt only when a top tab exists and the state holds a non-empty
                // totals map.
                if (topTabView != null && topTabView.getTabView() != null && topTabView.getTabView().getTag() != null) {
                    MerchandiseTotalNum topTabData = (MerchandiseTotalNum) topTabView.getTabView().getTag();
                    if (DiagnosisStateManager.getInstance().getTotalNumMap() != null && !DiagnosisStateManager.getInstance().getTotalNumMap().isEmpty()) {
                        totalNumMap = DiagnosisStateManager.getInstance().getTotalNumMap();
                        // Arguments are evaluated left to right, so buildTopTabs resets the stored
                        // analysis type to its default before it is read, both for the selection
                        // here and on the next line.
                        topTabLayout.setUpData(buildTopTabs(totalNumMap), DiagnosisStateManager.getInstance().getAnalysisType());
                        String type = DiagnosisStateManager.getInstance().getAnalysisType();
                        MerchandiseTotalNum dataList = (MerchandiseTotalNum) totalNumMap.get(type);
                        if (dataList != null && SDKUtils.isEmpty(dataList.dataList)) {
                            DiagnosisStateManager.getInstance().setReasonType(null);
                            DiagnosisStateManager.getInstance().setTotalNum(null);
                            // 无数据
                            contentLayout.removeAllViews();
                            if (reasonDescView.getVisibility() == View.VISIBLE) {
                                reasonDescView.setVisibility(View.GONE);
                            }
                            contentTabLayout.setVisibility(View.INVISIBLE);
                            contentLayout.addView(emptyContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        } else {
                            List<TableViewFragment> tableViewFragments = createTableFragments(type, dataList);
                            List<HomeCenterTabView> emBtn = buildCenterTabs(dataList, false);
                            // Read first: setting up the tabs selects tab 0, which stores its reason.
                            String reasonType = DiagnosisStateManager.getInstance().getReasonType();
                            contentTabLayout.setUpFragmentAndTabData(getChildFragmentManager(), R.id.content_layout, tableViewFragments, emBtn);
                            // Selected at once here, without the delay used in the unchanged
                            // branch.
                            selectReasonTab(reasonType);
                        }
                        onLoadFinished();
                    }
                }
            }
        }

        // 横屏选择的日期与品牌同步到当前页
        dateBrandView.refreshBrand();
        stickyDateBrandView.refreshBrand();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_diagnosis_main, container, false);
        dateBrandView = rootView.findViewById(R.id.date_layout);
        stickyDateBrandView = rootView.findViewById(R.id.tab_child_backup);
        contentTabLayout = rootView.findViewById(R.id.tab_child);
        topTabLayout = rootView.findViewById(R.id.choose_sort_layout);
        appBarLayout = rootView.findViewById(R.id.appbar);
        horizontalSwitchView = rootView.findViewById(R.id.iv_horizontal_switch);
        rotateScreenView = rootView.findViewById(R.id.rotate_screen);
        statusBarView = rootView.findViewById(R.id.status_bar);
        saleView = rootView.findViewById(R.id.sale_view);
        contentLayout = rootView.findViewById(R.id.content_layout);
        instructionLayout = rootView.findViewById(R.id.fl_diagnosis_instruction);
        instructionText = rootView.findViewById(R.id.tv_diagnosis_instruction);
        errorLayout = rootView.findViewById(R.id.error_layout);
        reasonDescView = rootView.findViewById(R.id.reason_desc);
        watermarkView = rootView.findViewById(R.id.mark_view);
        permissionIcon = rootView.findViewById(R.id.salesdiagnosis_permission);

        TextView errorTextView = errorLayout.findViewById(R.id.tv_network_error);
        String error = "当前网络不可用，请" + " 刷新 " + " 后重试";
        SpannableStringBuilder errorBuilder = new SpannableStringBuilder(error);
        // The span covers the word and its two surrounding spaces, since the marker is four
        // characters long.
        int startIndex = error.indexOf(" 刷新 ");
        errorBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue)), startIndex, startIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorTextView.setText(errorBuilder);

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyLayout.setBackgroundColor(ColorUtils.getColor(R.color.white));
        TextView emptyText = emptyLayout.findViewById(R.id.empty_text);
        ImageView imageView = emptyLayout.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.icon_vos_permissiondenied_big);
        emptyText.setText("客服用户无相关权限");

        // Inflated once without a parent and reused by every empty state; each add is preceded by
        // removeAllViews on contentLayout.
        emptyContentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dia_empty, null);
        dateBrandView.setOnDateBrandSelectedListener(this);
        stickyDateBrandView.setOnDateBrandSelectedListener(this);
        stickyDateBrandView.setDate_lineVisible(View.GONE);
        // The state starts at the previous day; the pickers get their own dates later, in
        // initDatePickers.
        DiagnosisStateManager.getInstance().setCurrentDate(DateTransUtil.getPreDayDate(Calendar.getInstance().getTimeInMillis()));
        GlideUtils.loadRoundCircleImage(getActivity(), R.drawable.img_salesdiagnosis_instruction, permissionIcon, SDKUtils.dip2px(16.0F), RoundedCornersTransformation.CornerType.TOP);
        setupStatusBar();
        // Posted so the behavior is read after the app bar has been laid out.
        appBarLayout.post(DiagnosisMainFragment.this::setupAppBarDrag);
        // Must be found before registerListeners, which attaches the refresh listener to it.
        refreshLayout = rootView.findViewById(R.id.ptr_layout);
        VipEventbus.getDefault().register(this, GoToTopEvent.class);
        registerListeners();
        // Accounts whose CHAT_ACCOUNT value is "1" see only the no-permission layout: no request
        // is made and the presenter is never created.
        if (TextUtils.equals("1", PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class))) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            checkPermission();
            // diagnosisPresenter is first used in loadDiagnosisData, at the end of the chain that
            // checkPermission starts.
            initPresenterAndWatermark();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both pickers and removes the two event registrations made in onCreateView and
        // registerListeners.
        if (dateBrandView != null) {
            dateBrandView.onDestroy();
        }
        if (stickyDateBrandView != null) {
            stickyDateBrandView.onDestroy();
        }
        VipEventbus.getDefault().unregister(this, GoToTopEvent.class);
        VipEventbus.getDefault().unregister(this, SwitchStoreSuccessEvent.class);
    }

    /** 回到顶部事件 */
    public void onEventMainThread(GoToTopEvent event) {
        // Expands first, then collapses to the partial position on a later frame, so placeCode
        // ends at "2" and fullyCollapsed at false.
        setAppBarExpanded(true);
        stickyDateBrandView.setVisibility(View.GONE);
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                setAppBarExpanded(false);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Logs a page entry whenever the fragment is visible here; the brand property is attached
        // only when a brand has been saved.
        if (isFragmentVisible(this)) {
            CpPage page = new CpPage(getActivity(), "vos_page_salesDiagnosis");
            CpProperty cpProperty = new CpProperty();
            BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
            if (brandInfo != null) {
                cpProperty.put("brand_sn", brandInfo.brandStoreSn);
                CpPage.property(page, cpProperty);
            }
            CpPage.enter(page);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Hides the type tabs, reason tabs and rotate button and shows the empty view; the overview
     * section is left to its own callbacks.
     */
    @Override
    public void onQueryDiagnosisMerchandiseTotalNumFail(Exception e, String msg) {
        SimpleProgressDialog.dismiss();
        topTabLayout.setVisibility(View.GONE);
        rotateScreenView.setVisibility(View.GONE);
        contentTabLayout.setVisibility(View.GONE);
        contentLayout.removeAllViews();
        contentLayout.addView(emptyContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onLoadFinished();
    }

    /**
     * Stores the map in the state manager and in the field before buildTopTabs, which reads the
     * field and sets the default type. Example: a map with only "2" makes the type "2", and its
     * entries become reason tabs with the first one stored. A type with an empty list shows the
     * empty view. A missing type falls to the else branch, where both builders return empty lists.
     */
    @Override
    public void onQueryDiagnosisMerchandiseTotalNumSuccess(Map totalNum) {
        topTabLayout.setVisibility(View.VISIBLE);
        contentTabLayout.setVisibility(View.VISIBLE);
        rotateScreenView.setVisibility(View.VISIBLE);
        DiagnosisStateManager.getInstance().setTotalNumMap(totalNum);
        totalNumMap = totalNum;
        topTabLayout.setUpData(buildTopTabs(totalNum), 0);
        String type = DiagnosisStateManager.getInstance().getAnalysisType();
        MerchandiseTotalNum dataList = (MerchandiseTotalNum) totalNum.get(type);
        if (dataList != null && SDKUtils.isEmpty(dataList.dataList)) {
            // 无数据
            contentLayout.removeAllViews();
            contentTabLayout.setVisibility(View.INVISIBLE);
            if (reasonDescView.getVisibility() == View.VISIBLE) {
                reasonDescView.setVisibility(View.GONE);
            }
            contentLayout.addView(emptyContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            contentTabLayout.setVisibility(View.VISIBLE);

            List<TableViewFragment> tableViewFragments = createTableFragments(type, dataList);
            List<HomeCenterTabView> emBtn = buildCenterTabs(dataList, true);
            contentTabLayout.setUpFragmentAndTabData(getChildFragmentManager(), R.id.content_layout, tableViewFragments, emBtn);
        }

        onLoadFinished();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs the same page entry as onHiddenChanged, for a fragment that is already visible when
        // it starts.
        if (isFragmentVisible(this)) {
            CpPage page = new CpPage(getActivity(), "vos_page_salesDiagnosis");
            CpProperty cpProperty = new CpProperty();
            BrandInfo brandInfo = ModelUtils.getModel(getActivity(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
            if (brandInfo != null) {
                cpProperty.put("brand_sn", brandInfo.brandStoreSn);
                CpPage.property(page, cpProperty);
            }
            CpPage.enter(page);
        }
    }

    /**
     * A store switch seen earlier restarts the whole chain from checkPermission the next time the
     * page becomes visible. The flag is cleared first, so this runs once per switch.
     */
    @Override
    protected void onVisibleAgain() {
        if (pendingStoreSwitch) {
            this.pendingStoreSwitch = false;
            this.checkPermission();
        }
    }

    /** 切换门店后做标记，再次可见时重新加载权限和品牌列表 */
    public void onEventMainThread(SwitchStoreSuccessEvent event) {
        pendingStoreSwitch = true;
    }
}
