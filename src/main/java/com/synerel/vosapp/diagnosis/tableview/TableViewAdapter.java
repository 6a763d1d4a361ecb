/*
 * Adapter for a product table: rows are ProductInfo items shown with name, image and rank badge,
 * column headers and cells are strings, and the corner shows the text passed to the constructor.
 * Each onCreate method inflates a layout into its matching holder, and each onBind method fills
 * that holder. setColumnTotalCount stores a count that every column header carries as its item
 * view tag, so it must be called before headers bind to take effect. Binding a column header also
 * fires a tracking event with orientation, header text and the stored brand.
 */
package com.synerel.vosapp.diagnosis.tableview;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.tableview.adapter.AbstractTableAdapter;
import com.ralvevo.jalsalia.commons.ui.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.ralvevo.jalsalia.commons.utils.GlideUtils;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.diagnosis.R;
import com.synerel.vosapp.diagnosis.model.ProductInfo;
import com.synerel.vosapp.diagnosis.tableview.holder.CellViewHolder;
import com.synerel.vosapp.diagnosis.tableview.holder.ColumnHeaderViewHolder;
import com.synerel.vosapp.diagnosis.tableview.holder.RowHeaderViewHolder;

public class TableViewAdapter extends AbstractTableAdapter<String, ProductInfo, String> {

    private final Context mContext;
    private final String mCorner;
    /**
     * Zero until setColumnTotalCount is called.
     */
    private int mColumnTotalCount;

    public TableViewAdapter(Context context, String corner) {
        this.mContext = context;
        mCorner = corner;
    }

    /**
     * 创建表格View的内容布局样式,即RecyclerView的item布局样式
     */
    @NonNull
    @Override
    public AbstractViewHolder onCreateCellViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View layout = inflater.inflate(R.layout.table_view_cell_layout, parent, false);

        return new CellViewHolder(layout);
    }

    /**
     * 创建表格View列头样式,即RecyclerView的item布局样式
     */
    @NonNull
    @Override
    public AbstractViewHolder onCreateColumnHeaderViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View layout = inflater.inflate(R.layout.table_view_column_header_layout, parent, false);

        return new ColumnHeaderViewHolder(layout);
    }

    /**
     * 左上角的View，顶部视图TopHeader
     */
    @NonNull
    @Override
    public View onCreateCornerView(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View corner = inflater.inflate(R.layout.table_view_corner_layout, parent, false);

        TextView title = corner.findViewById(R.id.tv_corner);
        title.setText(mCorner);

        return corner;
    }

    /**
     * 创建表格View行头样式,即RecyclerView的item布局样式
     */
    @NonNull
    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View layout = inflater.inflate(R.layout.table_view_row_header_layout, parent, false);

        return new RowHeaderViewHolder(layout);
    }

    public void setColumnTotalCount(int totalCount) {
        mColumnTotalCount = totalCount;
    }

    /**
     * 绑定数据到表格View
     */
    @Override
    public void onBindCellViewHolder(@NonNull AbstractViewHolder holder, @Nullable String cellItemModel, int columnPosition, int rowPosition) {
        // The cast holds because onCreateCellViewHolder only returns CellViewHolder; the header
        // bind methods rely on the same pairing.
        final CellViewHolder viewHolder = (CellViewHolder) holder;
        viewHolder.bindData(cellItemModel);
    }

    @Override
    public void onBindColumnHeaderViewHolder(@NonNull AbstractViewHolder holder, @Nullable String columnHeaderItemModel, int columnPosition) {
        final ColumnHeaderViewHolder viewHolder = (ColumnHeaderViewHolder) holder;
        viewHolder.bindHeaderText(columnHeaderItemModel);
        // The item view carries the total column count and the header text carries its own column
        // position, so both are readable from the views.
        viewHolder.itemView.setTag(mColumnTotalCount);
        viewHolder.headerText.setTag(columnPosition);

        CpProperty property = new CpProperty();
        // "A" is sent in landscape and "V" in any other orientation.
        property.put("AorV",mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE? "A":"V");
        property.put("goodsDetail",columnHeaderItemModel);
        // The brand is read from preferences on every bind, and brand_sn is added only when one is
        // stored.
        BrandInfo brandInfo = ModelUtils.getModel(mContext, PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if(brandInfo!=null) {
            property.put("brand_sn",brandInfo.brandStoreSn);
        }
        // The event fires each time a header is bound, so scrolling a header back into view fires
        // it again.
        CpEvent.trig("vos_salesDiagnosis_Goodsmove",property);

    }

    @Override
    public void onBindRowHeaderViewHolder(@NonNull AbstractViewHolder holder, @Nullable ProductInfo productInfo, int rowPosition) {
        final RowHeaderViewHolder viewHolder = (RowHeaderViewHolder) holder;

        // A null product leaves the holder's views as they were.
        if (productInfo != null) {
            viewHolder.headerText.setText(productInfo.goodsName);
            // The image is requested at 150x150 with corners rounded by 4dp converted to pixels.
            GlideUtils.loadRoundImage(mContext, GlideUtils.getImageUrl(productInfo.imgUrl, 150, 150), viewHolder.headerImage, SDKUtils.dip2px(4.0F));

            // Visibility is restored first because a reused holder may have been hidden by a row
            // at position 10 or beyond. Positions are zero-based: 0, 1 and 2 get their own
            // backgrounds, 3 to 9 share one, and 10 onward hides the badge.
            viewHolder.positionText.setVisibility(View.VISIBLE);
            //绘制排名背景
            if (rowPosition == 0) {
                //第一名
                viewHolder.positionText.setBackgroundResource(R.drawable.shape_goods_img_first);
            } else if (rowPosition == 1) {
                //第二名
                viewHolder.positionText.setBackgroundResource(R.drawable.shape_goods_img_second);
            } else if (rowPosition == 2) {
                //第三名
                viewHolder.positionText.setBackgroundResource(R.drawable.shape_goods_img_third);
            } else if (rowPosition < 10) {
                //小于10
                viewHolder.positionText.setBackgroundResource(R.drawable.shape_goods_img_four);
            } else {
                //不显示排名
                viewHolder.positionText.setVisibility(View.GONE);
            }
            // The rank is the position plus one, e.g. position 5 shows "6"; it is also set when
            // the badge is hidden.
            viewHolder.positionText.setText(String.valueOf(rowPosition + 1));
        }
    }
}
