/*
 * Shows a filter bar with a date chooser and three filter buttons (appeal status, price-adjust
 * status and more), each with its own dropdown panel that is created on first use and added to a
 * host container. A button tap opens its panel when config data from initConfigData is present;
 * otherwise the tap is reported through FilterCallback.onFilterClicked. Opening a panel first
 * closes the other two. Every close repaints that button's label from the committed selection
 * fields (mSeletList, seletListMap, selectedPriceAdjust). Confirmed choices are written to those
 * fields and then reported through the callback, together with panel visibility changes.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.ui.commonview.DateChooseView;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.InitContentVo;
import com.synerel.vosapp.workbench.model.StatusType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class CompareFilterView extends FrameLayout {

    /**
     * Type codes passed to onFilterClicked and accepted by showPopWindow; showPopWindow ignores
     * any other value.
     */
    public static final int STATUS_TYPE = 1;
    public static final int MORE_TYPE = 2;
    public static final int PRICE_ADJUST = 3;

    private Context mContext;

    private DateChooseView dateChooseView;

    // 状态筛选（共有字段）
    private FrameLayout flBrandLayout;
    private TextView tvBrand;

    // 调价通知状态
    private View dividerBrandPriceAdjust;
    private FrameLayout flPriceAdjust;
    private TextView tvPriceAdjust;
    /**
     * Null until the price-adjust panel confirms; setUpPriceAdjustText shows the gray default
     * label while this is null or empty.
     */
    private String selectedPriceAdjust;  // 存储选中的调价通知状态key
    /**
     * Used only as the label text; if it is null while a key is set, the key itself is displayed.
     */
    private String selectedPriceAdjustName;  // 存储选中的调价通知状态名称

    // 更多筛选
    private FrameLayout flFilterLayout;
    private TextView tvFilterMore;

    private View popLine;

    // 弹窗引用 - 每个筛选项使用独立的弹窗
    private StatePopWindow statePopWindow;
    private MorePopWindow morePopWindow;
    private PriceAdjustPopWindow priceAdjustPopWindow;  // 调价通知状态弹窗

    /**
     * Parent for all three panels; it must be set through initContailerView before a panel is
     * first shown, because a panel is added to it only when the panel is created.
     */
    private FrameLayout contailer;

    private InitContentVo mInitContentVo; //配置数据
    /**
     * Passed to the more panel and controls whether the price-adjust button and its divider are
     * visible; true until initConfigData says otherwise.
     */
    private boolean mIsCommon = true;
    /**
     * Committed status selection; the status panel edits its own copy, and this list changes only
     * when a selection is confirmed.
     */
    private List<StatusType.StatusItem> mSeletList = new ArrayList<>(); //状态选中项
    /**
     * Committed "more" selection; the same instance is handed to onMoreSelected, so later
     * clear/putAll calls also change what the callback received.
     */
    private LinkedHashMap<String, Object> seletListMap = new LinkedHashMap<>(); //更多筛选项选中（使用LinkedHashMap保持插入顺序）

    /**
     * 筛选点击回调接口
     */
    public interface FilterCallback {
        void onDateSelected(String date);
        void onFilterClicked(int filterType);

        void onMoreSelected(LinkedHashMap map);
        void onStatusSelected(StatusType statusType, List<StatusType.StatusItem> seletData);
        void onPopVisibilityChanged(boolean isShow);
        void onPriceAdjustSelected(String adjustValue);  // 调价通知状态选择回调
    }

    private FilterCallback onFilterCallback;

    public CompareFilterView(@NonNull Context context) {
        this(context, null);
    }

    public CompareFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompareFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Listeners are attached after setUpView, because they reference the views it looks up.
        setUpView(context);
        initLisner();
    }

    private void setUpView(Context context) {
        mContext=context;
        LayoutInflater.from(context).inflate(R.layout.layout_compare_filter, this);

        dateChooseView = (DateChooseView) findViewById(R.id.date_choose_view);

        flBrandLayout = (FrameLayout) findViewById(R.id.fl_brand_layout);
        tvBrand = (TextView) findViewById(R.id.tv_brand);

        // 调价通知状态
        dividerBrandPriceAdjust = findViewById(R.id.view_divider_brand_price_adjust);
        flPriceAdjust = (FrameLayout) findViewById(R.id.fl_price_adjust);
        tvPriceAdjust = (TextView) findViewById(R.id.tv_price_adjust);

        flFilterLayout = (FrameLayout) findViewById(R.id.fl_filter_layout);
        tvFilterMore = (TextView) findViewById(R.id.tv_filter_more);

        popLine = findViewById(R.id.pop_line);

        // Runs during construction, so the date limits are set before any listener can fire.
        initDateBrandView();
    }

    private void initLisner() {
        dateChooseView.setOnDialogSelectedListener(new DateChooseView.OnDialogSelectedListener() {
            @Override
            public void onDialogShow() {
                // Closes any open panel before the date dialog appears, so a panel and the dialog
                // are never on screen together.
                dismissAllPop();
                if (onFilterCallback != null) {
                    onFilterCallback.onPopVisibilityChanged(false);
                }
            }

            @Override
            public void onSelected(String date, int Year, int month, int day) {
                dismissAllPop();
                if (onFilterCallback != null) {
                    onFilterCallback.onPopVisibilityChanged(false);
                }
                // The visibility change is reported before the date, so the host sees the panels
                // closed when it handles the new date.
                if (onFilterCallback != null) {
                    onFilterCallback.onDateSelected(date);
                }
                CpEvent.trig("vos_highPriceExtranet_timeChange");
            }
        });

        flBrandLayout.setOnClickListener(v -> {
            // Opens the status panel only when the config has a non-empty status list; otherwise
            // the tap goes to the host, since buildStatusType would return null.
            if (mInitContentVo != null && !SDKUtils.isEmpty(mInitContentVo.status)) {
                showStatusPop();
            } else {
                if (onFilterCallback != null) {
                    onFilterCallback.onFilterClicked(STATUS_TYPE);
                }
            }
        });

        flPriceAdjust.setOnClickListener(v -> {
            // The price-adjust and more buttons need only a non-null config, not any particular
            // list in it.
            if (mInitContentVo == null) {
                if (onFilterCallback != null) {
                    onFilterCallback.onFilterClicked(PRICE_ADJUST);
                }
            } else {
                showPriceAdjustPop();
            }
        });

        flFilterLayout.setOnClickListener(v -> {
            if (mInitContentVo == null) {
                if (onFilterCallback != null) {
                    onFilterCallback.onFilterClicked(MORE_TYPE);
                }
            } else {
                showMorePop();
            }
        });
    }
    /**
     * Builds a fresh multi-choice StatusType on each call, turning every config status into an
     * item whose numeric code becomes a String; returns null with no config or an empty status
     * list.
     */
    private StatusType buildStatusType() {
        if (mInitContentVo == null || SDKUtils.isEmpty(mInitContentVo.status)) {
            return null;
        }
        StatusType statusType = new StatusType();
        statusType.title = "申诉状态(可多选)";
        statusType.key = "statusSet";
        statusType.isMultipleChoice = true;
        statusType.items = new ArrayList<>();
        for (InitContentVo.InitialVo data : mInitContentVo.status) {
            StatusType.StatusItem item = new StatusType.StatusItem();
            item.code = String.valueOf(data.code);
            item.msg = data.msg;
            statusType.items.add(item);
        }
        return statusType;
    }


    /**
     * 状态弹窗选择
     */
    private void showStatusPop() {
        // 关闭其他弹窗
        dismissOtherPops(statePopWindow);

        // A second tap on an open panel closes it like a cancel: the panel's pending selection is
        // reset to the committed list and the label is redrawn.
        if (statePopWindow != null && statePopWindow.getVisibility() == VISIBLE) {
            statePopWindow.setVisibility(GONE);
            setStateSelectTmp();
            setUpStatusText(mSeletList);
            if (onFilterCallback != null) {
                onFilterCallback.onPopVisibilityChanged(false);
            }
        } else {
            StatusType statusType = buildStatusType();
            // This guard matters for showPopWindow(STATUS_TYPE), which skips the click handler's
            // config check.
            if (statusType == null) return;
            
            // 更新UI状态
            tvBrand.setTextColor(getResources().getColor(R.color.vos_blue));
            tvBrand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_close_blue, 0);

            if (statePopWindow == null) {
                statePopWindow = new StatePopWindow(mContext);
                // maxHeight is applied at creation and again on every show, so a later
                // setUpMaxHeight call still takes effect.
                statePopWindow.setMaxHeight(maxHeight);
                if (contailer != null) {
                    contailer.addView(statePopWindow, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            // A new callback is installed on each show; both callbacks hide the panel and report
            // it hidden before updating state.
            statePopWindow.setUpData(statusType, new StatePopWindow.StatusCallback() {
                @Override
                public void onFilterClick() {
                    statePopWindow.setVisibility(GONE);
                    if (onFilterCallback != null) {
                        onFilterCallback.onPopVisibilityChanged(false);
                    }
                    // Cancel path: pending edits in the panel are discarded by resetting it to the
                    // committed list.
                    setStateSelectTmp();
                    setUpStatusText(mSeletList);
                }

                @Override
                public void onSelect(List<StatusType.StatusItem> selectedItems) {
                    statePopWindow.setVisibility(GONE);
                    if (onFilterCallback != null) {
                        onFilterCallback.onPopVisibilityChanged(false);
                    }
                    // Copies the items rather than keeping selectedItems, so the panel's list and
                    // the committed list stay separate.
                    mSeletList.clear();
                    mSeletList.addAll(selectedItems);

                    if (onFilterCallback != null) {
                        // The host gets a newly built StatusType plus the live mSeletList
                        // instance, which the next confirmation clears and refills.
                        onFilterCallback.onStatusSelected(buildStatusType(),mSeletList);
                    }
                    setUpStatusText(selectedItems);
                    CpEvent.trig("vos_highPriceExtranet_statusSelect");
                }
            });

            statePopWindow.setVisibility(VISIBLE);
            statePopWindow.setMaxHeight(maxHeight);
            if (onFilterCallback != null) {
                onFilterCallback.onPopVisibilityChanged(true);
            }
        }
    }

    /**
     * 临时状态筛选项取消时还原筛选项操作
     */
    private void setStateSelectTmp(){
        if (statePopWindow != null) {
            // Passes a copy so that edits made in the panel cannot change mSeletList before a
            // confirmation.
            List<StatusType.StatusItem> copiedList = new ArrayList<>(mSeletList);
            statePopWindow.setSelectList(copiedList);
        }
    }

    /**
     * 显示更多弹窗
     */
    private void showMorePop() {
        // 关闭其他弹窗
        dismissOtherPops(morePopWindow);

        // Toggle-close: the map is unchanged, so the label simply reflects the last confirmed
        // selection.
        if (morePopWindow != null && morePopWindow.getVisibility() == VISIBLE) {
            morePopWindow.setVisibility(GONE);
            setUpMoreText(seletListMap);
            if (onFilterCallback != null) {
                onFilterCallback.onPopVisibilityChanged(false);
            }
        } else {
            tvFilterMore.setTextColor(getResources().getColor(R.color.vos_blue));
            tvFilterMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_close_blue, 0);

            if (morePopWindow == null) {
                morePopWindow = new MorePopWindow(mContext);
                if (contailer != null) {
                    contailer.addView(morePopWindow, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            // The panel is rebuilt from the current config and mIsCommon on every show, so config
            // changes reach it the next time it opens.
            morePopWindow.setUpData(mInitContentVo, mIsCommon, new MorePopWindow.MoreCallback() {
                @Override
                public void onConfirm(LinkedHashMap map) {
                    morePopWindow.setVisibility(GONE);
                    if (onFilterCallback != null) {
                        onFilterCallback.onPopVisibilityChanged(false);
                    }

                    // minHighPriceTimes 大于 maxHighPriceTimes 时交换两者
                    String minTimes = (String) map.get("minHighPriceTimes");
                    String maxTimes = (String) map.get("maxHighPriceTimes");
                    if (!TextUtils.isEmpty(minTimes) && !TextUtils.isEmpty(maxTimes)) {
                        long min = NumberUtils.stringToLong(minTimes);
                        long max = NumberUtils.stringToLong(maxTimes);
                        if (min > max) {
                            map.put("minHighPriceTimes", maxTimes);
                            map.put("maxHighPriceTimes", minTimes);
                        }
                    }

                    // 更新选中数据
                    seletListMap.clear();
                    seletListMap.putAll(map);

                    if (onFilterCallback != null) {
                        onFilterCallback.onMoreSelected(seletListMap);
                    }

                    setUpMoreText(map);
                    CpEvent.trig("vos_highPriceExtranet_moreSelect");
                }

                @Override
                public void onStatusFilterClick() {
                    morePopWindow.setVisibility(GONE);
                    if (onFilterCallback != null) {
                        onFilterCallback.onPopVisibilityChanged(false);
                    }
                    // Cancel path: only the label is redrawn from the committed map, and the
                    // panel's own state is left as is.
                    setUpMoreText(seletListMap);
                }
            });
            morePopWindow.setVisibility(VISIBLE);
            // Unlike the status panel, the height is applied only on show, after the panel has
            // been made visible.
            morePopWindow.setMaxHeight(maxHeight);
            if (onFilterCallback != null) {
                onFilterCallback.onPopVisibilityChanged(true);
            }


        }
    }

    /**
     * 显示调价通知状态弹窗
     */
    private void showPriceAdjustPop() {
        // 关闭其他弹窗
        dismissOtherPops(priceAdjustPopWindow);

        // 检查当前弹窗是否已显示
        if (priceAdjustPopWindow != null && priceAdjustPopWindow.getVisibility() == VISIBLE) {
            priceAdjustPopWindow.setVisibility(GONE);
            setUpPriceAdjustText();
            if (onFilterCallback != null) {
                onFilterCallback.onPopVisibilityChanged(false);
            }
            return;
        }

        // 更新UI状态
        tvPriceAdjust.setTextColor(getResources().getColor(R.color.vos_blue));
        tvPriceAdjust.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_close_blue, 0);

        // 显示弹窗
        if (priceAdjustPopWindow == null) {
            priceAdjustPopWindow = new PriceAdjustPopWindow(mContext);
            if (contailer != null) {
                contailer.addView(priceAdjustPopWindow, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // The panel receives the committed key so it can start with the current choice selected.
        priceAdjustPopWindow.setUpData(selectedPriceAdjust, new PriceAdjustPopWindow.PriceAdjustListener() {
            @Override
            public void onOverlayClick() {
                priceAdjustPopWindow.setVisibility(GONE);
                if (onFilterCallback != null) {
                    onFilterCallback.onPopVisibilityChanged(false);
                }
                setUpPriceAdjustText();
            }

            @Override
            public void onConfirm(String priceAdjust, String priceAdjustName) {
                priceAdjustPopWindow.setVisibility(GONE);
                if (onFilterCallback != null) {
                    onFilterCallback.onPopVisibilityChanged(false);
                }
                // Key and display name are stored together, before the label refresh, so
                // setUpPriceAdjustText can show the name.
                selectedPriceAdjust = priceAdjust;
                selectedPriceAdjustName = priceAdjustName;
                setUpPriceAdjustText();
                if (onFilterCallback != null) {
                    // Only the key reaches the host; the name is kept just for display.
                    onFilterCallback.onPriceAdjustSelected(priceAdjust);
                }
            }

        });
        priceAdjustPopWindow.setVisibility(VISIBLE);
        if (onFilterCallback != null) {
            onFilterCallback.onPopVisibilityChanged(true);
        }
    }

    /**
     * 更新更多筛选文案
     */
    private void setUpMoreText(LinkedHashMap<String, Object> map) {
        // Blue when any entry other than the two range keys is a non-empty List or String, or when
        // either range key holds a non-empty String; values of other types never count. Example:
        // {a: [], minHighPriceTimes: "2"} turns blue, and {a: []} stays gray.
        boolean hasFilledItem = false;
        if (map != null && !map.isEmpty()) {
            // 遍历所有选项，只要有一个不为null或空就视为有选中状态
            for (String key : map.keySet()) {
                // 跳过minHighPriceTimes和maxHighPriceTimes
                if ("minHighPriceTimes".equals(key) || "maxHighPriceTimes".equals(key)) {
                    continue;
                }

                Object value = map.get(key);
                if (value instanceof List && !((List<?>) value).isEmpty()) {
                    hasFilledItem = true;
                    break;
                } else if (value instanceof String && !((String) value).isEmpty()) {
                    hasFilledItem = true;
                    break;
                }
            }
            // 如果有选项被选中，更新UI状态
            if (hasFilledItem || !TextUtils.isEmpty((String)map.get("minHighPriceTimes"))
                    ||!TextUtils.isEmpty((String)map.get("maxHighPriceTimes"))){
                tvFilterMore.setTextColor(getResources().getColor(R.color.vos_blue));
                tvFilterMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_blue, 0);
                // The label text is the same in both states; only the color and icon show that
                // something is selected.
                tvFilterMore.setText("更多");
            } else {
                tvFilterMore.setText("更多");
                tvFilterMore.setTextColor(getResources().getColor(R.color._222222));
                tvFilterMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_gray, 0);
            }
        } else {
            // 没有选中任何选项，重置UI状态
            tvFilterMore.setText("更多");
            tvFilterMore.setTextColor(getResources().getColor(R.color._222222));
            tvFilterMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_gray, 0);
        }

    }

    /**
     * 更新调价通知状态文案
     */
    private void setUpPriceAdjustText() {
        // A null or empty key means no choice, whatever the stored name is.
        if (TextUtils.isEmpty(selectedPriceAdjust)) {
            // 没有选中任何选项
            tvPriceAdjust.setTextColor(getResources().getColor(R.color._222222));
            tvPriceAdjust.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_gray, 0);
            tvPriceAdjust.setText("调价状态");
        } else {
            // 有选中选项，更新UI状态
            tvPriceAdjust.setTextColor(getResources().getColor(R.color.vos_blue));
            tvPriceAdjust.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_blue, 0);
            // 显示名称
            tvPriceAdjust.setText(selectedPriceAdjustName != null ? selectedPriceAdjustName : selectedPriceAdjust);
        }
    }

    /**
     * 更新状态筛选文案
     */
    private void setUpStatusText(List<StatusType.StatusItem> selectedItems) {
        // With nothing selected, the gray default label is shown; otherwise the item messages are
        // joined with "; ".
        if (SDKUtils.isEmpty(selectedItems)) {
            tvBrand.setTextColor(getResources().getColor(R.color._222222));
            tvBrand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_gray,0);
            tvBrand.setText("申诉状态");
        } else {
            tvBrand.setTextColor(getResources().getColor(R.color.vos_blue));
            tvBrand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_open_blue,0);
            // 构建显示文本
            StringBuilder displayText = new StringBuilder();
            for (StatusType.StatusItem item : selectedItems) {
                displayText.append(item.msg);
                displayText.append("; ");
            }
            // 移除末尾的"; "
            if (displayText.length() > 1) {
                displayText.deleteCharAt(displayText.length() - 1);
                // 如果最后一个字符是分号，也移除
                if (displayText.toString().endsWith(";")) {
                    displayText.deleteCharAt(displayText.length() - 1);
                }
            }
            tvBrand.setText(displayText.toString());
        }
    }

    /**
     * 关闭其他所有弹窗
     */
    private void dismissOtherPops(View currentPop) {
        // The status panel is the only one whose pending selection is reset to the committed list
        // when it is closed here, matching its own cancel path.
        if (statePopWindow != null && statePopWindow != currentPop && statePopWindow.getVisibility() == VISIBLE) {
            statePopWindow.setVisibility(GONE);
            setStateSelectTmp();
            setUpStatusText(mSeletList);
        }
        if (morePopWindow != null && morePopWindow != currentPop && morePopWindow.getVisibility() == VISIBLE) {
            morePopWindow.setVisibility(GONE);
            setUpMoreText(seletListMap);
        }
        if (priceAdjustPopWindow != null && priceAdjustPopWindow != currentPop && priceAdjustPopWindow.getVisibility() == VISIBLE) {
            priceAdjustPopWindow.setVisibility(GONE);
            setUpPriceAdjustText();
        }
    }

    /**
     * 配置初始化设置数据
     */
    public void initConfigData(InitContentVo configDatas,boolean isCommon){
        // Replacing the config affects only later panel opens; an open more panel is hidden, but
        // the other panels keep their current visibility.
        mInitContentVo = configDatas;
        mIsCommon = isCommon;
        // 调价通知状态只在 isCommon 为 true 时显示
        flPriceAdjust.setVisibility(isCommon ? VISIBLE : GONE);
        dividerBrandPriceAdjust.setVisibility(isCommon? VISIBLE : GONE);
        if(morePopWindow!=null){
            morePopWindow.setVisibility(GONE);
        }
        // Redraws all three labels so they match the committed selections under the new config.
        setUpStatusText(mSeletList);
        setUpPriceAdjustText();
        setUpMoreText(seletListMap);
    }

    /**
     * 设置容器视图
     *
     * @param contailer 容器视图
     */
    public void initContailerView(FrameLayout contailer) {
        this.contailer = contailer;
    }

    /**
     * 初始化日期品牌视图
     */
    public void initDateBrandView(){
        // The upper date limit is the current time formatted by DateTransUtil; the lower limit is
        // a fixed string in the same date format.
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        dateChooseView.setMaxDate(DateTransUtil.getDate(currentTime));
        dateChooseView.setMinDate("2021-01-01");
        dateChooseView.setDateRemark("");
    }

    /**
     * 关闭所有Pop
     */
    public void dismissAllPop() {
        // Closes each open panel with the same cleanup as dismissOtherPops but does not notify the
        // callback; callers such as the date listener report the visibility themselves.
        if (morePopWindow != null && morePopWindow.getVisibility() == VISIBLE) {
            morePopWindow.setVisibility(GONE);
            setUpMoreText(seletListMap);
        }
        // 关闭状态弹窗
        if (statePopWindow != null && statePopWindow.getVisibility() == VISIBLE) {
            statePopWindow.setVisibility(GONE);
            setStateSelectTmp();
            setUpStatusText(mSeletList);
        }
        // 关闭调价通知状态弹窗
        if (priceAdjustPopWindow != null && priceAdjustPopWindow.getVisibility() == VISIBLE) {
            priceAdjustPopWindow.setVisibility(GONE);
            setUpPriceAdjustText();
        }
    }

    /**
     * 清空更多筛选项
     */
    public void clearMoreSelections() {
        // Clears the committed map, resets the panel if it has been created, and passes null so
        // the label goes straight to the gray default.
        seletListMap.clear();
        if (morePopWindow != null) {
            morePopWindow.resetSelections();
        }
        setUpMoreText(null);
    }

    /**
     * 设置筛选点击回调
     */
    public void setOnFilterCallback(FilterCallback callback) {
        this.onFilterCallback = callback;
    }

    /**
     * 设置日期
     *
     * @param date 日期字符串
     */
    public void setCurrentDate(String date) {
        // Null or empty dates are ignored, so the chooser keeps its current date.
        if (!TextUtils.isEmpty(date)) {
            dateChooseView.setCurrentDate(date);
        }
    }

    /**
     * 获取当前日期
     */
    public String getCurrentDate(){
        // Delegates to the chooser, so the result is whatever date it currently shows.
        return dateChooseView.getCurrentDate();
    }

    /**
     * Zero until setUpMaxHeight is called; it is applied to the status and more panels but never
     * to the price-adjust panel.
     */
    private int maxHeight = 0;
    /**
     * 设置弹窗最大高度
     */
    public void setUpMaxHeight(int maxHeight){
        this.maxHeight = maxHeight;
    }

    /**
     * 显示弹窗（外部调用）
     *
     * @param type 弹窗类型：STATUS_TYPE/MORE_TYPE/PRICE_ADJUST
     */
    public void showPopWindow(int type) {
        // Lets the host open a panel after handling onFilterClicked; it runs the same toggle logic
        // as a tap, so calling it while that panel is open closes it.
        if (type == STATUS_TYPE) {
            showStatusPop();
        } else if (type == MORE_TYPE) {
            showMorePop();
        } else if (type == PRICE_ADJUST) {
            showPriceAdjustPop();
        }
    }

    /**
     * 检查是否有弹窗显示
     */
    public boolean isPopShow(){
        // True if any of the three panels exists and is visible; panels not yet created count as
        // hidden.
        if(statePopWindow!=null && statePopWindow.getVisibility()==VISIBLE){
            return true;
        }
        if(morePopWindow!=null && morePopWindow.getVisibility()==VISIBLE){
            return true;
        }
        if(priceAdjustPopWindow!=null && priceAdjustPopWindow.getVisibility()==VISIBLE){
            return true;
        }
        return false;
    }

    /**
     * 获取当前选中的调价通知状态值
     * 供外部调用获取真实需要筛选的字段值
     * 
     * @return 调价通知状态值
     */
    public String getSelectedPriceAdjust() {
        // Returns the filter key, not the display name; null until a price-adjust choice is
        // confirmed.
        return selectedPriceAdjust;
    }

}
