/*
 * Handles gestures on the table view, and only two of them do anything. Long-pressing a cell
 * copies its text to the clipboard and shows a toast naming the column. Clicking a row header
 * fires a tracking event, then opens the product's goodsUrl through the URL router's web view
 * action when the row header item is a ProductInfo with a non-empty URL. Every other callback is
 * empty. Both handlers read items through the table view's current adapter and do nothing more
 * when it is null.
 */
package app.diagnosis.table;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.model.BrandInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.tableview.TableView;
import com.ralvevo.jalsalia.commons.ui.tableview.listener.ITableViewListener;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.diagnosis.model.ProductInfo;

public class TableClickListener implements ITableViewListener {

    private final TableView tableView;
    private final Context context;

    public TableClickListener(TableView tableView) {
        this.context = tableView.getContext();
        this.tableView = tableView;
    }

    @Override
    public void onCellClicked(final RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {

    }

    @Override
    public void onCellDoubleClicked(final RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {

    }

    @Override
    public void onCellLongPressed(final RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {
        // Copy the cell text and tell the user which column was copied
        if (tableView.getAdapter() != null) {
            // Cell items are read back as strings, matching how the adapter binds them.
            String cellData = (String) tableView.getAdapter().getCellItem(columnPosition, rowPosition);
            SDKUtils.copyToClipboard(context, cellData);
            String columnTitle = (String) tableView.getAdapter().getColumnHeaderItem(columnPosition);
            // The toast is the column title followed by a Chinese message saying it was copied to
            // the clipboard.
            ToastManager.show(context, columnTitle + "已经复制到粘贴板");
        }
    }

    @Override
    public void onColumnHeaderClicked(final RecyclerView.ViewHolder columnHeaderView, int columnPosition) {

    }

    @Override
    public void onColumnHeaderDoubleClicked(final RecyclerView.ViewHolder columnHeaderView, int columnPosition) {

    }

    @Override
    public void onColumnHeaderLongPressed(final RecyclerView.ViewHolder columnHeaderView, int columnPosition) {

    }

    @Override
    public void onRowHeaderClicked(final RecyclerView.ViewHolder rowHeaderView, int rowPosition) {
        CpProperty cpProperty = new CpProperty();
        // Uses the same "A" for landscape and "V" for anything else as the column header tracking
        // event.
        boolean isA = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        cpProperty.put("AorV", isA ? "A" : "V");
        BrandInfo brandInfo = ModelUtils.getModel(context, PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if (brandInfo != null) {
            cpProperty.put("brand_sn", brandInfo.brandStoreSn);
        }
        // The event is sent before the adapter is checked, so every click is counted even when
        // nothing opens.
        CpEvent.trig("vos_salesDiagnosis_GoodsClick", cpProperty);
        if (tableView.getAdapter() != null) {
            Object object = tableView.getAdapter().getRowHeaderItem(rowPosition);
            // The instanceof check also skips null items and items of any other type.
            if (object instanceof ProductInfo) {
                ProductInfo productInfo = (ProductInfo) object;
                // A null or empty goodsUrl ends the click without navigating.
                if (!TextUtils.isEmpty(productInfo.goodsUrl)) {
                    Intent intent = new Intent();
                    // The router action reads the page address from the "url" extra.
                    intent.putExtra("url", productInfo.goodsUrl);
                    UrlRouterManager.getInstance().callAction(context, "vosrouter://webview/specialpage", intent);
                }
            }
        }
    }

    @Override
    public void onRowHeaderDoubleClicked(final RecyclerView.ViewHolder rowHeaderView, int rowPosition) {

    }

    @Override
    public void onRowHeaderLongPressed(final RecyclerView.ViewHolder rowHeaderView, int rowPosition) {

    }
}
