/*
 * Provides a popup for filtering goods by a stock range and a selectable flag, and returns the
 * choice as a LeavingNumRange. Callers may prefill it with setFilter and then open it below an
 * anchor view with showAnchored. checkRange validates the input whenever either field loses focus
 * and again on confirm. Only a valid range reaches the OnFilterConfirmListener, after which the
 * popup closes.
 */
package com.synerel.vosapp.workbench.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;

import com.synerel.vosapp.workbench.model.LeavingNumRange;

public class StockFilterPopup extends PopupWindow {

    private final Context context;
    private final OnFilterConfirmListener listener;
    private EditText minEdit;
    private EditText maxEdit;
    private TextView hasStockTv;
    private TextView errorTv;
    private TextView resetBtn;
    private TextView okBtn;
    private View emptyView;

    @SuppressLint("InflateParams")
    public StockFilterPopup(Context context, OnFilterConfirmListener listener) {
        this.context = context;
        this.listener = listener;

        initView(context);
        bindListeners();

        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        // Disabling clipping lets the popup be positioned and sized beyond the screen bounds
        // instead of being pushed back inside them.
        setClippingEnabled(false);
    }

    /**
     * 校验库存上下限
     *
     * @return true有错误，false无错误
     */
    private boolean checkRange() {
        // The error applies only when both bounds are filled. For example, min "10" with max "5"
        // shows the error and returns true, while min "5" with an empty max passes. INVISIBLE
        // keeps the error view's space in the layout.
        String min = minEdit.getText().toString().trim();
        String max = maxEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max) && NumberUtils.stringToLong(min) > NumberUtils.stringToLong(max)) {
            errorTv.setVisibility(View.VISIBLE);
            return true;
        }
        errorTv.setVisibility(View.INVISIBLE);
        return false;
    }

    private void bindListeners() {
        hasStockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is the only storage for this flag; confirm copies it into
                // isSelectNoStock.
                v.setSelected(!v.isSelected());
            }
        });

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears only the inputs and the error; the listener is not told until
                // confirm is pressed.
                errorTv.setVisibility(View.INVISIBLE);
                minEdit.setText("");
                maxEdit.setText("");
                hasStockTv.setSelected(false);
            }
        });

        minEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs when focus leaves a field, so the error appears after editing
                // rather than on each keystroke.
                if (!hasFocus) {
                    checkRange();
                }
            }
        });

        maxEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkRange();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range is checked again here because the field being edited may still hold
                // focus, so its blur check has not run yet.
                if (checkRange()) {
                    return;
                }
                LeavingNumRange range = new LeavingNumRange();
                range.min = NumberUtils.stringToLong(minEdit.getText().toString().trim());
                range.max = NumberUtils.stringToLong(maxEdit.getText().toString().trim());
                range.isSelectNoStock = hasStockTv.isSelected();
                listener.onConfirm(range);
                dismiss();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping emptyView closes the popup without calling the listener; the fields keep
                // their text.
                dismiss();
            }
        });
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_kucun_select_popupwindow, null);
        minEdit = contentView.findViewById(R.id.small_et);
        maxEdit = contentView.findViewById(R.id.big_et);
        hasStockTv = contentView.findViewById(R.id.has_stock_tv);
        errorTv = contentView.findViewById(R.id.err_tv);
        resetBtn = contentView.findViewById(R.id.reset_btn);
        okBtn = contentView.findViewById(R.id.ok_btn);
        emptyView = contentView.findViewById(R.id.empty_view);

        setContentView(contentView);
    }

    /**
     * A null range changes nothing, and a bound of 0 or less leaves that field's current text.
     * isSelectNoStock is always applied.
     */
    public void setFilter(LeavingNumRange range) {
        if (range == null) {
            return;
        }

        if (range.min > 0) {
            minEdit.setText("" + range.min);
        }
        if (range.max > 0) {
            maxEdit.setText("" + range.max);
        }
        hasStockTv.setSelected(range.isSelectNoStock);
    }

    /**
     * From API 24 the popup is placed with showAtLocation so that its top sits at the anchor's
     * bottom edge on screen; earlier versions fall back to showAsDropDown. The width passed in
     * replaces the MATCH_PARENT width set in the constructor.
     */
    public void showAnchored(int width, View anchor) {
        setWidth(width);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int anchorTop = location[1];
            int anchorHeight = anchor.getHeight();
            int gap;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // From API 25 the height is the larger of the space below the anchor and
                // getMaxAvailableHeight. For example, display 1920, anchorTop 300 and anchorHeight
                // 100 give a gap of 1520; if getMaxAvailableHeight returns 1600, the height
                // becomes 1600. On API 24 the height set earlier is kept.
                gap = SDKUtils.getDisplayHeight(context) - anchorTop - anchorHeight;
                int maxAvailableHeight = getMaxAvailableHeight(anchor);
                if (maxAvailableHeight > gap) {
                    gap = maxAvailableHeight;
                }
                setHeight(gap);
            }
            int yOffset = anchorTop + anchorHeight;
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, yOffset);
        } else {
            showAsDropDown(anchor);
        }
    }

    public interface OnFilterConfirmListener {
        void onConfirm(LeavingNumRange range);
    }
}
