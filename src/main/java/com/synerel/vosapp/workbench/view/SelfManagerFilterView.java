/*
 * Shows a filter bar with brand, category, stock-range and batch-operation buttons. Each filter
 * button opens a popup and stores the choice in fields: mBrandSn, the three category ids and
 * mLeavingNumRange. The choice is then forwarded to FilterChangeListener. updateButtonStatus
 * recolours every label from those fields, using dimmed variants while batch mode is on, and batch
 * mode also blocks the three filter popups with a toast. The brand list is fetched lazily through
 * CommonPresenter and cached with a leading "all" entry. The stock button is hidden when the saved
 * store info has type "store".
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.presenter.CommonPresenter;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.model.CategoryInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.ChooseBrandPopupWindow;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.LeavingNumRange;

import java.util.ArrayList;
import java.util.List;

public class SelfManagerFilterView extends LinearLayout implements View.OnClickListener {

    private TextView mTvBrand, mTvkucun;
    private TextView mTvCategory;
    private TextView mTvBatch;
    
    /**
     * Brand cache, filled at most once by a successful load; its first entry is the synthetic
     * "all" item with an empty serial number.
     */
    private final List<BrandInfo> mBrandList = new ArrayList<>();
    
    /**
     * An empty string means no brand is chosen; updateButtonStatus and the dismiss handlers test
     * for emptiness, not null.
     */
    private String mBrandSn = "";
    /**
     * Each category level uses an empty string for no selection; the category counts as unset only
     * when all three are empty.
     */
    private String mFirstCategory = "";
    private String mSecondCategory = "";
    private String mThirdCategory = "";
    /**
     * Null means no stock range; a range whose isNoChange is true is also drawn as unset.
     */
    private LeavingNumRange mLeavingNumRange;
    
    /**
     * While true, the brand, category and stock buttons show a toast instead of opening their
     * popups.
     */
    private boolean mIsBatchSelected;
    
    private FilterChangeListener mFilterChangeListener;
    
    private CategorySelectPopupWindow mCategoryPopupWindow;
    /**
     * Running count of stock-button taps over this view's lifetime, sent with each analytics
     * event.
     */
    private int count = 0;
    /**筛选按钮图标*/
    private final int BUTTON_ICON_SELECTED = R.drawable.icon_vos_small_open_blue;
    /**
     * The four icon and four colour constants pair up as selected or unselected, each in a normal
     * and a batch (disabled) variant.
     */
    private final int BUTTON_ICON_SELECTED_DISABLE = R.drawable.icon_vos_small_open_blue_disable;
    private final int BUTTON_ICON_NORMAL = R.drawable.icon_vos_small_open_gray;
    private final int BUTTON_ICON_NORMAL_DISABLE = R.drawable.icon_vos_small_open_gray_disable;
    /**筛选按钮文本颜色*/
    private final int BUTTON_TEXT_COLOR_SELECTED = ColorUtils.getColor(R.color.vos_blue);
    /**
     * Colours are resolved once, when the view is constructed.
     */
    private final int BUTTON_TEXT_COLOR_SELECTED_DISABLE = ColorUtils.getColor(R.color.c_A8ABFF);
    private final int BUTTON_TEXT_COLOR_NORMAL = ColorUtils.getColor(R.color._222222);
    private final int BUTTON_TEXT_COLOR_NORMAL_DISABLE = ColorUtils.getColor(R.color._98989F);
    private BasicInfo storeInfo;// 门店信息

    public SelfManagerFilterView(Context context) {
        this(context, null);
    }

    public SelfManagerFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfManagerFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Loaded before initView, because initView reads it to decide whether the stock button is
        // hidden.
        storeInfo = ModelUtils.getModel(context
                , PreferencesUtils.CURRENT_INFO, BasicInfo.class);
        initView();
    }
    
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_filter_self_manager, this);
        findViewById(R.id.fl_brand_layout).setOnClickListener(this);
        findViewById(R.id.fl_category_layout).setOnClickListener(this);
        findViewById(R.id.fl_batch_layout).setOnClickListener(this);
        View kucunView = findViewById(R.id.fl_kucun_layout);
        kucunView.setOnClickListener(this);
        //门店不显示库存筛选
        if(storeInfo != null && TextUtils.equals("store",storeInfo.type)){
            kucunView.setVisibility(GONE);
        }
        mTvBrand = findViewById(R.id.tv_brand);
        mTvkucun = findViewById(R.id.tv_kucun);
        mTvCategory = findViewById(R.id.tv_category);
        mTvBatch = findViewById(R.id.tv_batch);
        
        // Created once and reused; its callback turns the chosen levels into ids, keeping only the
        // first third-level item. For example first "A", second null and no third items give lists
        // ["A"], [] and [], so each list holds zero or one id.
        mCategoryPopupWindow = new CategorySelectPopupWindow(getContext(), (firstInfo, secondInfo, thirdCategoryInfos) -> {
            if (firstInfo != null) {
                mFirstCategory = firstInfo.cateId;
            } else {
                mFirstCategory = "";
            }
            if (secondInfo != null) {
                mSecondCategory = secondInfo.cateId;
            } else {
                mSecondCategory = "";
            }
            CategoryInfo thirdCategoryInfo = null;
            if (!SDKUtils.isEmpty(thirdCategoryInfos)) {
                thirdCategoryInfo = thirdCategoryInfos.get(0);
                mThirdCategory = thirdCategoryInfo.cateId;
            }else{
                mThirdCategory = "";
            }

            if (mFilterChangeListener != null) {
                List<String> firstIds = new ArrayList<>();
                if (!TextUtils.isEmpty(mFirstCategory)) {
                    firstIds.add(mFirstCategory);
                }
                List<String> secondIds = new ArrayList<>();
                if (!TextUtils.isEmpty(mSecondCategory)) {
                    secondIds.add(mSecondCategory);
                }
                List<String> thirdIds = new ArrayList<>();
                if (!TextUtils.isEmpty(mThirdCategory)) {
                    thirdIds.add(mThirdCategory);
                }
                mFilterChangeListener.onCategoryChanged(firstIds, secondIds, thirdIds);
            }
            // The label is set after the listener call, from the same CategoryInfo objects,
            // including the single third-level item kept above.
            setCategoryName(firstInfo, secondInfo, thirdCategoryInfo);
        });
        // Dismissing with no category chosen restores the default label; either way the colours
        // are refreshed, which clears the open-popup styling.
        mCategoryPopupWindow.setOnDismissListener(() -> {
            if (TextUtils.isEmpty(mFirstCategory) && TextUtils.isEmpty(mSecondCategory) && TextUtils.isEmpty(mThirdCategory)) {
                resetCategory();
            }
            updateButtonStatus();
        });
        
        
    }
    
    /**
     * Clears the brand and restores the default label without notifying the listener.
     */
    private void resetBrand() {
        mBrandSn = "";
        mTvBrand.setText("品牌");
        updateButtonStatus();
    }

    private void resetCategory() {
        mFirstCategory = "";
        mSecondCategory = "";
        mThirdCategory = "";
        mTvCategory.setText("商品分类");
        updateButtonStatus();
    }

    private void resetLeavingNumRange() {
        mLeavingNumRange = null;
        updateButtonStatus();
    }

    /**
     * Labels the button with the deepest level whose cateId is non-empty, falling back upward. For
     * example, a third level with cateId "" and a second level with "12" shows the second level's
     * name, and an empty first level resets the category. When a non-null level has an empty
     * cateId and its parent is null, the label is left as it was. Exceptions are printed and
     * swallowed.
     */
    private void setCategoryName(CategoryInfo firstInfo, CategoryInfo secondInfo, CategoryInfo thirdCategoryInfo) {
        try {
            if (thirdCategoryInfo != null) {
                if (TextUtils.equals("", thirdCategoryInfo.cateId)) {
                    if (secondInfo != null) {
                        if (TextUtils.equals("", secondInfo.cateId)) {
                            if (firstInfo != null) {
                                if (TextUtils.equals("", firstInfo.cateId)) {
                                    resetCategory();
                                } else {
                                    mTvCategory.setText(firstInfo.cateName);
                                }
                            }
                        } else {
                            mTvCategory.setText(secondInfo.cateName);
                        }
                    }
                } else {
                    mTvCategory.setText(thirdCategoryInfo.cateName);
                }
            } else if (secondInfo != null) {
                if (TextUtils.equals("", secondInfo.cateId)) {
                    if (firstInfo != null) {
                        if (TextUtils.equals("", firstInfo.cateId)) {
                            resetCategory();
                        } else {
                            mTvCategory.setText(firstInfo.cateName);
                        }
                    }
                } else {
                    mTvCategory.setText(secondInfo.cateName);
                }
            } else {
                if (firstInfo != null) {
                    if (TextUtils.equals("", firstInfo.cateId)) {
                        resetCategory();
                    } else {
                        mTvCategory.setText(firstInfo.cateName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_brand_layout) {
            if (mIsBatchSelected) {
                ToastManager.show(getContext(), "请先退出批量操作");
                return;
            }
            // An empty cache triggers a network load; later taps reuse the cached list.
            if (mBrandList.isEmpty()) {
                final CommonPresenter brandPresenter = new CommonPresenter(getContext());
                brandPresenter.setListListener(new CommonPresenter.ListListener() {
                    @Override
                    public void onListFailed(Exception e, String message) {
                        ToastManager.show(getContext(), message);
                    }

                    @Override
                    public void onListLoaded(List list) {
                        // If the cache was filled while this request was pending, for example by a
                        // second tap before the first result, the result is dropped so brands are
                        // not added twice.
                        if (!mBrandList.isEmpty()) {
                            return;
                        }
                        // An empty result shows a toast and leaves the cache empty, so the next
                        // tap retries the load.
                        if (PreCondictionChecker.isNotEmpty(list)) {
                            BrandInfo brandInfo = new BrandInfo();
                            brandInfo.brandStoreName = "全部";
                            brandInfo.brandStoreSn = "";
                            mBrandList.add(brandInfo);
                            mBrandList.addAll(list);
                            showBrandPopupWindow();
                        } else {
                            ToastManager.show(getContext(), "没有获取到品牌");
                        }
                    }
                });
                brandPresenter.loadSaleData();
            } else {
                showBrandPopupWindow();
            }
        } else if (v.getId() == R.id.fl_category_layout) {
            if (mIsBatchSelected) {
                ToastManager.show(getContext(), "请先退出批量操作");
                return;
            }
            showCategoryPopupWindow();
        } else if (v.getId() == R.id.fl_batch_layout) {
            // The listener is notified after either transition, and updateButtonStatus then
            // switches the other labels between their dimmed and normal styles.
            if (mIsBatchSelected) {
                //再次点击取消按钮，切换到正常模式
                resetBatchStatus();
            } else {
                //点击批量操作，切换到批量操作模式
                mIsBatchSelected = true;
                mTvBatch.setText("取消批量");
                mTvBatch.setTextColor(ColorUtils.getColor(R.color.vos_blue));
                mTvBatch.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (mFilterChangeListener != null) {
                mFilterChangeListener.onBatchChanged(mIsBatchSelected);
            }
            updateButtonStatus();
        } else if (v.getId() == R.id.fl_kucun_layout) {
            // The counter and analytics event run before the batch check, so taps blocked by batch
            // mode are counted too.
            count++;
            CpProperty property = new CpProperty();
            property.put("time", System.currentTimeMillis());
            if (storeInfo != null) {
                property.put("supplier_id", storeInfo.id);
            }
            property.put("count", count);
            CpEvent.trig("vos_stock_select_click", property);
            if (mIsBatchSelected) {
                ToastManager.show(getContext(), "请先退出批量操作");
                return;
            }
            showKucunPopupWindow();
        }
    }

    private void showCloseArrowIcon(TextView tvView) {
        tvView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_vos_small_close_blue, 0);
        tvView.setTextColor(ColorUtils.getColor(R.color.vos_blue));
    }

    private void showBrandPopupWindow() {
        // The blue close-arrow styling lasts only while the popup is open; the dismiss handler
        // restores normal styling.
        showCloseArrowIcon(mTvBrand);
        // A new popup is built each time and given the current serial number so the previous
        // choice appears selected. Choosing "all" sends an empty serial number to the listener and
        // then resets the label.
        ChooseBrandPopupWindow brandPopupWindow = new ChooseBrandPopupWindow(getContext(), mBrandList, mBrandSn, info -> {
            mBrandSn = info.brandStoreSn;
            if (mFilterChangeListener != null) {
                mFilterChangeListener.onBrandChanged(mBrandSn);
            }
            if (TextUtils.isEmpty(mBrandSn)) {
                resetBrand();
            } else {
                mTvBrand.setText(info.brandStoreName);
                updateButtonStatus();
            }
        });
        brandPopupWindow.showUpView(getWidth(), this);
        brandPopupWindow.setOnDismissListener(() -> {
            if (TextUtils.isEmpty(mBrandSn)) {
                resetBrand();
            } else {
                updateButtonStatus();
            }
        });
    }

    private void showCategoryPopupWindow() {
        showCloseArrowIcon(mTvCategory);
        // The current third-level id is passed as a one-element list, even when it is empty.
        List<String> thirdId = new ArrayList<>();
        thirdId.add(mThirdCategory);
        mCategoryPopupWindow.setSelectedCategory(mFirstCategory, mSecondCategory, thirdId);
        mCategoryPopupWindow.showAtAnchor(getWidth(), this);
    }

    private void showKucunPopupWindow() {
        showCloseArrowIcon(mTvkucun);
        // A new popup is built each time; confirming stores the range and notifies the listener
        // but changes no label text.
        StockRangePopup  kucunPopupWindow = new StockRangePopup(getContext(), new StockRangePopup.OnRangeConfirmListener() {
            @Override
            public void onRangeConfirm(LeavingNumRange range) {
                mLeavingNumRange = range;
                if (mFilterChangeListener != null) {
                    mFilterChangeListener.onLeavingNumChanged(mLeavingNumRange);
                }
            }
        });
        kucunPopupWindow.showAtAnchor(getWidth(), this);
        // The previous range is filled in after the popup is shown.
        if (mLeavingNumRange != null) {
            kucunPopupWindow.fillRange(mLeavingNumRange);
        }
        // Dismissing only recolours the labels; a cleared range shows as unset through isNoChange.
        kucunPopupWindow.setOnDismissListener(() -> updateButtonStatus());
    }

    /**
     * Each of the three labels gets one of four styles from two tests: whether its filter is set,
     * and whether batch mode is on. For example, a chosen brand during batch mode gets the
     * selected-disabled colour and icon.
     */
    private void updateButtonStatus() {
        if (mIsBatchSelected) {
            //品牌
            if (TextUtils.isEmpty(mBrandSn)) {
                mTvBrand.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, BUTTON_ICON_NORMAL_DISABLE, 0);
                mTvBrand.setTextColor(BUTTON_TEXT_COLOR_NORMAL_DISABLE);
            } else {
                mTvBrand.setTextColor(BUTTON_TEXT_COLOR_SELECTED_DISABLE);
                mTvBrand.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, BUTTON_ICON_SELECTED_DISABLE, 0);
            }
            //分类
            if (TextUtils.isEmpty(mFirstCategory) && TextUtils.isEmpty(mSecondCategory) && TextUtils.isEmpty(mThirdCategory)) {
                mTvCategory.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, BUTTON_ICON_NORMAL_DISABLE, 0);
                mTvCategory.setTextColor(BUTTON_TEXT_COLOR_NORMAL_DISABLE);
            } else {
                mTvCategory.setTextColor(BUTTON_TEXT_COLOR_SELECTED_DISABLE);
                mTvCategory.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, BUTTON_ICON_SELECTED_DISABLE, 0);
            }
            //库存
            if (mLeavingNumRange == null || mLeavingNumRange.isNoChange()) {
                mTvkucun.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, BUTTON_ICON_NORMAL_DISABLE, 0);
                mTvkucun.setTextColor(BUTTON_TEXT_COLOR_NORMAL_DISABLE);
            } else {
                mTvkucun.setTextColor(BUTTON_TEXT_COLOR_SELECTED_DISABLE);
                mTvkucun.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, BUTTON_ICON_SELECTED_DISABLE, 0);
            }
        } else {
            //品牌
            if (TextUtils.isEmpty(mBrandSn)) {
                mTvBrand.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, BUTTON_ICON_NORMAL, 0);
                mTvBrand.setTextColor(BUTTON_TEXT_COLOR_NORMAL);
            } else {
                mTvBrand.setTextColor(BUTTON_TEXT_COLOR_SELECTED);
                mTvBrand.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, BUTTON_ICON_SELECTED, 0);
            }
            //分类
            if (TextUtils.isEmpty(mFirstCategory) && TextUtils.isEmpty(mSecondCategory) && TextUtils.isEmpty(mThirdCategory)) {
                mTvCategory.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, BUTTON_ICON_NORMAL, 0);
                mTvCategory.setTextColor(BUTTON_TEXT_COLOR_NORMAL);
            } else {
                mTvCategory.setTextColor(BUTTON_TEXT_COLOR_SELECTED);
                mTvCategory.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, BUTTON_ICON_SELECTED, 0);
            }
            //库存
            if (mLeavingNumRange == null || mLeavingNumRange.isNoChange()) {
                mTvkucun.setTextColor(BUTTON_TEXT_COLOR_NORMAL);
                mTvkucun.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, BUTTON_ICON_NORMAL, 0);
            } else {
                mTvkucun.setTextColor(BUTTON_TEXT_COLOR_SELECTED);
                mTvkucun.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, BUTTON_ICON_SELECTED, 0);
            }
        }
    }

    /**
     * Clears all three filters without notifying the listener and leaves batch mode unchanged.
     */
    public void reset() {
        resetBrand();
        resetCategory();
        resetLeavingNumRange();
    }
    
    /**
     * Public so the host can leave batch mode; it does not call onBatchChanged itself, and the
     * batch click path notifies the listener after calling it.
     */
    public void resetBatchStatus() {
        mIsBatchSelected = false;
        mTvBatch.setText("批量操作");
        mTvBatch.setTextColor(ColorUtils.getColor(R.color._222222));
        mTvBatch.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_batched_operation, 0);
        updateButtonStatus();
    }

    public void setFilterChangeListener(FilterChangeListener filterChangeListener) {
        mFilterChangeListener = filterChangeListener;
    }

    /**
     * Brand changes use an empty serial number for "all", and each category list holds zero or one
     * id.
     */
    public interface FilterChangeListener {

        void onBrandChanged(String brandSno);

        void onCategoryChanged(List firstId, List secondId, List thirdId);

        void onBatchChanged(boolean isBatch);
        
        void onLeavingNumChanged(LeavingNumRange leavingNumRange);
    }
}
