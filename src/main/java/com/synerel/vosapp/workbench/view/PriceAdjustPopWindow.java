/*
 * Shows a price-adjust status filter panel inside a FrameLayout. setUpData builds two fixed status
 * options and shows them in a grid through FilterStatusAdapter. It preselects the option whose
 * code matches the given state code and wires the overlay, reset and confirm clicks to the
 * PriceAdjustListener. setUpData must run before any click does anything, because it creates the
 * adapter and sets every click handler. On confirm, the listener receives the first selected
 * item's code and message, or two empty strings when nothing is selected.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.FilterStatusAdapter;
import com.synerel.vosapp.workbench.model.StatusType;

import java.util.ArrayList;
import java.util.List;

public class PriceAdjustPopWindow extends FrameLayout {

    private LinearLayout statusFilterList;
    private RecyclerView statusRecyclew;
    private TextView tvReset;
    private TextView texStatus;
    private Button btnConfirm;
    private LinearLayout llFilterContent;
    private Context mContext;
    private FilterStatusAdapter filterStatusAdapter;
    /**
     * Held so the click lambdas can reach it; while it is null, overlay and confirm clicks do
     * nothing.
     */
    private PriceAdjustListener onPriceAdjustListener;

    public PriceAdjustPopWindow(@NonNull Context context) {
        this(context, null);
    }

    public PriceAdjustPopWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceAdjustPopWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for setUpData, which builds the adapter and grid layout manager after construction.
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the returned view is this FrameLayout itself, so the lookups
        // below search the inflated children.
        final View inflate = LayoutInflater.from(context).inflate(R.layout.layout_status_popwindow, this, true);
        statusFilterList = inflate.findViewById(R.id.status_filter_list);
        statusRecyclew = inflate.findViewById(R.id.status_recyclew);
        tvReset = inflate.findViewById(R.id.tv_reset);
        texStatus = inflate.findViewById(R.id.text_status);
        btnConfirm = inflate.findViewById(R.id.btn_confirm);
        llFilterContent = inflate.findViewById(R.id.ll_filter_content);
    }

    /**
     * Rebuilt on every setUpData call, so a second call replaces the options, the adapter and the
     * selection.
     */
    private List<StatusType.StatusItem> mDataList;

    public void setUpData(String stateCode, PriceAdjustListener listener) {
        onPriceAdjustListener = listener;
        texStatus.setText("调价状态");
        mDataList = new ArrayList<>();
        StatusType.StatusItem StatusItem1 = new StatusType.StatusItem();
        StatusItem1.code = "1001";
        StatusItem1.msg = "未调价";
        mDataList.add(StatusItem1);
        StatusType.StatusItem StatusItem2 = new StatusType.StatusItem();
        StatusItem2.code = "1002";
        StatusItem2.msg = "已调价";
        mDataList.add(StatusItem2);

        filterStatusAdapter = new FilterStatusAdapter(mContext, mDataList, false);
        // Three columns with two items puts both options in one row and leaves the third cell
        // empty.
        statusRecyclew.setLayoutManager(new GridLayoutManager(mContext, 3));
        statusRecyclew.setAdapter(filterStatusAdapter);

        // At most one item is preselected; for example "1002" selects the second option, while a
        // code matching neither option leaves an empty selection list.
        if (!TextUtils.isEmpty(stateCode)) {
            List<StatusType.StatusItem> selectList = new ArrayList<>();
            for (StatusType.StatusItem statusItem : mDataList) {
                if (statusItem.code.equals(stateCode)) {
                    selectList.add(statusItem);
                    break;
                }
            }
            filterStatusAdapter.setSelectList(selectList);
        }

        statusFilterList.setOnClickListener(v -> {
            if (onPriceAdjustListener != null) {
                onPriceAdjustListener.onOverlayClick();
            }
        });
        // Reset only clears the adapter's selection; the listener hears nothing until confirm is
        // tapped.
        tvReset.setOnClickListener(v -> filterStatusAdapter.setSelectList(new ArrayList<>()));
        btnConfirm.setOnClickListener(v -> {
            List<StatusType.StatusItem> selectList = filterStatusAdapter.getSelectList();
            if (onPriceAdjustListener != null) {
                // An empty selection is reported as empty code and message, so the caller can
                // treat it as a cleared filter.
                if (selectList == null || selectList.isEmpty()) {
                    onPriceAdjustListener.onConfirm("", "");
                } else {
                    StatusType.StatusItem item = selectList.get(0);
                    onPriceAdjustListener.onConfirm(item.code, item.msg);
                }
            }
        });
    }

    public interface PriceAdjustListener {
        void onOverlayClick();
        void onConfirm(String stateCode, String stateDesc);
    }

}
