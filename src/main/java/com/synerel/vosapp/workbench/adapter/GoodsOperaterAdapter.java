/*
 * Binds product rows for a goods management list and switches each row between a normal layout and
 * an edit layout with a selection icon. Which ID and stock fields are shown, and with which
 * labels, depends on basicInfo.type, read from preferences once in the constructor: "store"
 * accounts differ from all other types. Selection is kept twice, in each product's isSelect flag
 * and in selectedList, capped at 20. Reaching or leaving the cap triggers a full refresh, so
 * unselected icons switch between enabled and disabled. Row clicks, both button clicks and
 * selection changes are forwarded to OnGoodsSelectListener, and row clicks are ignored in edit
 * mode.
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

import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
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

public class GoodsOperaterAdapter extends RecyclerView.Adapter<GoodsOperaterAdapter.MyViewHolder> {

    /**
     * Elements must be NomarlProductIndoList. getGoods returns this same list, not a copy.
     */
    private List goods;
    private Context context;
    private OnGoodsSelectListener listener;
    /**
     * Holds products in the order they were selected. It must stay in step with each product's
     * isSelect flag; clearSelection resets both.
     */
    public List selectedList = new ArrayList();
    /**
     * May be null when nothing is stored. Rows then show an empty ID and empty stock text.
     */
    private BasicInfo basicInfo;
    private boolean editMode;

    public GoodsOperaterAdapter(Context context, List goods) {
        this.context = context;
        this.goods = goods;
        // This is read only here, so later changes to the stored info do not reach this adapter.
        basicInfo = ModelUtils.getModel(context, PreferencesUtils.CURRENT_INFO, BasicInfo.class);
    }

    public void setListener(OnGoodsSelectListener listener) {
        this.listener = listener;
    }

    public List getGoods() {
        return goods;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView moneyText;
        public TextView incomeText;
        public TextView outMoneyText;
        public TextView outText;
        public CardView container;
        public TextView productStatus;
        public ImageView productImage;
        public TextView productName;
        public TextView productId;
        public TextView stockText;
        public TextView rockUpOrDownButton;
        public View linearButton;
        public TextView stockManagerButton;
        public ImageView selectedIcon;
        public View editLayout;
        public View bottomLine;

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
            linearButton = itemView.findViewById(R.id.btn_linear);
            stockManagerButton = (TextView) itemView.findViewById(R.id.btn_stock_manager);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
            editLayout = itemView.findViewById(R.id.ll_edit_layout);
            bottomLine =  itemView.findViewById(R.id.bottom_line);
        }

    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_operator_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return goods != null ? goods.size() : 0;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final NomarlProductIndoList product = (NomarlProductIndoList) goods.get(position);

        // When the typeface lookup returns null, the price keeps the layout's default font.
        Typeface gothamMed = TypeFaceUtil.getPriceTypeFace(context);
        if (gothamMed != null) {
            holder.moneyText.setTypeface(gothamMed);
        }

        holder.selectedIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The icon image comes from product.isSelect, while the disabled look comes from the list
        // size. For example, with 20 items selected, every unselected row shows the disabled icon;
        // with 5 selected, it shows the normal one.
        if (product.isSelect) {
            holder.selectedIcon.setImageResource(R.drawable.icon_radio_autoforward_selecteled);
        } else {
            if (SDKUtils.isEmpty(selectedList) || selectedList.size() < 20) {
                holder.selectedIcon.setImageResource(R.drawable.icon_radio_autoforward_selectel);
            } else {
                holder.selectedIcon.setImageResource(R.drawable.icon_radio_autoforward_selectel_disable);
            }
        }

        // Both branches set every margin and padding value, so a recycled row never keeps the
        // other mode's spacing. Edit mode hides the buttons, drops the right padding and indents
        // the bottom line by 56dp. Normal mode uses a 12dp indent and 12dp of right padding.
        if (editMode) {
            holder.linearButton.setVisibility(View.GONE);
            holder.editLayout.setPadding(0, 0, 0, 0);
            // The margins are changed on the existing layout params object in place.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)holder.bottomLine.getLayoutParams();
            layoutParams.leftMargin = SDKUtils.dip2px(56.0F);
            layoutParams.rightMargin = 0;
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)holder.bottomLine.getLayoutParams();
            layoutParams.leftMargin = SDKUtils.dip2px(12.0F);
            layoutParams.rightMargin = 0;
            holder.linearButton.setVisibility(View.VISIBLE);
            holder.editLayout.setPadding(0,0, SDKUtils.dip2px(12.0F), 0);
        }

        String content = SDKUtils.getIsNullOrEmptyString(product.brandStoreName);
        String content2 = " " + SDKUtils.getIsNullOrEmptyString(product.goodsName);
        SpannableString spannableString = new SpannableString(content + content2);
        // Only the brand part is bold: the span covers [0, content.length()). For brand "ABC" and
        // goods "Tee", the text is "ABC Tee" with characters 0 to 2 bold.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.productName.setText(spannableString);
        // Non-store accounts show merchandiseNo and leavingNum; store accounts show prodSpuId and
        // totalNum. Each field is blanked when empty, so recycled rows lose stale text.
        if (basicInfo != null && !TextUtils.isEmpty(basicInfo.type)) {
            if (!"store".equals(basicInfo.type)) {
                if (!TextUtils.isEmpty(product.merchandiseNo)) {
                    holder.productId.setText("商品ID：" + product.merchandiseNo);
                } else {
                    holder.productId.setText("");
                }

                if (!TextUtils.isEmpty(product.leavingNum)) {
                    holder.stockText.setText("可售库存：" + product.leavingNum);
                } else {
                    holder.stockText.setText("");
                }
            } else {
                if (!TextUtils.isEmpty(product.prodSpuId)) {
                    holder.productId.setText("商品编码：" + product.prodSpuId);
                } else {
                    holder.productId.setText("");
                }

                if (!TextUtils.isEmpty(product.totalNum)) {
                    holder.stockText.setText("现货数：" + product.totalNum);
                } else {
                    holder.stockText.setText("");
                }
            }
        } else {
            holder.productId.setText("");
            holder.stockText.setText("");
        }


        // Without a pay price, store accounts hide both the label and the amount (GONE). Other
        // accounts keep the label and leave the amount INVISIBLE, so it still takes up space.
        if (TextUtils.isEmpty(SDKUtils.getIsNullOrEmptyString(product.minPayPrice))) {
            if (basicInfo != null && !TextUtils.isEmpty(basicInfo.type) && "store".equals(basicInfo.type)) {
                holder.incomeText.setVisibility(View.GONE);
                holder.moneyText.setVisibility(View.GONE);
            } else {
                holder.incomeText.setVisibility(View.VISIBLE);
                holder.moneyText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.moneyText.setVisibility(View.VISIBLE);
            holder.incomeText.setVisibility(View.VISIBLE);
            holder.moneyText.setText("¥" + SDKUtils.getIsNullOrEmptyString(product.minPayPrice));
        }


        // INVISIBLE rather than GONE keeps the row layout stable when this price is missing.
        if (TextUtils.isEmpty(SDKUtils.getIsNullOrEmptyString(product.minJalsaliaPrice))) {
            holder.outMoneyText.setVisibility(View.INVISIBLE);
        } else {
            holder.outMoneyText.setVisibility(View.VISIBLE);
            holder.outMoneyText.setText("¥" + SDKUtils.getIsNullOrEmptyString(product.minJalsaliaPrice));
        }

        // The placeholder is set explicitly so a recycled row does not keep the previous product's
        // image.
        if (!TextUtils.isEmpty(product.imgUrl)) {
            GlideUtils.loadImage(context, product.imgUrl, holder.productImage);
        } else {
            holder.productImage.setImageResource(R.drawable.pic_disater_mid);
        }

        String status = product.state;
        // STATE_UP gives the on-sale label in green with a take-down button. Any other non-empty
        // state gives the not-listed label in gray with a list button.
        if (!TextUtils.isEmpty(status)) {
            holder.productStatus.setVisibility(View.VISIBLE);
            // a recycled row may have hidden the button for an item without state
            holder.rockUpOrDownButton.setVisibility(View.VISIBLE);
            if (NomarlProductIndoList.STATE_UP.equals(status)) {
                holder.productStatus.setText("在售中");
                holder.rockUpOrDownButton.setText("下架");
                holder.productStatus.setTextColor(context.getResources().getColor(R.color.green_color));
            } else {
                holder.productStatus.setText("未上架");
                holder.rockUpOrDownButton.setText("上架");
                holder.productStatus.setTextColor(context.getResources().getColor(R.color._585C64));
            }
        } else {
            holder.productStatus.setVisibility(View.INVISIBLE);
            holder.productStatus.setText("");
            holder.rockUpOrDownButton.setVisibility(View.INVISIBLE);
            holder.rockUpOrDownButton.setText("");
        }

        // position is captured at bind time, and that value is what the listener receives.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode) {
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(product, position);
                }
            }
        });

        // Both buttons call onStatusButtonClick. The clicked view is passed along so the listener
        // can tell the two apart.
        holder.rockUpOrDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStatusButtonClick(holder.rockUpOrDownButton, product, position);
                }

            }
        });

        holder.stockManagerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStatusButtonClick(holder.stockManagerButton, product, position);
                }
            }
        });

        holder.selectedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit is checked only when selecting. Deselecting is always allowed, even at
                // 20.
                if (!product.isSelect) {
                    if (selectedList.size() >= 20) {
                        ToastManager.show(context,"最多可选择20项");
                        return;
                    }
                }
                // Only this row's icon is updated directly, with no rebind. Other rows change only
                // through the refreshes below.
                product.isSelect = !product.isSelect;
                if (product.isSelect) {
                    holder.selectedIcon.setImageResource(R.drawable.icon_radio_autoforward_selecteled);
                } else {
                    holder.selectedIcon.setImageResource(R.drawable.icon_radio_autoforward_selectel);
                }

                // refresh when the limit is reached or left so other icons switch between enabled and disabled
                if (product.isSelect) {
                    selectedList.add(product);
                    if (selectedList.size() >= 20) {
                        notifyDataSetChanged();
                    }
                } else {
                    selectedList.remove(product);
                    // A size of exactly 19 after a removal means the list has just dropped below
                    // the cap of 20, so disabled icons must become enabled again.
                    if (selectedList.size() == 19) {
                        notifyDataSetChanged();
                    }
                }

                if (listener != null) {
                    // The listener receives the live list, not a snapshot.
                    listener.onSelectionChanged(selectedList);
                }
            }
        });

        holder.linearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    public interface OnGoodsSelectListener {
        void onSelectionChanged(List<NomarlProductIndoList> selectedList);

        void onStatusButtonClick(View view, NomarlProductIndoList product, int position);

        void onItemClick(NomarlProductIndoList product, int position);
    }


    /**
     * Resets both the list and every product's isSelect flag. The refresh runs only when there are
     * goods to redraw.
     */
    public void clearSelection() {
        selectedList.clear();
        if (!SDKUtils.isEmpty(goods)) {
            for (NomarlProductIndoList item : (List<NomarlProductIndoList>) goods) {
                item.isSelect = false;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * This only stores the flag. Bound rows pick up the change when they are rebound.
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;

    }

    /**
     * Positions at or beyond the list size are ignored. This method removes the item without
     * notifying the adapter.
     */
    public void removeItem(int position) {
        if (!SDKUtils.isEmpty(goods) && goods.size() > position) {
            goods.remove(position);
        }
    }
}
