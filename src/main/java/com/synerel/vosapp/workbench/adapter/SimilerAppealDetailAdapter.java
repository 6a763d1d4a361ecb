/*
 * Binds a list of same-product entries, each showing a product image with rounded top corners, a
 * name, a brand, a product ID and a tag line, and opens ImageBrowseActivity when a picture is
 * tapped. The host passes the context and item list once. Each bind casts its item to the alias
 * model, sizes the image as a square, loads it and fills the texts. Only the image is clickable.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.activity.ImageBrowseActivity;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.SameProductGroupRespItemList;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SimilerAppealDetailAdapter extends RecyclerView.Adapter<SimilerAppealDetailAdapter.MyViewHolder> {

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        TextView productNameText;

        TextView brandText;

        TextView tagText;

        AppCompatTextView merchandiseIdText;

        public MyViewHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.text_title);
            brandText = itemView.findViewById(R.id.tv_sale_brand_name);
            productNameText = itemView.findViewById(R.id.tv_sale_goods_name);
            merchandiseIdText = itemView.findViewById(R.id.tv_sale_goods_id);
            imageView = itemView.findViewById(R.id.iv_sale_goods_image);
        }
    }

    private final Context context;

    /**
     * Raw list whose elements must be SameProductAliasModel instances, since each bind casts to
     * that type.
     */
    private final List items;

    public SimilerAppealDetailAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final SameProductGroupRespItemList.SameProductAliasModel model = (SameProductGroupRespItemList.SameProductAliasModel) items.get(position);

        // Square image sized to half the screen width minus margins
        int imageDimen = (SDKUtils.getDisplayWidth(context) - SDKUtils.dip2px(24.0F)) / 2;
        // Assumes the image's parent is a LinearLayout, and changes its params in place. Example:
        // a 1080-pixel display and a converted margin of 72 pixels give (1080 - 72) / 2 = 504
        // pixels per side.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        layoutParams.width = imageDimen;
        layoutParams.height = imageDimen;
        // Only the top corners are rounded, with a 6 dp radius converted to pixels.
        GlideUtils.loadRoundCircleImage(context, model.imageUrl, holder.imageView
                ,SDKUtils.dip2px(6.0F), RoundedCornersTransformation.CornerType.TOP);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without an image URL ignore taps; otherwise a one-element list is passed
                // under the "image_list" extra.
                if (!TextUtils.isEmpty(model.imageUrl)) {
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(model.imageUrl);
                    Intent intent = new Intent(context, ImageBrowseActivity.class);
                    intent.putExtra("image_list", imageList);
                    context.startActivity(intent);
                }
            }
        });

        // Name and brand go through SDKUtils.getIsNullOrEmptyString before display, while the ID
        // is concatenated directly after its label.
        String productName = SDKUtils.getIsNullOrEmptyString(model.productName);
        holder.productNameText.setText(productName);
        String brandName = SDKUtils.getIsNullOrEmptyString(model.brandName);
        holder.brandText.setText(brandName);
        String productId = "商品ID：" + model.merchandiseNo;
        holder.merchandiseIdText.setText(productId);
        // Appealed items get a fixed label; others show broadsideTipName, with otherStoreCount
        // appended and no separator when that count is not empty.
        if (model.isAppeal) {
            holder.tagText.setText("申诉的同款");
        } else {
            if (!TextUtils.isEmpty(model.otherStoreCount)) {
                holder.tagText.setText(model.broadsideTipName + model.otherStoreCount);
            } else {
                holder.tagText.setText(model.broadsideTipName);
            }

        }


    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sale_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called against it.
        return items != null ? items.size() : 0;
    }
}
