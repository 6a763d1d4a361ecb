/*
 * Supplies the table view with its corner, column header, row header and cell views. The onBind
 * callbacks cast each item and forward it to the public bind methods: cells and column headers
 * take strings and row headers take ProductInfo. Binding a column header also fires a tracking
 * event with the orientation, the header text and the stored brand store number. Row headers show
 * the product name, a rounded image and a rank badge for the first ten rows. The value passed to
 * setColumnIndex is applied as a tag to every column header bound after the call.
 */
package app.diagnosis.table;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class ProductTableAdapter extends AbstractTableAdapter {

    private final Context context;
    private final String cornerText;
    /**
     * Stays 0 until setColumnIndex is called; it is read on every column header bind, not just
     * once.
     */
    private int columnIndex;

    public ProductTableAdapter(Context context, String cornerText) {
        this.context = context;
        this.cornerText = cornerText;
    }

    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, Object item, int row, int column) {
        // Cell items must be strings; any other type fails here with a ClassCastException.
        bindCellViewHolder(holder, (String) item, row, column);
    }

    @Override
    public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object item, int column) {
        bindColumnHeaderViewHolder(holder, (String) item, column);
    }

    @Override
    public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object item, int row) {
        // Row header items must be ProductInfo or null; null is passed through and stops binding
        // early.
        bindRowHeaderViewHolder(holder, (ProductInfo) item, row);
    }

    @Override
    public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so the inflated layout itself is returned and the table attaches
        // it later.
        View layout = layoutInflater.inflate(R.layout.table_view_cell_layout, parent, false);
        return new CellViewHolder(layout);
    }

    public void bindCellViewHolder(AbstractViewHolder holder, String cellItemModel, int row, int column) {
        CellViewHolder viewHolder = (CellViewHolder) holder;
        viewHolder.bindData(cellItemModel);
    }

    @Override
    public View onCreateCornerView(ViewGroup parent) {

        // Get corner view
        View corner = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_view_corner_layout, parent, false);

        TextView cornerTextView = corner.findViewById(R.id.tv_corner);
        // The corner text is fixed at construction; showing a different value needs a new adapter.
        cornerTextView.setText(cornerText);

        return corner;
    }

    @Override
    public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
        // Get Column Header xml Layout
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_view_column_header_layout, parent, false);

        // Create a ViewHolder for the column header cell
        return new ColumnHeaderViewHolder(layout);
    }

    public void bindColumnHeaderViewHolder(AbstractViewHolder holder, String columnHeader, int column) {
        // Get the holder to update cell item text
        ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) holder;
        columnHeaderViewHolder.bindHeaderText(columnHeader);
        // The item view gets the shared columnIndex, the same for every header, while the header
        // text gets this header's own column position.
        columnHeaderViewHolder.itemView.setTag(columnIndex);
        columnHeaderViewHolder.headerText.setTag(column);
        // Report the bound column header to tracking
        CpProperty cpProperty = new CpProperty();
        // Landscape is reported as "A" and any other orientation as "V".
        boolean isA = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        cpProperty.put("AorV", isA ? "A" : "V");
        cpProperty.put("goodsDetail", columnHeader);
        // Brand info is read from preferences on every bind; brand_sn is left out when nothing is
        // stored.
        BrandInfo brandInfo = ModelUtils.getModel(context, PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if (brandInfo != null) {
            cpProperty.put("brand_sn", brandInfo.brandStoreSn);
        }
        // Fires on every bind, so a header that is recycled and bound again is reported again.
        CpEvent.trig("vos_salesDiagnosis_Goodsmove", cpProperty);
    }

    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
        // Get Row Header xml Layout
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_view_row_header_layout, parent, false);

        // Create a Custom ViewHolder for a RowHeader cell
        return new RowHeaderViewHolder(layout);
    }

    public void bindRowHeaderViewHolder(AbstractViewHolder holder, ProductInfo rowHeader, int row) {
        RowHeaderViewHolder rowHeaderViewHolder = (RowHeaderViewHolder) holder;
        // Returns before any view is touched, so the holder keeps whatever it showed last.
        if (rowHeader == null) {
            return;
        }
        rowHeaderViewHolder.headerText.setText(rowHeader.goodsName);
        // The image URL is requested at 150 by 150 and drawn with corners of 4 dp converted to
        // pixels.
        GlideUtils.loadRoundImage(context, GlideUtils.getImageUrl(rowHeader.imgUrl, 150, 150), rowHeaderViewHolder.headerImage, SDKUtils.dip2px(4.0f));
        // Visibility is reset first because a recycled holder may come from row 10 or later, where
        // the badge was hidden.
        rowHeaderViewHolder.positionText.setVisibility(View.VISIBLE);
        // Rows 0, 1 and 2 get their own badge backgrounds and rows 3 to 9 share one; for example,
        // row 9 shows "10" on the shared background and row 10 hides the badge.
        if (row == 0) {
            rowHeaderViewHolder.positionText.setBackgroundResource(R.drawable.shape_goods_img_first);
        } else if (row == 1) {
            rowHeaderViewHolder.positionText.setBackgroundResource(R.drawable.shape_goods_img_second);
        } else if (row == 2) {
            rowHeaderViewHolder.positionText.setBackgroundResource(R.drawable.shape_goods_img_third);
        } else if (row < 10) {
            rowHeaderViewHolder.positionText.setBackgroundResource(R.drawable.shape_goods_img_four);
        } else {
            rowHeaderViewHolder.positionText.setVisibility(View.GONE);
        }
        // The badge shows the 1-based rank; the text is also set when the badge is hidden.
        rowHeaderViewHolder.positionText.setText(String.valueOf(row + 1));
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }
}
