/*
 * Shows one vendor order as a compact card: order number, status, the first goods item's image,
 * name and color/size spec, the summed piece count, and an optional role label. The child views
 * are looked up once in the constructor. setData then fills them from a VendorOrder and an
 * optional goods list that replaces the order's own goods. setShowRoleLableView must be called
 * before setData to take effect.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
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

public class ChatVendorOrderSingleSkuView extends RelativeLayout {

    private TextView mTvGoodsName;
    private ImageView mIvGoodsImage;
    private TextView mTvOrderNum;
    private TextView mTvTransportStatus;
    private TextView mTvGoodsSize;
    private TextView mTvTotal;
    private RoleLableView mRoleLableView;
    /**
     * Read only inside setData. It is true by default, so the role label is filled unless a caller
     * turns it off first.
     */
    private boolean mIsShowRoleLableView = true;


    public ChatVendorOrderSingleSkuView(@NonNull Context context) {
        this(context, null);
    }

    public ChatVendorOrderSingleSkuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatVendorOrderSingleSkuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor path inflates here, so the child views are bound before any setData
        // call.
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_single_order_sku, this);
        mTvGoodsName = findViewById(R.id.tv_product_name);
        mIvGoodsImage = findViewById(R.id.iv_product_image);
        mTvOrderNum = findViewById(R.id.tv_order_num);
        mTvTransportStatus = findViewById(R.id.tv_transport_status);
        mTvGoodsSize = findViewById(R.id.tv_order_size);
        mTvTotal = findViewById(R.id.tv_order_total);
        mRoleLableView = findViewById(R.id.role_lable_view_single_sku);
    }


    public void setData(VendorOrder vendorOrder) {
        setData(vendorOrder, null);
    }

    public void setData(VendorOrder vendorOrder, List<VendorOrder.GoodsDetail> goodsDetailList) {

        // A null order leaves every child view unchanged.
        if (vendorOrder == null) {
            return;
        }

        mTvOrderNum.setText("订单编号：" + vendorOrder.orderSn);
        mTvTransportStatus.setText(vendorOrder.statusName);
        // An explicit list is used only when it has items; a null or empty list falls back to the
        // order's own goods.
        if (SDKUtils.isEmpty(goodsDetailList)) {
            goodsDetailList = vendorOrder.goods;
        }

        // When both lists are empty, the image, name, spec and count views keep whatever they
        // showed before.
        if (!SDKUtils.isEmpty(goodsDetailList)) {
            VendorOrder.GoodsDetail detail = goodsDetailList.get(0);
            GlideUtils.loadRoundCircleImage(getContext(), detail.imgUrl, mIvGoodsImage, SDKUtils.dip2px(6.0f));
            mTvGoodsName.setText(detail.name);

            // Color and size are joined with a full-width separator only when both are present.
            // For example, color "red" and size "M" give "red；M", size alone gives "M", and
            // neither gives an empty string.
            String colorSize = "";
            if (!TextUtils.isEmpty(detail.color)) {
                colorSize += detail.color;
            }
            if (!TextUtils.isEmpty(detail.sizeName)) {
                if (!TextUtils.isEmpty(colorSize)) {
                    colorSize += "；";
                }
                colorSize += detail.sizeName;
            }
            mTvGoodsSize.setText(colorSize);

            // The count sums the piece strings of every item, not just the first. For example,
            // pieces "2" and "3" display as "x5".
            int total = 0;
            for (VendorOrder.GoodsDetail goodsDetail : goodsDetailList) {
                total += NumberUtils.stringToInteger(goodsDetail.piece);
            }
            mTvTotal.setText("x" + total);
        }

        // The label view may be absent from the inflated layout, hence the null check.
        if (mRoleLableView != null) {
            if (mIsShowRoleLableView) {
                mRoleLableView.setData(vendorOrder.roleTips,vendorOrder.roleTipsColor);
            } else {
                mRoleLableView.setVisibility(GONE);
            }
        }
    }

    public void setShowRoleLableView(boolean isShowRoleLableView) {
        mIsShowRoleLableView = isShowRoleLableView;
    }
}
