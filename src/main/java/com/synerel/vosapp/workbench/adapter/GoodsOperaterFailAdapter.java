/*
 * Shows a list that mixes title rows with read-only product rows. Product rows use the same row
 * layout as the goods operator list, with the selection icon and the status button hidden. Each
 * item's type field chooses the view type, and onBindViewHolder dispatches on the holder's class.
 * basicInfo is read from preferences once and decides which ID and stock fields a product row
 * shows.
 */
package com.synerel.vosapp.workbench.adapter;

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

import com.ralvevo.jalsalia.commons.ui.utils.TypeFaceUtil;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.NomarlProductIndoList;

import java.util.ArrayList;
import java.util.List;

public class GoodsOperaterFailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every element, title or product, is a NomarlProductIndoList whose type picks the row kind.
     */
    private List items;
    private Context context;
    public List extraItems = new ArrayList();

    /**
     * May be null; product rows then show an empty ID and empty stock text.
     */
    private BasicInfo basicInfo;

    public GoodsOperaterFailAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        basicInfo = ModelUtils.getModel(context, PreferencesUtils.CURRENT_INFO, BasicInfo.class);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView container;
        public ImageView productImage;
        public TextView productName;
        public TextView productId;
        public TextView stockText;
        public TextView incomeText;
        public TextView moneyText;
        public TextView outText;
        public TextView outMoneyText;
        public TextView rockUpOrDownButton;
        public ImageView selectedIcon;
        public View editLayout;
        public TextView productStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            container = (CardView) itemView.findViewById(R.id.vip_ll_product_container);
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            productStatus = (TextView) itemView.findViewById(R.id.product_text);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            productId = (TextView) itemView.findViewById(R.id.product_id);
            stockText = (TextView) itemView.findViewById(R.id.kucun_id);
            incomeText = (TextView) itemView.findViewById(R.id.product_income);
            moneyText = (TextView) itemView.findViewById(R.id.product_money);
            outText = (TextView) itemView.findViewById(R.id.product_out);
            outMoneyText = (TextView) itemView.findViewById(R.id.product_outmoney);
            rockUpOrDownButton = (TextView) itemView.findViewById(R.id.btn_rock_up_or_down);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
            editLayout = itemView.findViewById(R.id.ll_edit_layout);
        }

        /**
         * Every view state is set on each bind, so a recycled holder never carries over the
         * previous product's values.
         */
        public void bindProduct(Context context, final BasicInfo basicInfo, final NomarlProductIndoList product) {
            Typeface gothamMed = TypeFaceUtil.getPriceTypeFace(context);
            if (gothamMed != null) {
                moneyText.setTypeface(gothamMed);
            }

            // Selection and the status button are hidden for every product here. The button's text
            // is still updated below.
            selectedIcon.setVisibility(View.GONE);

            rockUpOrDownButton.setVisibility(View.GONE);
            String content = SDKUtils.getIsNullOrEmptyString(product.brandStoreName);
            String content2 = " " + SDKUtils.getIsNullOrEmptyString(product.goodsName);
            SpannableString spannableString = new SpannableString(content + content2);
            // The bold span covers only the brand prefix, [0, content.length()), as in the goods
            // operator list.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            productName.setText(spannableString);
            // Store accounts show prodSpuId and totalNum; every other type shows merchandiseNo and
            // leavingNum. Each is blanked when empty.
            if (basicInfo != null && !TextUtils.isEmpty(basicInfo.type)) {
                if (!"store".equals(basicInfo.type)) {
                    if (!TextUtils.isEmpty(product.merchandiseNo)) {
                        productId.setText("商品ID：" + product.merchandiseNo);
                    } else {
                        productId.setText("");
                    }

                    if (!TextUtils.isEmpty(product.leavingNum)) {
                        stockText.setText("可售库存：" + product.leavingNum);
                    } else {
                        stockText.setText("");
                    }
                } else {
                    if (!TextUtils.isEmpty(product.prodSpuId)) {
                        productId.setText("商品编码：" + product.prodSpuId);
                    } else {
                        productId.setText("");
                    }

                    if (!TextUtils.isEmpty(product.totalNum)) {
                        stockText.setText("现货数：" + product.totalNum);
                    } else {
                        stockText.setText("");
                    }
                }
            } else {
                productId.setText("");
                stockText.setText("");
            }

            // Without a pay price, store accounts hide both the label and the amount. Others keep
            // the label and leave the amount INVISIBLE.
            if (TextUtils.isEmpty(SDKUtils.getIsNullOrEmptyString(product.minPayPrice))) {
                if (basicInfo != null && !TextUtils.isEmpty(basicInfo.type) && "store".equals(basicInfo.type)) {
                    incomeText.setVisibility(View.GONE);
                    moneyText.setVisibility(View.GONE);
                } else {
                    incomeText.setVisibility(View.VISIBLE);
                    moneyText.setVisibility(View.INVISIBLE);
                }
            } else {
                moneyText.setVisibility(View.VISIBLE);
                // a recycled row may have hidden the label for an item without price
                incomeText.setVisibility(View.VISIBLE);
                moneyText.setText("¥" + SDKUtils.getIsNullOrEmptyString(product.minPayPrice));
            }


            // INVISIBLE keeps this price's space in the row when the value is missing.
            if (TextUtils.isEmpty(SDKUtils.getIsNullOrEmptyString(product.minJalsaliaPrice))) {
                outMoneyText.setVisibility(View.INVISIBLE);
            } else {
                outMoneyText.setVisibility(View.VISIBLE);
                outMoneyText.setText("¥" + SDKUtils.getIsNullOrEmptyString(product.minJalsaliaPrice));
            }

            // Without an image URL the placeholder is set, replacing any image left in a recycled
            // row.
            if (!TextUtils.isEmpty(product.imgUrl)) {
                GlideUtils.loadImage(context, product.imgUrl, productImage);
            } else {
                productImage.setImageResource(R.drawable.pic_disater_mid);
            }

            String status = product.state;
            // There are three cases: STATE_DOWN shows the gray not-listed label, STATE_UP shows
            // the green on-sale label, and any other non-empty state shows a blank gray label.
            if (!TextUtils.isEmpty(status)) {
                productStatus.setVisibility(View.VISIBLE);

                if (NomarlProductIndoList.STATE_DOWN.equals(status)) {
                    productStatus.setText("未上架");
                    rockUpOrDownButton.setText("上架");
                    productStatus.setTextColor(context.getResources().getColor(R.color._585C64));
                } else if (NomarlProductIndoList.STATE_UP.equals(status)) {
                    productStatus.setText("在售中");
                    rockUpOrDownButton.setText("下架");
                    productStatus.setTextColor(context.getResources().getColor(R.color.green_color));
                } else {
                    productStatus.setText("");
                    rockUpOrDownButton.setText("");
                    productStatus.setTextColor(context.getResources().getColor(R.color._585C64));
                }
            } else {
                // An empty state hides the label but keeps its space, and removes the button from
                // the layout.
                productStatus.setVisibility(View.INVISIBLE);
                productStatus.setText("");
                rockUpOrDownButton.setVisibility(View.GONE);
                rockUpOrDownButton.setText("");
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    public static class MyTitleHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public View blankView;

        public MyTitleHolder(View itemView) {
            super(itemView);
            blankView = itemView.findViewById(R.id.view_blank);
            titleText = (TextView) itemView.findViewById(R.id.header_fail_title);
        }

        /**
         * The spacer is hidden only for the first row. For example, position 0 shows no gap, while
         * a title at position 5 gets one above it.
         */
        public void bindTitle(Context context, NomarlProductIndoList mNomarlProductIndoList, final int position) {
            if (position == 0) {
                blankView.setVisibility(View.GONE);
            } else {
                blankView.setVisibility(View.VISIBLE);
            }
            // Titles reuse the item's brandStoreName field as their text.
            titleText.setText(mNomarlProductIndoList.brandStoreName);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is a product row, anything else a title row
        if (viewType == NomarlProductIndoList.ITEM) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_operator_list, parent, false));
        } else {
            return new MyTitleHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_operator_title, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Every row's view type is taken straight from the item's type field.
     */
    @Override
    public int getItemViewType(int position) {
        NomarlProductIndoList product = (NomarlProductIndoList) items.get(position);
        return product.type;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final NomarlProductIndoList product = (NomarlProductIndoList) items.get(position);
        // Any holder that is not a product holder is cast to MyTitleHolder. This matches
        // onCreateViewHolder, which creates only these two kinds.
        if (viewHolder instanceof MyViewHolder) {
            ((MyViewHolder) viewHolder).bindProduct(context, basicInfo, product);
        } else {
            ((MyTitleHolder) viewHolder).bindTitle(context, product, position);
        }
    }

}
