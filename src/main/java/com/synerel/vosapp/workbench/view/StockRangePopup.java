/*
 * Full-screen filter popup for a min and max stock count plus a no-stock toggle, reported as a
 * LeavingNumRange. initViews must run before bindListeners, since the listeners attach to the
 * views it finds. Leaving either field or pressing OK checks that min is not above max and shows
 * an error line otherwise; OK with a valid range builds the range, calls the listener and
 * dismisses. fillRange preloads earlier values and showAtAnchor places the popup under an anchor
 * view.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.LeavingNumRange;

public class StockRangePopup extends PopupWindow {
    private final OnRangeConfirmListener listener;
    private final Context context;
    private EditText minEditText, maxEditText;
    private TextView hasStockTv;
    private TextView errorTv;
    private TextView resetBtn, okBtn;
    private View emptyView;

    public interface OnRangeConfirmListener {
        void onRangeConfirm(LeavingNumRange range);
    }

    public StockRangePopup(Context context, OnRangeConfirmListener listener) {
        this.context = context;
        this.listener = listener;
        initViews(context);
        bindListeners();
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setClippingEnabled(false);
    }

    /**
     * Returns true when the range is invalid: both fields filled and min parses larger than max,
     * e.g. 10 and 5. If either field is empty it returns false. The error line is shown or hidden
     * to match on each call.
     */
    private boolean validateRange() {
        String minString = minEditText.getText().toString().trim();
        String maxString = maxEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(minString) && !TextUtils.isEmpty(maxString)) {
            if (NumberUtils.stringToLong(minString) > NumberUtils.stringToLong(maxString)) {
                errorTv.setVisibility(View.VISIBLE);
                return true;
            }
        }
        // INVISIBLE keeps the error line's space so the layout doesn't jump when it appears.
        errorTv.setVisibility(View.INVISIBLE);
        return false;
    }

    private void bindListeners() {
        hasStockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles selection; this state is read as isSelectNoStock on OK.
                v.setSelected(!v.isSelected());
            }
        });
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears both fields and the toggle but leaves the popup open and calls no
                // listener.
                errorTv.setVisibility(View.INVISIBLE);
                minEditText.setText("");
                maxEditText.setText("");
                hasStockTv.setSelected(false);
            }
        });

        // Checking on focus loss shows the error as soon as the user leaves a field, before OK is
        // pressed.
        minEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validateRange();
                }
            }
        });

        maxEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validateRange();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid range keeps the popup open with the error line shown.
                if (validateRange()) {
                    return;
                }
                LeavingNumRange range = new LeavingNumRange();
                range.min = NumberUtils.stringToLong(minEditText.getText().toString().trim());
                range.max = NumberUtils.stringToLong(maxEditText.getText().toString().trim());
                range.isSelectNoStock = hasStockTv.isSelected();
                listener.onRangeConfirm(range);
                dismiss();
            }
        });
        // Tapping the layout's empty area closes the popup without reporting a range.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_kucun_select_popupwindow, null);
        minEditText = contentView.findViewById(R.id.small_et);
        maxEditText = contentView.findViewById(R.id.big_et);
        hasStockTv = contentView.findViewById(R.id.has_stock_tv);
        errorTv = contentView.findViewById(R.id.err_tv);
        resetBtn = contentView.findViewById(R.id.reset_btn);
        okBtn = contentView.findViewById(R.id.ok_btn);
        emptyView = contentView.findViewById(R.id.empty_view);
        setContentView(contentView);
    }

    /**
     * A null range changes nothing. Only positive bounds are written, so a min or max of 0 or
     * below leaves its field as it is; the toggle is always set from the range.
     */
    public void fillRange(LeavingNumRange range) {
        if (range == null) {
            return;
        }
        if (range.min > 0) {
            minEditText.setText(range.min + "");
        }
        if (range.max > 0) {
            maxEditText.setText(range.max + "");
        }
        hasStockTv.setSelected(range.isSelectNoStock);
    }

    /**
     * Width comes from the caller; on API 25 and up the height is the larger of the space below
     * the anchor and getMaxAvailableHeight(anchor), e.g. display 2000, anchor top 300 and height
     * 100 give 1600. Older versions keep the height set earlier. The top edge sits at the anchor's
     * bottom, at x 0.
     */
    public void showAtAnchor(int width, View anchor) {
        setWidth(width);

        int sdkInt = Build.VERSION.SDK_INT;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorY = location[1];

        int anchorHeight = anchor.getHeight();
        if (sdkInt >= Build.VERSION_CODES.N_MR1) {
            int displayHeight = SDKUtils.getDisplayHeight(context);
            int avilableHeight = displayHeight - anchorY - anchorHeight;

            int maxAvlableHeight = getMaxAvailableHeight(anchor);
            if (maxAvlableHeight > avilableHeight) {
                avilableHeight = maxAvlableHeight;
            }
            setHeight(avilableHeight);
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorY + anchorHeight);

    }
}
