/*
 * Presents two mutually exclusive toggle buttons, on-sale and off-sale, that together hold one
 * filter value in mState: ON_SALE, OFF_SALE, or the empty string when neither is chosen. Each
 * click handler flips its own button, clears the other one, fires an analytics event and passes
 * the new value to the registered FilterSelfStateChangeListener. All styling goes through
 * setBatchSelected, which paints both buttons from their selected flag and the batch flag. For
 * that reason updateStateView calls it after every selection change. While batch mode is on,
 * clicks are refused with a toast and both buttons show greyed styles.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.synerel.vosapp.workbench.R;

/**
 * 商品上下架状态筛选item
 */
public class SelfStateFilterView extends LinearLayout {

    public static final String ON_SALE = "1";
    public static final String OFF_SALE = "0";
    /**
     * Empty string means no sale-state filter, and it is the value sent to the listener after a
     * selected button is tapped again.
     */
    private String mState = "";

    private FilterSelfStateChangeListener mFilterSelfStateChangeListener;
    // 批量操作的选中状态
    private boolean isBatchSelected;

    /**
     * One background and text colour pair for each mix of selected and batch mode; the colours are
     * resolved once, when the view is constructed.
     */
    private final int BUTTON_BACKGROUND_SELECTED = R.drawable.commons_ui_square_state_selected;
    private final int BUTTON_BACKGROUND_SELECTED_DISABLE = R.drawable.commons_ui_square_state_unselected;// 批量选中时的背景
    private final int BUTTON_BACKGROUND_NORMAL = R.drawable.commons_ui_square_state_normal;
    private final int BUTTON_BACKGROUND_NORMAL_DISABLE = R.drawable.commons_ui_square_state_disable;// 批量不选中时的背景
    private final int BUTTON_TEXT_COLOR_SELECTED = ColorUtils.getColor(R.color.vos_blue);
    private final int BUTTON_TEXT_COLOR_SELECTED_DISABLE = ColorUtils.getColor(R.color.c_A8ABFF);
    private final int BUTTON_TEXT_COLOR_NORMAL = ColorUtils.getColor(R.color._222222);
    private final int BUTTON_TEXT_COLOR_NORMAL_DISABLE = ColorUtils.getColor(R.color._98989F);

    public SelfStateFilterView(Context context){
        this(context,null);
    }

