/*
 * Product card view that inflates its own layout at construction, then fills name, prices,
 * discount text and a rounded image from a GoodsInfo passed to setData. Tapping the image routes
 * the product's URL to a webview page through UrlRouterManager. The send button's visibility is
 * left to the caller through setSendBtnVisibility. setData must come after construction, which the
 * constructors guarantee by finding all child views first.
 */
package com.synerel.vosapp.chat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.GoodsInfo;

public class ChatGoodsInfoView extends ConstraintLayout {

    private TextView mTvGoodsName;
    private TextView mTvVipPrice;
    private TextView mTvMarketPrice;
    private TextView mTvAgio;
    private ImageView mIvGoodsImage;
    private TextView btnSend;

    public ChatGoodsInfoView(@NonNull Context context) {
        this(context, null);
    }

    public ChatGoodsInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatGoodsInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain to this one, so every construction path inflates the
        // layout and looks up the children.
        initView();
    }

    private void initView() {
        // Inflating with this as the parent attaches the layout's children directly, which the
        // findViewById lookups below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.view_product, this);
        mTvGoodsName = findViewById(R.id.tv_product_name);
        mTvVipPrice = findViewById(R.id.tv_product_vip_price);
        mTvMarketPrice = findViewById(R.id.tv_product_market_price);
        // Draws the market price struck through, beside the VIP price.
        mTvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTvAgio = findViewById(R.id.tv_product_agio);
        mIvGoodsImage = findViewById(R.id.iv_product_image);
        btnSend = findViewById(R.id.btn_send);
    }

    public void setData(final GoodsInfo info) {
        // A null info returns early, leaving earlier text, image and click listener in place.
        if (info == null) return;
        mTvGoodsName.setText(info.goodsName);
        // Prices are shown as the raw field value after a yuan sign, so a value of 99 displays as
        // "¥99".
        mTvVipPrice.setText("¥" + info.minJalsaliaPrice);
        mTvMarketPrice.setText("¥" + info.maxMarketPrice);
        String agio = info.agio;
        mTvAgio.setText(agio);
        // Corner radius is 6dp, converted to pixels for the current screen density.
        GlideUtils.loadRoundCircleImage(getContext(), info.smallImage, mIvGoodsImage, SDKUtils.dip2px(6F));
        // Each setData call replaces the listener, which reads goodsUrl from the info passed to
        // that call.
        mIvGoodsImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = info.goodsUrl;
                // A null or empty URL makes the tap do nothing.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    // The URL travels as the "url" extra of the intent handed to the router
                    // action.
                    UrlRouterManager.getInstance().callAction(getContext(), "vosrouter://webview/specialpage", intent);
                }

            }
        });
    }

    /**
     * Takes one of View.VISIBLE, INVISIBLE or GONE, applied directly to the send button.
     */
    public void setSendBtnVisibility(int visibility) {
        btnSend.setVisibility(visibility);
    }
}
