/*
 * Fills an order card with the order number, status, goods images and a piece total. setData
 * inflates nothing new except the image views, which it rebuilds on each call. setMaxImageCount
 * and setShowRoleLableView only store flags that the next setData reads, so they must be called
 * before it.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.VendorOrder;

import java.util.List;

/**
 * Order card for an order with several goods: the order number and status, one image per goods
 * item (at most maxImageCount, 4 while none is set) and the piece count summed over all items.
 */
public class ChatVendorOrderMultiView extends RelativeLayout {
    private static final int DEFAULT_IMAGE_COUNT = 4;

    private TextView mTvOrderNum;
    private TextView mTvTransportStatus;
    private LinearLayout mImagesLayout;
    private TextView mTvTotal;
    private RoleLableView mRoleLableView;

    /**
     * 0 until set; 0 or any negative value means DEFAULT_IMAGE_COUNT.
     */
    private int maxImageCount;
    /**
     * Read only in setData; turning it off hides the role label on the next bind.
     */
    private boolean mIsShowRoleLableView = true;

    public ChatVendorOrderMultiView(@NonNull Context context) {
        this(context, null);
    }

    public ChatVendorOrderMultiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatVendorOrderMultiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_multi_order, this);
        mTvOrderNum = findViewById(R.id.tv_order_num);
        mTvTransportStatus = findViewById(R.id.tv_transport_status);
        mImagesLayout = findViewById(R.id.ll_goods_images);
        mTvTotal = findViewById(R.id.tv_order_total);
        mRoleLableView = findViewById(R.id.role_lable_view_multi);
    }

    public void setData(VendorOrder vendorOrder) {
        setData(vendorOrder, null);
    }

    /**
     * A null or empty goods list falls back to the order's own goods.
     */
    public void setData(VendorOrder vendorOrder, List<VendorOrder.GoodsDetail> goodsDetailList) {
        // A null order leaves whatever the card showed before.
        if (vendorOrder == null) {
            return;
        }
        mTvOrderNum.setText("订单编号：" + vendorOrder.orderSn);
        mTvTransportStatus.setText(vendorOrder.statusName);
        if (SDKUtils.isEmpty(goodsDetailList)) {
            // The given list takes priority, and the order's own goods are used only when it is
            // null or empty.
            goodsDetailList = vendorOrder.goods;
        }

        // Clears the images of the previous bind, so a reused card never keeps stale thumbnails.
        mImagesLayout.removeAllViews();
        int total = 0;
        if (!SDKUtils.isEmpty(goodsDetailList)) {
            // Example: no count set, so 4; with 6 goods, 4 images are added.
            int imageCount = maxImageCount > 0 ? maxImageCount : DEFAULT_IMAGE_COUNT;
            int size = SDKUtils.dip2px(56);
            for (VendorOrder.GoodsDetail detail : goodsDetailList) {
                // The cap only limits images; the loop goes on over every item so the piece total
                // counts all of them.
                if (mImagesLayout.getChildCount() < imageCount) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.rightMargin = SDKUtils.dip2px(6);
                    mImagesLayout.addView(imageView, params);
                    GlideUtils.loadRoundImage(getContext(), detail.imgUrl, imageView, SDKUtils.dip2px(6));
                }
                // With pieces "1", "2" and "3" the total is 6.
                total += NumberUtils.stringToInteger(detail.piece);
            }
        }
        // With no goods at all the total stays 0.
        mTvTotal.setText("共" + total + "件");

        if (mIsShowRoleLableView) {
            mRoleLableView.setData(vendorOrder.roleTips, vendorOrder.roleTipsColor);
        } else {
            mRoleLableView.setVisibility(GONE);
        }
    }

    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }

    public void setShowRoleLableView(boolean isShowRoleLableView) {
        mIsShowRoleLableView = isShowRoleLableView;
    }
}