    public SelfStateFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SelfStateFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.view_filter_self_state, this);

        TextView onSelfView = findViewById(R.id.tv_on_self);
        TextView offSelfView = findViewById(R.id.tv_off_self);

        // Toggles on-sale: a tap while it is selected clears the filter, otherwise it selects it,
        // and the off-sale button is deselected either way. Example: mState is OFF_SALE, this
        // button is tapped, mState becomes ON_SALE and the listener receives "1".
        onSelfView.setOnClickListener(view -> {
            // Batch mode freezes the filter, so the tap is rejected before any state or styling
            // changes.
            if (isBatchSelected) {
                ToastManager.show(getContext(), "请先退出批量操作");
                return;
            }
            if (TextUtils.equals(ON_SALE, mState)) {// onSelf为选中状态，Button点击后变为未选中
                mState = ""; // 清空选中
                updateStateView(onSelfView, false);
                CpEvent.trig("vos_productList_saleUncheck");
            } else {
                mState = ON_SALE; // option设置为选中
                updateStateView(onSelfView, true);
                CpEvent.trig("vos_productList_saleCheck");
            }
            // 另一个button设置为未选中
            updateStateView(offSelfView, false);

            // 状态更改回调
            if (mFilterSelfStateChangeListener != null) {
                mFilterSelfStateChangeListener.onStateChanged(mState);
            }
        });

        // Mirrors the on-sale handler for OFF_SALE; a tap while it is selected sends the empty
        // string to the listener.
        offSelfView.setOnClickListener(view -> {
            if (isBatchSelected) {
                ToastManager.show(getContext(), "请先退出批量操作");
                return;
            }
            if (TextUtils.equals(OFF_SALE, mState)) {
                mState = "";
                updateStateView(offSelfView, false);
                CpEvent.trig("vos_productList_offSaleUncheck");
            } else {
                mState = OFF_SALE;
                updateStateView(offSelfView, true);
                CpEvent.trig("vos_productList_offSaleCheck");
            }
            updateStateView(onSelfView, false);
            // 状态更改回调
            if (mFilterSelfStateChangeListener != null) {
                mFilterSelfStateChangeListener.onStateChanged(mState);
            }
        });
    }

    /**
     * Only flips the selected flag; setBatchSelected, called with the unchanged batch flag, then
     * repaints both buttons, not just this one.
     */
    private void updateStateView(TextView view, boolean isSelected) {
        view.setSelected(isSelected);
        setBatchSelected(this.isBatchSelected);
    }

    /**
     * Stores the batch flag and repaints both buttons from their current selected flag, using the
     * greyed or the normal resource set. It neither changes mState nor notifies the listener, so
     * the filter value survives entering and leaving batch mode.
     */
    public void setBatchSelected(boolean batchSelected) {
        this.isBatchSelected = batchSelected;
        TextView onSelfView = findViewById(R.id.tv_on_self);
        TextView offSelfView = findViewById(R.id.tv_off_self);
        // Four styles result: selected or unselected, each in a normal and a greyed batch variant.
        if (isBatchSelected) {// 批量操作
            // 上架/下架按钮背景置灰，文字置灰
            if (offSelfView.isSelected()) {
                offSelfView.setBackgroundResource(BUTTON_BACKGROUND_SELECTED_DISABLE);
                offSelfView.setTextColor(BUTTON_TEXT_COLOR_SELECTED_DISABLE);
            } else {
                offSelfView.setBackgroundResource(BUTTON_BACKGROUND_NORMAL_DISABLE);
                offSelfView.setTextColor(BUTTON_TEXT_COLOR_NORMAL_DISABLE);
            }

            if (onSelfView.isSelected()) {
                onSelfView.setBackgroundResource(BUTTON_BACKGROUND_SELECTED_DISABLE);
                onSelfView.setTextColor(BUTTON_TEXT_COLOR_SELECTED_DISABLE);
            } else {
                onSelfView.setBackgroundResource(BUTTON_BACKGROUND_NORMAL_DISABLE);
                onSelfView.setTextColor(BUTTON_TEXT_COLOR_NORMAL_DISABLE);
            }

        } else {
            // 上架/下架按钮背景、文字恢复默认
            if (offSelfView.isSelected()) {
                offSelfView.setBackgroundResource(BUTTON_BACKGROUND_SELECTED);
                offSelfView.setTextColor(BUTTON_TEXT_COLOR_SELECTED);
            } else {
                offSelfView.setBackgroundResource(BUTTON_BACKGROUND_NORMAL);
                offSelfView.setTextColor(BUTTON_TEXT_COLOR_NORMAL);
            }

            if (onSelfView.isSelected()) {
                onSelfView.setBackgroundResource(BUTTON_BACKGROUND_SELECTED);
                onSelfView.setTextColor(BUTTON_TEXT_COLOR_SELECTED);
            } else {
                onSelfView.setBackgroundResource(BUTTON_BACKGROUND_NORMAL);
                onSelfView.setTextColor(BUTTON_TEXT_COLOR_NORMAL);
            }
        }
    }

    public void setFilterSelfStateChangeListener(FilterSelfStateChangeListener filterSelfStateChangeListener) {
        this.mFilterSelfStateChangeListener = filterSelfStateChangeListener;
    }

    public interface FilterSelfStateChangeListener {
        /**
         * Receives ON_SALE, OFF_SALE or the empty string after each accepted click.
         */
        void onStateChanged(String state);
    }
}
