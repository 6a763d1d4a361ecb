/*
 * Binds appeal merchandise entries to product cards showing name, ID, up to three prices, a
 * price-tag label and an appeal status button. Each field is set or hidden on every bind, since
 * recycled holders keep whatever the previous row left. The status string chooses the button's
 * text, icons and background through bindStatusButton. showVote decides only whether an entry with
 * status "0" shows its appeal button. Copying the ID goes to the system clipboard, while button
 * and card taps go to OnProductClickListener with the entry and its bound position.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.utils.TypeFaceUtil;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.AppealMerchandiseVoList;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {
    private OnProductClickListener listener;
    private Context context;
    private List products;
    /**
     * Off by default, so entries not yet appealed show no button unless setShowVote(true) is
     * called before binding.
     */
    private boolean showVote = false;

    public ProductAdapter(Context context, List products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_product_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AppealMerchandiseVoList appealMerchandiseVoList = (AppealMerchandiseVoList) products.get(position);

        // font
        Typeface priceTypeFace = TypeFaceUtil.getPriceTypeFace(context);
        // When the shared price font is unavailable, the price fields keep the layout's own font.
        if (priceTypeFace != null) {
            holder.moneyText.setTypeface(priceTypeFace);
            holder.outMoneyText.setTypeface(priceTypeFace);
        }

        //设置商品名称
        String name = SDKUtils.getIsNullOrEmptyString(appealMerchandiseVoList.brandName);
        String productName = SDKUtils.getIsNullOrEmptyString(appealMerchandiseVoList.merchandiseName);
        // The leading space separates brand from product name, and the bold span covers exactly
        // the brand. For example, "AB" and "Tee" give "AB Tee" with characters 0 to 2 bolded.
        productName = " " + productName;
        SpannableString spannableString = new SpannableString(name + productName);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.nameText.setText(spannableString);

        // The ID line is cleared when there is no merchandise number, because a recycled holder
        // could still show the previous entry's ID.
        if (!TextUtils.isEmpty(appealMerchandiseVoList.merchandiseNo)) {
            holder.idText.setText("商品ID：" + appealMerchandiseVoList.merchandiseNo);
        } else {
            holder.idText.setText("");
        }
        holder.copyIcon.setOnClickListener(v -> copyProductId(appealMerchandiseVoList, v));

        //设置到手价
        String vipPrice = SDKUtils.getIsNullOrEmptyString(appealMerchandiseVoList.handPrice);
        // The hand price container is hidden entirely when the price is empty, so no price field
        // is left showing.
        if (TextUtils.isEmpty(vipPrice)) {
            holder.vipPriceContainer.setVisibility(View.GONE);
        } else {
            holder.vipPriceContainer.setVisibility(View.VISIBLE);
            holder.moneyText.setText("¥" + SDKUtils.getIsNullOrEmptyString(appealMerchandiseVoList.handPrice));
        }

        // 设置外部价格
        String opponHandPrice = SDKUtils.getIsNullOrEmptyString(appealMerchandiseVoList.opponHandPrice);
        // When opponHandPrice is empty, the outside price falls back to extMap's official hand
        // price. With no extMap the fallback is empty and the container is hidden.
        if (TextUtils.isEmpty(opponHandPrice)) {
            opponHandPrice = appealMerchandiseVoList.extMap == null ? "" :
                    SDKUtils.getIsNullOrEmptyString(appealMerchandiseVoList.extMap.opponOfficialHandPrice);
        }

        if (TextUtils.isEmpty(opponHandPrice)) {
            holder.outsidePriceContainer.setVisibility(View.GONE);
        } else {
            holder.outsidePriceContainer.setVisibility(View.VISIBLE);
            holder.outMoneyText.setText("¥" + opponHandPrice);
        }

        // 设置 svip
        if (appealMerchandiseVoList.extMap != null && "1".equals(appealMerchandiseVoList.extMap.isSuperVip)
                && !TextUtils.isEmpty(SDKUtils.getIsNullOrEmptyString(appealMerchandiseVoList.extMap.superVipHandPrice))) {
            // The SVIP price shows only when three conditions hold: extMap exists, isSuperVip is
            // exactly "1", and a super VIP price is present. Otherwise the container is hidden.
            holder.svipPriceContainer.setVisibility(View.VISIBLE);
            holder.svipMoneyText.setText("¥" + SDKUtils.getIsNullOrEmptyString(appealMerchandiseVoList.extMap.superVipHandPrice));
        } else {
            holder.svipPriceContainer.setVisibility(View.GONE);
        }

        // highPriceTimes is inserted as given into the day-count label, and the label is hidden
        // when that value is empty.
        if (TextUtils.isEmpty(appealMerchandiseVoList.highPriceTimes)) {
            holder.heightDayText.setVisibility(View.GONE);
        } else {
            holder.heightDayText.setText("价格不达标 " + appealMerchandiseVoList.highPriceTimes + " 天");
            holder.heightDayText.setVisibility(View.VISIBLE);
        }


        // An entry with no image URL gets the shared placeholder drawable instead of a load.
        if (!TextUtils.isEmpty(appealMerchandiseVoList.merchandiseImg)) {
            GlideUtils.loadImage(context, appealMerchandiseVoList.merchandiseImg, holder.image);
        } else {
            holder.image.setImageResource(com.ralvevo.jalsalia.commons.utils.R.drawable.pic_disater_mid);
        }

        //设置调价类型或状态标签
        String priceAdjustment = appealMerchandiseVoList.priceAdjustment;
        String priceAdjustmentName = appealMerchandiseVoList.priceAdjustmentName;
        // With no priceAdjustment, the label falls back to statusName in grey. When both are empty
        // the label is made INVISIBLE, not GONE, so it still holds its space in the card.
        if (TextUtils.isEmpty(priceAdjustment)) {
            if (!TextUtils.isEmpty(appealMerchandiseVoList.statusName)) {
                holder.productText.setVisibility(View.VISIBLE);
                holder.productText.setText(appealMerchandiseVoList.statusName);
                holder.productText.setTextColor(context.getResources().getColor(R.color._585C64));
            } else {
                holder.productText.setVisibility(View.INVISIBLE);
                holder.productText.setText("");
            }

        } else {
            holder.productText.setVisibility(View.VISIBLE);
            holder.productText.setText(priceAdjustmentName);
            // Only the "1002" adjustment code is coloured green; any other code uses the grey
            // colour.
            if ("1002".equals(priceAdjustment)) {
                holder.productText.setTextColor(context.getResources().getColor(R.color.green_color));
            } else {
                holder.productText.setTextColor(context.getResources().getColor(R.color._585C64));
            }

        }

        //设置价格申诉状态
        String status = appealMerchandiseVoList.status != null ? appealMerchandiseVoList.status : "";
        // A null status is mapped to "" above because a switch on a null String throws
        // NullPointerException. Both "" and any unlisted code hide the button through the default
        // branch.
        switch (status) {
            case "0"://未发起
                if (showVote) {
                    // Status "0" passes no left icon and no arrow, so the button shows text only.
                    bindStatusButton(holder, "申诉", 0, R.drawable.shape_vote_bg, R.color.vos_blue, false);
                } else {
                    holder.voteButton.setVisibility(View.INVISIBLE);
                }
                break;
            case "1"://申诉处理中
                // Statuses "1" to "3" share the blue text and add a left status icon plus the
                // right arrow.
                bindStatusButton(holder, "申诉中", R.drawable.icon_vos_in_progress_small, R.drawable.shape_vote_has, R.color.vos_blue, true);
                break;
            case "2"://申诉处理完成
                bindStatusButton(holder, "审核通过", R.drawable.icon_vos_success_small, R.drawable.shape_vote_has, R.color.vos_blue, true);
                break;
            case "3"://申诉处理完成
                bindStatusButton(holder, "审核驳回", R.drawable.icon_vos_caution_small, R.drawable.shape_vote_fail, R.color.vos_blue, true);
                break;
            case "4"://过期未申诉
                // Status "4" uses the grey text colour and shows no icons.
                bindStatusButton(holder, "过期未申诉", 0, R.drawable.shape_vote_unselect_bg, R.color._D3D6DA, false);
                break;
            default:
                holder.voteButton.setVisibility(View.INVISIBLE);
                break;
        }
        // Callbacks get the position captured at this bind, and onVoteClick also receives the
        // button view itself. A button left INVISIBLE receives no taps.
        holder.voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVoteClick(holder.voteButton, appealMerchandiseVoList, position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(appealMerchandiseVoList, position);
                }
            }
        });
    }

    private void copyProductId(AppealMerchandiseVoList appealMerchandiseVoList, View v) {
        String productId = appealMerchandiseVoList.merchandiseNo;
        // An empty merchandise number makes the copy icon do nothing, and no toast is shown.
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        copyToClipboard(productId);
        ToastManager.show(context, "商品ID：" + productId + " 复制成功");
    }

    private void copyToClipboard(String msg) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard service can be null, in which case nothing is copied.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("text", msg);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Sets every part of the button on each call. bgRes 0 leaves the current background, iconRes 0
     * gives no left icon, and showIcon adds the right arrow.
     */
    private void bindStatusButton(MyViewHolder holder, String txt, int iconRes, int bgRes, int textColorRes, boolean showIcon) {
        holder.voteButton.setVisibility(View.VISIBLE);
        holder.voteButton.setText(txt);
        holder.voteButton.setTextColor(context.getResources().getColor(textColorRes));

        if (bgRes != 0)
            holder.voteButton.setBackgroundResource(bgRes);
        // All four compound drawable slots are set each time, which clears icons a recycled holder
        // kept from an earlier status.
        holder.voteButton.setCompoundDrawablesWithIntrinsicBounds(iconRes == 0 ? 0 : iconRes,
                0, showIcon ? R.drawable.icon_vos_small_right_blue : 0, 0);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return products != null ? products.size() : 0;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public CardView container;
        public ImageView image;

        public TextView productText;
        public TextView nameText;
        public TextView idText;
        public ImageView copyIcon;
        public TextView heightDayText;

        /**
         * The three price containers are toggled as a whole, so each one's text is hidden together
         * with its price.
         */
        public View vipPriceContainer;
        public TextView incomeText;
        public TextView moneyText;

        public View outsidePriceContainer;
        public TextView outText;
        public TextView outMoneyText;

        public View svipPriceContainer;
        public TextView svipMoneyText;

        public TextView voteButton;


        public MyViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.vip_ll_product_container);
            image = (ImageView) itemView.findViewById(R.id.product_image);
            productText = (TextView) itemView.findViewById(R.id.product_text);

            nameText = (TextView) itemView.findViewById(R.id.product_name);
            idText = (TextView) itemView.findViewById(R.id.product_id);
            copyIcon = itemView.findViewById(R.id.iv_copy_product_id);
            heightDayText = itemView.findViewById(R.id.tv_price_height_day);

            vipPriceContainer = itemView.findViewById(R.id.ll_price_vip_container);
            incomeText = (TextView) itemView.findViewById(R.id.product_income);
            moneyText = (TextView) itemView.findViewById(R.id.product_money);

            outsidePriceContainer = itemView.findViewById(R.id.ll_price_outside_container);
            outText = (TextView) itemView.findViewById(R.id.product_out);
            outMoneyText = (TextView) itemView.findViewById(R.id.product_outmoney);

            svipPriceContainer = itemView.findViewById(R.id.ll_price_svip_container);
            svipMoneyText = (TextView) itemView.findViewById(R.id.product_svip_money);

            voteButton = (TextView) itemView.findViewById(R.id.btn_vote);
        }

    }

    /**
     * Read only in onBindViewHolder and only for status "0"; rows already bound keep their button
     * until they are rebound.
     */
    public void setShowVote(boolean showVote) {
        this.showVote = showVote;
    }

    public void setListener(OnProductClickListener listener) {
        this.listener = listener;
    }

    public interface OnProductClickListener {
        void onVoteClick(View view, AppealMerchandiseVoList voList, int position);

        void onItemClick(AppealMerchandiseVoList voList, int position);
    }
}
