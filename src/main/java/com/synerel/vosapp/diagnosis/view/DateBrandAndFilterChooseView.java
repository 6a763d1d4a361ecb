/*
 * Header bar for the sales diagnosis screen that lets the user pick a day, a brand and a
 * drill-down filter made of an analysis type and a reason type, and reports each resulting choice
 * to an OnDateBrandFilterSelectedListener. Construction restores the date, analysis type and
 * reason type from DiagnosisStateManager, then wires the click handlers. A date or brand change
 * shows a progress dialog and asks DiagnosisPresenter to reload merchandise totals for
 * mCurrentDay. The presenter answers through the two MerchandiseListener callbacks, which pick a
 * default filter, write it back to DiagnosisStateManager and refresh the filter popup.
 * initBrandList reuses the totals cached in DiagnosisStateManager when they are present and
 * reloads otherwise.
 */
package com.synerel.vosapp.diagnosis.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.ChooseBrandPopupWindow;
import com.ralvevo.jalsalia.commons.ui.commonview.DateChooseView;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.diagnosis.R;
import com.synerel.vosapp.diagnosis.model.MerchandiseTotalNum;

import com.synerel.vosapp.diagnosis.DiagnosisStateManager;
import app.diagnosis.presenter.DiagnosisPresenter;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 日期和品牌选择
 */
public class DateBrandAndFilterChooseView extends RelativeLayout implements DiagnosisPresenter.MerchandiseListener {
    private Context mContext;
    private DateChooseView dateChooseView;
    private FrameLayout flBrandLayout;
    private FrameLayout flFilterLayout;
    private TextView tvBrand;
    private TextView tvFilter;
    private TextView rotateScreen;
    private View pop_line;//popwindow指向线
    private OnDateBrandFilterSelectedListener onDateBrandFilterSelectedListener;
    /**
     * Built in initView with this view as its listener, so every load started here ends in
     * onQueryDiagnosisMerchandiseTotalNumSuccess or onQueryDiagnosisMerchandiseTotalNumFail below.
     */
    private DiagnosisPresenter dateBrandFilterPresenter;//诊断商品数量接口对象

    /**
     * Key into the totals map. It starts at "1" and may be replaced by the stored state, a filter
     * pick or a load result; the load-result branches only assign "1" or "2".
     */
    private String analysisType = "1";
    /**
     * Null until it is restored or chosen. A load whose chosen entry has an empty dataList sets it
     * back to null, meaning no reason is selected.
     */
    private String reasonType;

    private List<MerchandiseTotalNum> topTabModles;

    /**
     * Always digits only: either built from the picker's year, month and day, or taken from a
     * dashed date string with every '-' removed.
     */
    private String mCurrentDay;// 当前选择日期(yyyyMMdd)
    /**
     * Created lazily on the first filter tap with the data held at that moment, then reused. Later
     * loads push new data into it through refresh.
     */
    private FilterPopupWindow filterPopWindow;//下钻筛选弹框

    /**
     * Latest totals keyed by analysis type. The same map is also handed to DiagnosisStateManager
     * so initBrandList can reuse it.
     */
    private Map<String, MerchandiseTotalNum> mDatas;//回调数据
    /**
     * Entry of mDatas for the current analysisType. It is passed to the popup on creation and
     * replaced by filter picks and loads.
     */
    private MerchandiseTotalNum leftCurrent;// 分析原因回调实体

    public DateBrandAndFilterChooseView(Context context) {
        this(context, null);
    }

