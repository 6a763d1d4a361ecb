/*
 * A FrameLayout holding a status filter panel: a title, a three-column grid of status options
 * driven by FilterStatusAdapter, and reset and confirm buttons. setUpData must run before
 * setSelectList or any click, since it creates the adapter and installs every listener. Options
 * without both msg and code are dropped. Confirm hands the adapter's selection to
 * StatusCallback.onSelect and the header row reports onFilterClick; the view never hides itself.
 */
package com.synerel.vosapp.workbench.view;

import android.content.Context;
import android.graphics.Rect;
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

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.adapter.FilterStatusAdapter;
import com.synerel.vosapp.workbench.model.StatusType;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态筛选框
 */
public class StatePopWindow extends FrameLayout {
    private LinearLayout statusFilterList;
    private RecyclerView statusRecyclew;
    private FilterStatusAdapter filterStatusAdapter;
    private StatusType mStatusType;
    private List<StatusType.StatusItem> mDataList;
    private TextView tvReset;
    private Button btnConfirm;
    private StatusCallback onStatusCallbackListner;
    private LinearLayout ll_filter_content;
    private TextView texStatus;
    private Context mContext;

    public StatePopWindow(Context mContext) {
        this(mContext, null);
    }

    public StatePopWindow(Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public StatePopWindow(@NonNull Context mContext, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        // Kept for building the adapter and reading the screen height in setMaxHeight.
        this.mContext=mContext;
        initView(mContext);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_status_popwindow, this, true);
        statusFilterList = view.findViewById(R.id.status_filter_list);
        statusRecyclew = view.findViewById(R.id.status_recyclew);
        tvReset = view.findViewById(R.id.tv_reset);
        texStatus = view.findViewById(R.id.text_status);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        ll_filter_content = view.findViewById(R.id.ll_filter_content);
    }

    /**
     * Posted so the content has been laid out before its on-screen bounds are read. If its bottom
     * comes within 30dp of the screen bottom or beyond, the grid height becomes maxHeight minus
     * 117dp. At density 2, maxHeight 1000 gives 766px. Zero or negative values are ignored. The
     * cast requires the grid's parent to be a LinearLayout.
     */
    public void setMaxHeight(int maxHeight) {
        if (maxHeight > 0) {
//          设置弹框的真实高度
            ll_filter_content.post(new Runnable() {
                @Override
                public void run() {

//                    判断高度是否超出屏幕，底部预留一小块空白，所以是30dp
                    Rect mRect = new Rect();
                    ll_filter_content.getGlobalVisibleRect(mRect);
                    if (mRect.bottom > SDKUtils.getScreenHeight(mContext) - SDKUtils.dip2px(30)) {
//                          设置弹框对应的高度
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusRecyclew.getLayoutParams();
                        layoutParams.height = maxHeight - SDKUtils.dip2px(117);
                        statusRecyclew.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    public void setSelectList(List<StatusType.StatusItem> items) {

        // Needs the adapter from setUpData; before that the field is null.
        filterStatusAdapter.setSelectList(items);
    }

    public void setUpData(StatusType statusType, StatusCallback listner) {
        mStatusType = statusType;
        onStatusCallbackListner = listner;
        texStatus.setText(mStatusType.title);
        List<StatusType.StatusItem> data = new ArrayList<>();
        if (!SDKUtils.isEmpty(mStatusType.items)) {
            for (StatusType.StatusItem item : mStatusType.items) {
                if (!TextUtils.isEmpty(item.msg) && !TextUtils.isEmpty(item.code)) {
                    data.add(item);
                }
            }
        }
        // The StatusType flag decides whether the adapter allows one or several choices.
        filterStatusAdapter = new FilterStatusAdapter(mContext, data, statusType.isMultipleChoice);
        statusRecyclew.setLayoutManager(new GridLayoutManager(mContext, 3));

        statusRecyclew.setAdapter(filterStatusAdapter);

        statusFilterList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the listener passed to this call, not the stored field.
                if (listner != null) {
                    listner.onFilterClick();
                }
            }
        });
        tvReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection in the adapter only; the callback is not told until
                // confirm.
                setSelectList(new ArrayList<>());
            }
        });

        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<StatusType.StatusItem> selectList = filterStatusAdapter.getSelectList();
                if (listner != null) {
                    listner.onSelect(selectList);
                }
            }
        });
        // A no-op listener makes the content area clickable, so taps on it are consumed there.
        ll_filter_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    public interface StatusCallback {
        void onFilterClick();

        void onSelect(List<StatusType.StatusItem> data);
    }
}
