/*
 * Shows a vendor order's goods by switching between two child views from one layout: the
 * single-goods view for a one-item list and the multi-goods view for longer lists. The image limit
 * is only handed to the multi view when setData runs, so setMaxImageCount must come before
 * setData.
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

import java.util.List;

/**
 * 商家端订单商品view
 */
public class ChatVendorOrderSkuView extends FrameLayout {
    private ChatVendorOrderSingleSkuView mSingleView;
    private ChatVendorOrderMultiView mMultiView;

    /**
     * Stays 0 until setMaxImageCount is called; a later change reaches the multi view only on the
     * next setData.
     */
    private int maxImageCount;

    public ChatVendorOrderSkuView(@NonNull Context context) {
        this(context, null);
    }

    public ChatVendorOrderSkuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatVendorOrderSkuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_sku, this);
        mSingleView = (ChatVendorOrderSingleSkuView) findViewById(R.id.chat_order_sku_view);
        mMultiView = (ChatVendorOrderMultiView) findViewById(R.id.chat_order_multi_view);
    }

    public void setData(VendorOrder order, List<VendorOrder.GoodsDetail> goodsDetails) {
        // A null order or empty list returns without touching visibility, so the children keep
        // whatever state the layout or a previous call left.
        if (order == null || SDKUtils.isEmpty(goodsDetails)) {
            return;
        }
        // For example, two goods show the multi view, while exactly one shows the single view.
        if (goodsDetails.size() > 1) {
            mSingleView.setVisibility(GONE);
            mMultiView.setVisibility(VISIBLE);
            mMultiView.setMaxImageCount(this.maxImageCount);
            mMultiView.setData(order, goodsDetails);
        } else {
            mSingleView.setVisibility(VISIBLE);
            mMultiView.setVisibility(GONE);
            mSingleView.setData(order, goodsDetails);
        }
    }

    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }
}
