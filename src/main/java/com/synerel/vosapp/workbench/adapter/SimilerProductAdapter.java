/*
 * Binds a flat list of same-product entries into one shared card layout, styling each row either
 * as a group header or as a member row. A row is a header when its entry reports isParent() and
 * its isRealVest is "0". onBindViewHolder reads the entry at the position from the inherited
 * dataList, and for member rows it also reads the neighbours at position-1 and position+1 to
 * choose spacing and divider visibility. Holders are recycled, so both branches set visibility,
 * margins and padding explicitly. Taps are forwarded to the inherited listener, and a tap on the
 * end-time text also calls toggleExpand.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.ui.utils.TypeFaceUtil;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.synerel.vosapp.commons.logic.adapter.BaseExpandAdapter;
import com.synerel.vosapp.commons.logic.adapter.ExpandItem;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.SameProductGroupRespItemList;

import java.util.List;

public class SimilerProductAdapter extends BaseExpandAdapter<SimilerProductAdapter.MyViewHolder> {
    /**
     * The raw list goes to BaseExpandAdapter as dataList. Each element must be a
     * SameProductAliasModel, or the cast in onBindViewHolder throws ClassCastException.
     */
    public SimilerProductAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // itemEntity and position are final because the click listeners created at the end of this
        // method capture them, so a tap reports the values from this bind.
        final SameProductGroupRespItemList.SameProductAliasModel itemEntity = (SameProductGroupRespItemList.SameProductAliasModel) dataList.get(position);
        // The price typeface is applied only when the helper returns one. Otherwise both price
        // views keep the typeface they already had.
        Typeface priceTypeFace = TypeFaceUtil.getPriceTypeFace(context);
        if (priceTypeFace != null) {
            holder.moneyText.setTypeface(priceTypeFace);
            holder.outMoneyText.setTypeface(priceTypeFace);
        }
        // Header rows need isParent() and isRealVest "0". A parent with any other isRealVest
        // value, including null, is laid out by the member branch. Calling equals on the literal
        // keeps a null isRealVest from throwing.
        if (itemEntity.isParent() && "0".equals(itemEntity.isRealVest)) {
            holder.majiaText.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
            holder.childButton.setVisibility(View.GONE);
            holder.reasonText.setVisibility(View.GONE);
            // Only headers flagged isParentFirst draw the divider above them, so the divider
            // separates groups rather than preceding the first one.
            holder.topDivider.setVisibility(itemEntity.isParentFirst ? View.VISIBLE : View.GONE);
            // The panel holding the end time and the group count is shown only when the header has
            // children.
            if (!SDKUtils.isEmpty(itemEntity.children)) {
                holder.parentLayout.setVisibility(View.VISIBLE);
            } else {
                holder.parentLayout.setVisibility(View.GONE);
            }
            holder.productName.setTextColor(context.getResources().getColor(R.color._222222));
            holder.productText.setText(itemEntity.picDownTipName);
            holder.productText.setTextColor(context.getResources().getColor(R.color._585C64));
            // Headers use a 12dp left margin, while member rows use 17dp further down, which
            // indents members under their header.
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) holder.productContainer.getLayoutParams();
            layoutParams1.leftMargin = SDKUtils.dip2px(12);
            layoutParams1.rightMargin = SDKUtils.dip2px(10);
            // appealEndTime holds a number in text form. It is parsed to a long and formatted as
            // month, day and time. An empty value clears the text so a recycled holder does not
            // show an old time.
            String timeStr = itemEntity.appealEndTime;
            if (!TextUtils.isEmpty(timeStr)) {
                long time = NumberUtils.stringToLong(timeStr);
                holder.endTimeText.setText(DateTransUtil.getDate(time, "MM月dd日 HH:mm:ss"));
            } else {
                holder.endTimeText.setText("");
            }
            // The child count is highlighted by searching for its digits in the tip. For example,
            // 3 children gives "检测到 3 个我的同款商品", indexOf("3") returns 4, and the blue span covers 4
            // to 5. The prefix holds no digits, so the first match is the count.
            String needNum = itemEntity.children.size() + "";
            String majiaNumTip = "检测到 " + itemEntity.children.size() + " 个我的同款商品";
            SpannableStringBuilder builder = new SpannableStringBuilder(majiaNumTip);
            int startIndex = majiaNumTip.indexOf(needNum);
            ForegroundColorSpan color = new ForegroundColorSpan(ColorUtils.getColor(R.color.vos_blue));
            builder.setSpan(color, startIndex, startIndex + needNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.majiaNumText.setText(builder);
            // The arrow at the end of the end-time text reflects isExpand. It shows the up arrow
            // while the group is expanded and the plain arrow while it is collapsed.
            if (itemEntity.isExpand) {
                holder.endTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_d_arrow_mini_grey_up, 0);
            } else {
                holder.endTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_d_arrow_mini_grey, 0);
            }
            // Headers get 20dp top padding. Their bottom margin is 20dp when children exist and 0
            // otherwise, so a header with no group panel sits flush with the next row.
            holder.imageTopLayout.setPadding(0, SDKUtils.dip2px(20), 0, 0);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.imageTopLayout.getLayoutParams();
            if (SDKUtils.isEmpty(itemEntity.children)) {
                layoutParams.bottomMargin = SDKUtils.dip2px(0);
            } else {
                layoutParams.bottomMargin = SDKUtils.dip2px(20);
            }
            holder.imageTopLayout.setLayoutParams(layoutParams);
        } else {
            // Member rows reset the bottom margin to 0 because this holder may last have been
            // bound as a header with a 20dp margin.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.imageTopLayout.getLayoutParams();
            layoutParams.bottomMargin = SDKUtils.dip2px(0);
            holder.imageTopLayout.setLayoutParams(layoutParams);
            holder.topDivider.setVisibility(View.GONE);
            holder.parentLayout.setVisibility(View.GONE);
            holder.majiaText.setVisibility(View.VISIBLE);
            String picDownTipType = itemEntity.picDownTipType;
            // A picDownTipType of "9" greys the name, shows the reason text and hides the child
            // button. Every other value, including null, shows the child button and hides the
            // reason.
            if (picDownTipType != null && "9".equals(picDownTipType)) {
                holder.productName.setTextColor(context.getResources().getColor(R.color._98989F));
                holder.reasonText.setVisibility(View.VISIBLE);
                holder.childButton.setVisibility(View.GONE);
                // The reason comes from preferences under SIMILER_REMIND_NOTICE. When that value
                // is empty, the built-in sentence is shown instead.
                String reason = CommonPreferencesUtils.getValueByKey(PreferencesUtils.SIMILER_REMIND_NOTICE, String.class);
                if (!TextUtils.isEmpty(reason)) {
                    holder.reasonText.setText(reason);
                } else {
                    holder.reasonText.setText("此商品原为可售商品，同组某个马甲商品设为可售后，变为马甲商品，禁止申诉或设为可售。");
                }
            } else {
                holder.productName.setTextColor(context.getResources().getColor(R.color._585C64));
                holder.reasonText.setVisibility(View.GONE);
                holder.childButton.setVisibility(View.VISIBLE);
            }
            //紧跟在父布局后面的子项只留较小的顶部间距
            if ((position - 1) >= 0) {
                // The previous entry is tested with the same header rule used above. A member
                // directly under a header gets 1dp top padding, and any other member gets 20dp.
                SameProductGroupRespItemList.SameProductAliasModel topItemEntity = (SameProductGroupRespItemList.SameProductAliasModel) dataList.get(position - 1);
                if (topItemEntity.isParent() && "0".equals(topItemEntity.isRealVest)) {
                    holder.imageTopLayout.setPadding(0, SDKUtils.dip2px(1), 0, 0);
                } else {
                    holder.imageTopLayout.setPadding(0, SDKUtils.dip2px(20), 0, 0);
                }
            } else {
                holder.imageTopLayout.setPadding(0, SDKUtils.dip2px(20), 0, 0);
            }
            // The last row hides its bottom line with INVISIBLE, so the line's space is kept while
            // nothing is drawn.
            if (position == dataList.size() - 1) {
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                // The bottom line is hidden when the next item starts a new group, and shown
                // otherwise. The bounds check guards against reading past the list.
                if ((position + 1) < dataList.size() && ((ExpandItem) dataList.get(position + 1)).isParent()) {
                    holder.bottomLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
            }
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) holder.productContainer.getLayoutParams();
            layoutParams1.leftMargin = SDKUtils.dip2px(17);
            layoutParams1.rightMargin = SDKUtils.dip2px(10);
            holder.productText.setText(itemEntity.picDownTipName);
            // The tip text colour depends on picDownTipType: "1" or "2" uses the dark grey, "3"
            // uses the orange, and anything else, null included, uses the light grey.
            if ("1".equals(itemEntity.picDownTipType) || "2".equals(itemEntity.picDownTipType)) {
                holder.productText.setTextColor(context.getResources().getColor(R.color._585C64));
            } else if ("3".equals(itemEntity.picDownTipType)) {
                holder.productText.setTextColor(context.getResources().getColor(R.color._FF7D4A));
            } else {
                holder.productText.setTextColor(context.getResources().getColor(R.color._98989F));
            }
            // A non-empty statusText is shown as a blue tag. When it is empty, the text is cleared
            // and the tag hidden, overriding the VISIBLE set at the start of this branch.
            if (!TextUtils.isEmpty(itemEntity.statusText)) {
                holder.majiaText.setVisibility(View.VISIBLE);
                holder.majiaText.setText(itemEntity.statusText);
                holder.majiaText.setBackgroundResource(R.drawable.shape_product_top_blue_bg);
                holder.majiaText.setTextColor(context.getResources().getColor(R.color.vos_blue));
            } else {
                holder.majiaText.setText("");
                holder.majiaText.setVisibility(View.GONE);
            }
        }
        String brandName = SDKUtils.getIsNullOrEmptyString(itemEntity.brandName);
        String product = SDKUtils.getIsNullOrEmptyString(itemEntity.productName);

        // The brand is followed by a space only when present, and the bold span covers the first
        // brandName.length() characters. For example, brand "ABC" and product "Shirt" give "ABC
        // Shirt", with bold from 0 to 3. An empty brand gives a zero-length span and no bold text.
        SpannableString spannableString = new SpannableString((!TextUtils.isEmpty(brandName) ? brandName + " " : "") + product);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, brandName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.productName.setText(spannableString);
        holder.productId.setText("商品ID：" + itemEntity.merchandiseNo);

        // The colour/spec line is hidden when colorName is empty. Its label is still reset so
        // recycled rows carry no old value.
        if (!TextUtils.isEmpty(itemEntity.colorName)) {
            holder.colorNameText.setText("颜色/规格：" + itemEntity.colorName);
            holder.colorNameText.setVisibility(View.VISIBLE);
        } else {
            holder.colorNameText.setText("颜色/规格：");
            holder.colorNameText.setVisibility(View.GONE);
        }
        // A picDownTipType of "1" hides both the price block and the stock line. For other types,
        // the stock line appears only when leavingNum is non-empty.
        if (itemEntity.picDownTipType != null && "1".equals(itemEntity.picDownTipType)) {
            holder.priceLayout.setVisibility(View.GONE);
            holder.stockText.setVisibility(View.GONE);
        } else {
            holder.priceLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(itemEntity.leavingNum)) {
                holder.stockText.setText("可售库存：" + itemEntity.leavingNum);
                holder.stockText.setVisibility(View.VISIBLE);
            } else {
                holder.stockText.setText("可售库存：");
                holder.stockText.setVisibility(View.GONE);
            }
        }

        // The price label falls back to the built-in text when priceName is empty.
        if (!TextUtils.isEmpty(itemEntity.priceName)) {
            holder.incomeText.setText(itemEntity.priceName);
        } else {
            holder.incomeText.setText("唯品价");
        }

        String moneyList = SDKUtils.getIsNullOrEmptyString(itemEntity.priceValue);
        String outMoneyList = SDKUtils.getIsNullOrEmptyString(itemEntity.problemFoundArrivalPrice);
        // Missing prices use INVISIBLE rather than GONE, so the price row keeps its layout. Shown
        // prices are prefixed with the ¥ sign (U+00A5).
        if (TextUtils.isEmpty(moneyList)) {
            holder.moneyText.setVisibility(View.INVISIBLE);
        } else {
            holder.moneyText.setVisibility(View.VISIBLE);
            holder.moneyText.setText("\u00A5" + SDKUtils.getIsNullOrEmptyString(itemEntity.priceValue));
        }

        if (TextUtils.isEmpty(outMoneyList)) {
            holder.outMoneyText.setVisibility(View.INVISIBLE);
        } else {
            holder.outMoneyText.setVisibility(View.VISIBLE);
            holder.outMoneyText.setText("\u00A5" + outMoneyList);
        }
        // An image URL is loaded through GlideUtils. An empty URL shows the placeholder drawable
        // from the commons resources.
        if (!TextUtils.isEmpty(itemEntity.imageUrl)) {
            GlideUtils.loadImage(context, itemEntity.imageUrl, holder.productImage);
        } else {
            holder.productImage.setImageResource(com.ralvevo.jalsalia.commons.utils.R.drawable.pic_disater_mid);
        }
        // The set-for-sale button is driven only by the setSalesButton flag, whatever the row
        // type.
        if (itemEntity.setSalesButton) {
            holder.setSouText.setVisibility(View.VISIBLE);
        } else {
            holder.setSouText.setVisibility(View.GONE);
        }
        String appealStatus = itemEntity.appealStatus;
        // The appeal controls are chosen in order. Status "4" shows a greyed vote button with the
        // status name. Otherwise appealDetailButton shows the detail button, and after that
        // appealButton shows an active vote button. When none of these apply, both are hidden. The
        // vote button's tap handler forwards only when appealButton is set.
        if (appealStatus != null && "4".equals(appealStatus)) {
            holder.voteButton.setVisibility(View.VISIBLE);
            holder.voteDetailButton.setVisibility(View.GONE);
            holder.voteButton.setText(itemEntity.appealStatusName);
            holder.voteButton.setBackgroundResource(R.drawable.shape_vote_unselect_bg);
            holder.voteButton.setTextColor(context.getResources().getColor(R.color._D3D6DA));
        } else if (itemEntity.appealDetailButton) {
            holder.voteButton.setVisibility(View.GONE);
            holder.voteDetailButton.setVisibility(View.VISIBLE);
            holder.voteDetailButton.setText(itemEntity.appealStatusName);
            // The detail button gets an icon and background for status "1", "3" or "2". Any other
            // status, or a null one, hides it even though appealDetailButton is set.
            if (appealStatus != null) {
                if ("1".equals(appealStatus)) {
                    holder.voteDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_in_progress_small, 0, R.drawable.icon_vos_small_right_blue, 0);
                    holder.voteDetailButton.setBackgroundResource(R.drawable.shape_vote_has);
                } else if ("3".equals(appealStatus)) {
                    holder.voteDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_success_small, 0, R.drawable.icon_vos_small_right_blue, 0);
                    holder.voteDetailButton.setBackgroundResource(R.drawable.shape_vote_has);
                } else if ("2".equals(appealStatus)) {
                    holder.voteDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vos_caution_small, 0, R.drawable.icon_vos_small_right_blue, 0);
                    holder.voteDetailButton.setBackgroundResource(R.drawable.shape_vote_fail);
                } else {
                    holder.voteDetailButton.setVisibility(View.GONE);
                }
            } else {
                holder.voteDetailButton.setVisibility(View.GONE);
            }
        } else if (itemEntity.appealButton) {
            holder.voteButton.setVisibility(View.VISIBLE);
            holder.voteDetailButton.setVisibility(View.GONE);
            holder.voteButton.setText(itemEntity.appealButtonName);
            holder.voteButton.setBackgroundResource(R.drawable.shape_vote_bg);
            holder.voteButton.setTextColor(context.getResources().getColor(R.color.vos_blue));
            if (appealStatus != null && "4".equals(appealStatus)) {
                holder.voteButton.setText(itemEntity.appealStatusName);
                holder.voteButton.setBackgroundResource(R.drawable.shape_vote_unselect_bg);
                holder.voteButton.setTextColor(context.getResources().getColor(R.color._D3D6DA));
            }
        } else {
            holder.voteButton.setVisibility(View.GONE);
            holder.voteDetailButton.setVisibility(View.GONE);
        }
        // This margin must be set after the appeal block because it reads the visibility chosen
        // there. Set-for-sale gets 12dp at the row's end when both appeal buttons are GONE, and
        // 10dp when one of them sits beside it.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.setSouText.getLayoutParams();
        if (holder.voteButton.getVisibility() == View.GONE && holder.voteDetailButton.getVisibility() == View.GONE) {
            layoutParams.rightMargin = SDKUtils.dip2px(12);
        } else {
            layoutParams.rightMargin = SDKUtils.dip2px(10);
        }
        holder.setSouText.setLayoutParams(layoutParams);
        // 展开/收起
        holder.endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expand state is toggled with the row's current isExpand. The listener then
                // receives the whole dataList along with the tapped view.
                toggleExpand(position, itemEntity.isExpand);
                if (listener != null) {
                    listener.onSubItemClick(holder.endTimeText, dataList, position);
                }
            }
        });
        //设为可售
        holder.setSouText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The set-for-sale, vote and detail taps all arrive at onItemClick, so the
                    // receiver tells them apart by the view argument.
                    listener.onItemClick(holder.setSouText, itemEntity, position);
                }
            }
        });
        //申诉
        holder.voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //(可申诉，不是已申诉状态)
                if (itemEntity.appealButton) {
                    if (listener != null) {
                        listener.onItemClick(holder.voteButton, itemEntity, position);
                    }
                }
            }
        });
        //申诉详情
        holder.voteDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.voteDetailButton, itemEntity, position);
                }
            }
        });
        //条目点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A tap anywhere else on the card is reported as onItemToggle, with no view
                    // argument.
                    listener.onItemToggle(itemEntity, position);
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself. Passing parent
        // still lets the layout's root params be resolved.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_similer_list, parent, false));
    }

    /**
     * Caches the card's child views once per inflated layout, so binding can set them without
     * repeated lookups. The fields are public because the adapter writes to them directly.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView productContainer;//产品容器
        public ImageView productImage;//产品图片
        public TextView productText;//流程下架原因
        public TextView productName;//商品名称
        public TextView productId;//商品ID
        public TextView stockText;//库存数
        public TextView reasonText;//马甲商品提示
        public TextView colorNameText;//商品颜色/规格
        public TextView incomeText;//唯品价
        public TextView moneyText;//吊牌价/售价
        public TextView outText;
        public TextView outMoneyText;//问题发现到手价
        public TextView setSouText;//设为可售按钮
        public TextView voteButton;  // 申诉
        public TextView voteDetailButton;  // 申诉详情
        public TextView endTimeText;  //该组手牌申诉结束时间
        public TextView majiaNumText;  //该组手牌马甲商品数量
        public View parentLayout;  //需申诉父布局
        public View childButton;  //马甲商品下架编辑按钮
        public View topDivider;  //父布局顶部分割线
        public TextView majiaText;  //手牌返回的状态文字提示
        public View bottomLine;  //底部分割线
        public View imageTopLayout;  //图片上面的布局
        public View priceLayout;   //价格布局
        /**
         * Each findViewById returns null when the id is absent from item_product_similer_list, and
         * binding would then fail on that view.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            productContainer = itemView.findViewById(R.id.vip_ll_product_container);
            productImage = itemView.findViewById(R.id.product_image);
            productText = itemView.findViewById(R.id.product_text);
            productName = itemView.findViewById(R.id.product_name);
            productId = itemView.findViewById(R.id.product_id);
            stockText = itemView.findViewById(R.id.textview_kucun);
            reasonText = itemView.findViewById(R.id.textview_reason);
            colorNameText = itemView.findViewById(R.id.product_colorName);
            incomeText = itemView.findViewById(R.id.product_income);
            moneyText = itemView.findViewById(R.id.product_money);
            outText = itemView.findViewById(R.id.product_out);
            outMoneyText = itemView.findViewById(R.id.product_outmoney);
            setSouText = itemView.findViewById(R.id.tv_set_sou);
            voteButton = itemView.findViewById(R.id.btn_vote);
            voteDetailButton = itemView.findViewById(R.id.btn_vote_detail);
            endTimeText = itemView.findViewById(R.id.text_endTime);
            majiaNumText = itemView.findViewById(R.id.text_majia_num);
            parentLayout = itemView.findViewById(R.id.ll_parent);
            childButton = itemView.findViewById(R.id.child_button);
            topDivider = itemView.findViewById(R.id.top_divider);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            majiaText = itemView.findViewById(R.id.tv_majia);
            imageTopLayout = itemView.findViewById(R.id.ll_image_top);
            priceLayout = itemView.findViewById(R.id.ll_price);
        }
    }
}