    public DateBrandAndFilterChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first because initData attaches listeners to views it looks up. initView
     * also restores mCurrentDay, so any later load already has a day to use.
     */
    public DateBrandAndFilterChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initData();
    }

    private void initView(Context context) {
        mContext = context;
        dateBrandFilterPresenter = new DiagnosisPresenter(mContext, this);
        LayoutInflater.from(context).inflate(R.layout.layout_date_brand_filter, this);
        rotateScreen = findViewById(R.id.rotate_screen);
        dateChooseView = (DateChooseView) this.findViewById(R.id.date_choose_view);
        pop_line = findViewById(R.id.pop_line);

        flBrandLayout = (FrameLayout) this.findViewById(R.id.fl_brand_layout);
        tvBrand = (TextView) this.findViewById(R.id.tv_brand);
        flFilterLayout = (FrameLayout) this.findViewById(R.id.fl_filter_layout);
        tvFilter = (TextView) this.findViewById(R.id.tv_filter);

        // Needs dateChooseView found above, because it sets the max, min and current dates on it.
        initDateBrandView();//初始化状态
    }

    /**
     * Only attaches handlers; no load starts here.
     */
    private void initData() {
        flBrandLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrandDialog();
            }
        });

        flFilterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //筛选框显示隐藏
                if (filterPopWindow != null && filterPopWindow.isShowing()) {
                    // A second tap on the filter box closes the popup. The colour is reset here,
                    // and the dismiss listener resets it too.
                    filterPopWindow.dismiss();
                    tvFilter.setTextColor(getResources().getColor(R.color._222222));
                } else {
                    tvFilter.setTextColor(getResources().getColor(R.color.vos_blue));

                    if (filterPopWindow == null) {
                        filterPopWindow = new FilterPopupWindow(getContext(), mDatas, analysisType, reasonType, leftCurrent);
                    }

                    // The filter listener and dismiss listener below are set again on every open,
                    // after the popup is shown.
                    filterPopWindow.showAtAnchor(getWidth(), pop_line);

                    filterPopWindow.setListener(new FilterPopupWindow.OnFilterSelectListener() {
                        @Override
                        public void onSelect(String mAnalysisType, String reason, MerchandiseTotalNum leftCurrent, MerchandiseTotalNum.MerchandiseNum rightCurrent) {

                            // 选择未变化时不处理
                            if (analysisType.equals(mAnalysisType) && TextUtils.equals(reasonType, reason)) {
                                // Compared against the fields before they are updated below, so
                                // picking the current pair again logs nothing and fires no
                                // callback.
                                return;
                            }
                            // Both branches fire the same event; analysis type "1" is tagged
                            // "Transform" and any other type is tagged "flows".
                            if ("1".equals(mAnalysisType)) {
                                CpProperty cpProperty_click = new CpProperty();
                                cpProperty_click.put("Transform", "1");
                                cpProperty_click.put("DownReason", reason);
                                BrandInfo brandInfo = ModelUtils.getModel(getContext(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
                                if (brandInfo != null)
                                    cpProperty_click.put("brand_sn", brandInfo.brandStoreSn);
                                CpEvent.trig("vos_salesDiagnosis_acrossReason", cpProperty_click);
                            } else {
                                CpProperty cpProperty_click = new CpProperty();
                                cpProperty_click.put("flows", "1");
                                cpProperty_click.put("DownReason", reason);
                                BrandInfo brandInfo = ModelUtils.getModel(getContext(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
                                if (brandInfo != null)
                                    cpProperty_click.put("brand_sn", brandInfo.brandStoreSn);
                                CpEvent.trig("vos_salesDiagnosis_acrossReason", cpProperty_click);
                            }

                            // The event above is logged even when either side is null, but state
                            // changes only when both are given. Unlike a load result, this pick is
                            // not written to DiagnosisStateManager here.
                            if (rightCurrent != null && leftCurrent != null) {
                                // The lambda parameter leftCurrent shadows the field, hence the
                                // qualified assignment below. analysisType comes from the field
                                // that initBrandList or a load result wrote onto the entry.
                                analysisType = leftCurrent.analysisType;
                                DateBrandAndFilterChooseView.this.leftCurrent = leftCurrent;

                                reasonType = rightCurrent.reasonType;
                                setUpFilterData(leftCurrent, rightCurrent);

                                if (onDateBrandFilterSelectedListener != null) {
                                    // reasonTypeDesc is reported as the reason name.
                                    onDateBrandFilterSelectedListener.onFilterSelected(mCurrentDay, analysisType, reasonType, rightCurrent.reasonTypeDesc, rightCurrent.totalNum);
                                }
                            }
                        }
                    });

                    filterPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            tvFilter.setTextColor(getResources().getColor(R.color._222222));
                        }
                    });
                }
            }
        });

        dateChooseView.setOnDialogSelectedListener(new DateChooseView.OnDialogSelectedListener() {
            @Override
            public void onSelected(String resultStr, int year, int month, int day) {
                // Year, then month and day each passed through addZero, are joined into the
                // digit-only form. The dashed resultStr is stored separately so initDateBrandView
                // can restore it.
                mCurrentDay = String.valueOf(year) + DateTransUtil.addZero(month) + DateTransUtil.addZero(day);
                DiagnosisStateManager.getInstance().setSelectedDate(resultStr);
                SimpleProgressDialog.show(getContext());
                // The result arrives asynchronously in the MerchandiseListener callbacks, which
                // choose a new default filter.
                dateBrandFilterPresenter.loadMerchandiseTotalNum(mCurrentDay);

                CpProperty cpProperty_click = new CpProperty();
                BrandInfo brandInfo = ModelUtils.getModel(getContext(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
                if (brandInfo != null)
                    cpProperty_click.put("brand_sn", brandInfo.brandStoreSn);
                CpEvent.trig("vos_salesDiagnosis_timeChange", cpProperty_click);

            }

            @Override
            public void onDialogShow() {
            }
        });

        rotateScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onDateBrandFilterSelectedListener) {
                    // Rotation is only forwarded; this view does nothing else with it.
                    onDateBrandFilterSelectedListener.onRotateScreen();
                }
            }
        });
    }

    /**
     * 打开品牌弹框
     */
    private void openBrandDialog() {
        List<BrandInfo> mlist = DiagnosisStateManager.getInstance().getBrandList();
        // With no brand list, the tap does nothing.
        if (SDKUtils.isEmpty(mlist)) {
            return;
        }
        String brandStoreSn = null;
        // If reading the saved brand throws, brandStoreSn stays null and the popup opens with it.
        try {
            BrandInfo brandStoreObj = ModelUtils.getModel(getContext(), PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
            if (brandStoreObj != null)
                brandStoreSn = brandStoreObj.brandStoreSn;

        } catch (Exception e) {
            e.printStackTrace();
        }

        ChooseBrandPopupWindow brandPopWin = new ChooseBrandPopupWindow(mContext, mlist, brandStoreSn, (data) -> {
            if (null != data) {
                // The brand is saved before reloading, so the CP events and initBrandList read the
                // new brand. The reload keeps the current mCurrentDay.
                ModelUtils.saveModel(mContext, PreferencesUtils.DIAGNOSIS_BRAND_INFO, JsonUtils.parseObj2Json(data));
                this.tvBrand.setText(data.brandStoreName);
                SimpleProgressDialog.show(getContext());
                dateBrandFilterPresenter.loadMerchandiseTotalNum(mCurrentDay);

                // 品牌切换CP事件埋点
                CpProperty cpProperty = new CpProperty();
                cpProperty.put("brand_sn", data.brandStoreSn);
                CpEvent.trig("vos_salesDiagnosis_brandChange", cpProperty);
            }
        });
        // The popup is sized to this bar's width and shown against it.
        brandPopWin.showUpView(getWidth(), DateBrandAndFilterChooseView.this);
    }

    /**
     * 设置筛选 filter 显示值
     */
    private void setUpFilterData(MerchandiseTotalNum leftCurrent, MerchandiseTotalNum.MerchandiseNum rightCurrent) {
        // Made visible again because a failed load sets it INVISIBLE. With both arguments null,
        // only the visibility changes and the old text stays. The text joins analysisTypeName, " ;
        // " and reasonTypeName.
        flFilterLayout.setVisibility(View.VISIBLE);
        if (leftCurrent != null && rightCurrent != null) {
            String desc = leftCurrent.analysisTypeName + " ; " + rightCurrent.reasonTypeName;
            tvFilter.setText(desc);
        } else if (leftCurrent != null) {
            tvFilter.setText(leftCurrent.analysisTypeName);
        }
    }

    /**
     * 初始化品牌数据
     */
    public void initBrandList() {
        // Does nothing when no brand is saved.
        BrandInfo currentBrand = ModelUtils.getModel(mContext, PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if (null != currentBrand) {
            tvBrand.setVisibility(View.VISIBLE);
            tvBrand.setText(currentBrand.brandStoreName);

            Map<String, MerchandiseTotalNum> diagnosisData = DiagnosisStateManager.getInstance().getMerchandiseTotalNumMap();
            // Reloads when there is no analysis type or no cached totals. Otherwise it rebuilds
            // the filter from the cache without a request.
            if (TextUtils.isEmpty(analysisType) || DiagnosisStateManager.getInstance().getMerchandiseTotalNumMap() == null || diagnosisData.isEmpty() || diagnosisData.keySet().size() < 1) {
                //缺省值没有、  或者 当前key值没有
                SimpleProgressDialog.show(getContext());
                dateBrandFilterPresenter.loadMerchandiseTotalNum(mCurrentDay);
            } else {// 数据不为空，直接赋值

                mDatas = diagnosisData;

                // Path for a fully restored pair whose analysis type is present in the cache.
                if (!TextUtils.isEmpty(analysisType) && !TextUtils.isEmpty(reasonType) && diagnosisData.containsKey(analysisType)) {//缺省值有、  且 数据包含当前key值

                    leftCurrent = diagnosisData.get(analysisType);
                    if (leftCurrent != null) {
                        // Written onto the cached entry because the filter listener later reads
                        // leftCurrent.analysisType.
                        leftCurrent.analysisType = analysisType;
                        MerchandiseTotalNum.MerchandiseNum rightCurrent = null;
                        //traverse dataList 先判断数据是否为空
                        if (!SDKUtils.isEmpty(leftCurrent.dataList)) { //数据不为空
                            for (MerchandiseTotalNum.MerchandiseNum item : leftCurrent.dataList) {//遍历数据查找相等类型

                                if (item.reasonType.equals(reasonType)) {
                                    rightCurrent = item;
                                    break;
                                }
                            }

                            if (rightCurrent != null) {//找到类型
                                setUpFilterData(leftCurrent, rightCurrent);
                                if (onDateBrandFilterSelectedListener != null) {
                                    onDateBrandFilterSelectedListener.onFilterSelected(mCurrentDay, analysisType, reasonType, rightCurrent.reasonTypeDesc, rightCurrent.totalNum);
                                }

                            } else {//没有找到类型
                                //再次请求一次加载信息
                                SimpleProgressDialog.show(getContext());
                                dateBrandFilterPresenter.loadMerchandiseTotalNum(mCurrentDay);
                            }
                        } else {//数据为空
                            // The entry has no reasons, so only the analysis name is shown and the
                            // reason fields are reported as null. The reasonType field itself is
                            // kept.
                            setUpFilterData(leftCurrent, null);
                            if (onDateBrandFilterSelectedListener != null) {
                                onDateBrandFilterSelectedListener.onFilterSelected(mCurrentDay, analysisType, null, null, null);
                            }
                        }

                    }
                } else {
                    // No reason is cached. The callback fires only when the entry is missing or
                    // has no reasons; otherwise nothing is shown or reported and no load starts.
                    if (!TextUtils.isEmpty(analysisType) && diagnosisData.containsKey(analysisType)) {
                        leftCurrent = diagnosisData.get(analysisType);
                        //实体为空或数据为空
                        if (leftCurrent == null || SDKUtils.isEmpty(leftCurrent.dataList)) {
                            setUpFilterData(leftCurrent, null);
                            if (onDateBrandFilterSelectedListener != null) {
                                onDateBrandFilterSelectedListener.onFilterSelected(mCurrentDay, analysisType, null, null, null);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 初始化日期、品牌数据
     */
    public void initDateBrandView() {
        // The upper bound comes from shared state, falling back to the day before now.
        if (!TextUtils.isEmpty(DiagnosisStateManager.getInstance().getMaxDate())) {
            dateChooseView.setMaxDate(DiagnosisStateManager.getInstance().getMaxDate());
        } else {
            //设置最大可移动时间为前一天
            Calendar calendar = Calendar.getInstance();
            dateChooseView.setMaxDate(DateTransUtil.getPreDayDate(calendar.getTimeInMillis()));
        }
        dateChooseView.setMinDate("2022-01-01");

        //日期、品牌、筛选状态优先取上次选择
        if (!TextUtils.isEmpty(DiagnosisStateManager.getInstance().getSelectedDate())) {
            // The stored date keeps its dashes for the picker and loses them for mCurrentDay.
            mCurrentDay = DiagnosisStateManager.getInstance().getSelectedDate().replaceAll("-", "");
            dateChooseView.setCurrentDate(DiagnosisStateManager.getInstance().getSelectedDate());
        } else {
            // With no stored date, the picker's own current date is used.
            mCurrentDay = dateChooseView.getCurrentDate().replaceAll("-", "");
        }

        if (!TextUtils.isEmpty(DiagnosisStateManager.getInstance().getAnalysisType())) {//分析类型优先取上次选择
            analysisType = DiagnosisStateManager.getInstance().getAnalysisType();
        }
        if (!TextUtils.isEmpty(DiagnosisStateManager.getInstance().getReasonType())) {//原因类型优先取上次选择
            reasonType = DiagnosisStateManager.getInstance().getReasonType();
        }
    }

    @Override
    public void onQueryDiagnosisMerchandiseTotalNumFail(Exception e, String tag) {
        // INVISIBLE keeps the box's space in the layout; setUpFilterData makes it visible again.
        flFilterLayout.setVisibility(View.INVISIBLE);
        ToastManager.show(getContext(), "诊断商品总数请求失败");
        if (null != onDateBrandFilterSelectedListener) {
            onDateBrandFilterSelectedListener.onQueryFailed();
        }
    }

    @Override
    public void onQueryDiagnosisMerchandiseTotalNumSuccess(Map<String, MerchandiseTotalNum> data) {

        // A null or empty result is ignored, and all earlier state is kept.
        if (data != null && data.keySet() != null && data.keySet().size() >= 1) {

            MerchandiseTotalNum leftCurrent = null;
            MerchandiseTotalNum rightCurrent = null;
            // The default comes from the key count and the previous mDatas. Two keys always give
            // "1". With one key, a previous "1" entry gives "1", else a previous "2" key gives
            // "2". On the first load, mDatas is null, so no default is chosen and only the map is
            // stored.
            if (data.keySet().size() == 2) {
                analysisType = "1";
                leftCurrent = data.get("1");
                // The same entry is used for both: the left one supplies analysisTypeName and the
                // right one supplies dataList.
                rightCurrent = data.get("1");
            } else {
                if (mDatas != null && mDatas.containsKey("1")) {

                    if (mDatas.get("1") != null) {
                        analysisType = "1";
                        leftCurrent = data.get("1");
                        rightCurrent = data.get("1");
                    }

                } else if (mDatas != null && mDatas.containsKey("2") && mDatas.containsKey("2")) {
                    analysisType = "2";
                    leftCurrent = data.get("2");
                    rightCurrent = data.get("2");

                }
            }

            // Replaced only after the branch above, because that branch reads the previous map.
            mDatas = data;
            DiagnosisStateManager.getInstance().setMerchandiseTotalNumMap(mDatas);

            if (leftCurrent != null && rightCurrent != null) {
                this.leftCurrent = leftCurrent;
                leftCurrent.analysisType = analysisType;
                DiagnosisStateManager.getInstance().setAnalysisType(analysisType);
                //traverse dataList 先判断数据是否为空
                if (!SDKUtils.isEmpty(rightCurrent.dataList)) {
                    // The first reason becomes the default and overwrites any earlier reasonType.
                    // For example, a dataList of reasons A and B selects A and reports A's
                    // totalNum.
                    reasonType = rightCurrent.dataList.get(0).reasonType;
                    String reasonTypeDesc = rightCurrent.dataList.get(0).reasonTypeDesc;
                    setUpFilterData(leftCurrent, rightCurrent.dataList.get(0));
                    DiagnosisStateManager.getInstance().setReasonType(reasonType);
                    DiagnosisStateManager.getInstance().setTotalNum(rightCurrent.dataList.get(0).totalNum);
                    if (onDateBrandFilterSelectedListener != null) {
                        onDateBrandFilterSelectedListener.onFilterSelected(mCurrentDay, analysisType, reasonType, reasonTypeDesc, rightCurrent.dataList.get(0).totalNum);
                    }

                } else {//数据为空
                    // Cleared both here and in shared state, so a restore does not bring back a
                    // reason that is no longer listed.
                    reasonType = null;
                    DiagnosisStateManager.getInstance().setReasonType(reasonType);
                    setUpFilterData(this.leftCurrent, null);
                    if (onDateBrandFilterSelectedListener != null) {
                        onDateBrandFilterSelectedListener.onFilterSelected(mCurrentDay, analysisType, null, null, null);
                    }
                }

            }

            // Refreshed whether or not the popup is showing, so the next open shows the new data.
            if (filterPopWindow != null) {
                filterPopWindow.refresh(analysisType, reasonType, mDatas);
            }
        }
    }

    public void setOnDateBrandFilterSelectedListener(
            OnDateBrandFilterSelectedListener onDateBrandFilterSelectedListener) {
        this.onDateBrandFilterSelectedListener = onDateBrandFilterSelectedListener;
    }

    /**
     * day is digit-only; reasonName carries reasonTypeDesc. reasonType, reasonName and totalNum
     * are null when the chosen analysis type has no reasons.
     */
    public interface OnDateBrandFilterSelectedListener {
        public void onFilterSelected(String day, String analysisType, String reasonType, String reasonName, String totalNum);

        public void onRotateScreen();

        void onQueryFailed();
    }
}
