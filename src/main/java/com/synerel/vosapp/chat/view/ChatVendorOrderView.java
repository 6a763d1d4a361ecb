/*
 * Renders a whole vendor order, choosing between the single-goods and multi-goods child views by
 * how many entries order.goods holds. It reads the goods from the order itself and also forwards a
 * role-label flag. That flag and the image limit are only pushed to the children inside setData,
 * so both setters must be called before it.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.VendorOrder;

public class ChatVendorOrderView extends FrameLayout {
    private ChatVendorOrderSingleSkuView mSingleView;
    private ChatVendorOrderMultiView mMultiView;

    private int maxImageCount;
    /**
     * Defaults to true, so the role label shows unless setShowRoleLableView(false) is called
     * before setData.
     */
    private boolean mIsShowRoleLableView = true;

    public ChatVendorOrderView(@NonNull Context context) {
        this(context, null);
    }

    public ChatVendorOrderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatVendorOrderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order, this);
        mSingleView = (ChatVendorOrderSingleSkuView) findViewById(R.id.chat_order_single_view);
        mMultiView = (ChatVendorOrderMultiView) findViewById(R.id.chat_order_multi_view);
    }

    public void setData(VendorOrder order) {
        if (order == null) {
            return;
        }

        // A null order or empty goods list returns early, leaving the children's visibility and
        // flags as they were.
        if (SDKUtils.isEmpty(order.goods)) {
            return;
        }
        // The flag goes to both children before branching, so whichever one becomes visible
        // already has it.
        mSingleView.setShowRoleLableView(mIsShowRoleLableView);
        mMultiView.setShowRoleLableView(mIsShowRoleLableView);
        if (order.goods.size() > 1) {
            mSingleView.setVisibility(GONE);
            mMultiView.setVisibility(VISIBLE);
            mMultiView.setMaxImageCount(this.maxImageCount);
            mMultiView.setData(order);
        } else {
            mSingleView.setVisibility(VISIBLE);
            mMultiView.setVisibility(GONE);
            mSingleView.setData(order);
        }
    }

    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }

    public void setShowRoleLableView(boolean isShowRoleLableView){
        mIsShowRoleLableView = isShowRoleLableView;
    }
}
