/*
 * Handles touch events for the product ranking table, and only two of them do anything.
 * Long-pressing a cell copies that cell's text to the clipboard and shows a toast naming the
 * cell's column header. Clicking a row header logs a tracking event. If the row header item is a
 * ProductInfo with a non-empty goodsUrl, the click then routes that URL to the webview page. The
 * context is taken from the table view once, at construction, and is reused for the clipboard,
 * toasts, preferences and routing.
 */
package app.diagnosis.table;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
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

/**
 * 货品排序榜格子监听事件
 */
public class ProductTableListener implements ITableViewListener {

    @NonNull
    private final TableView tableView;
    @NonNull
    private final Context context;

    public ProductTableListener(@NonNull TableView tableView) {
        context = tableView.getContext();
        this.tableView = tableView;
    }

    /**
     * Plain cell clicks and double clicks are ignored, as are all column header events and row
     * header double clicks and long presses.
     */
    @Override
    public void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {

    }

    @Override
    public void onCellDoubleClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {

    }

    @Override
    public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int pColumnPosition, int pRowPosition) {
        if (tableView.getAdapter() != null) {
            // The cast expects cell items to be Strings; any other type throws ClassCastException
            // here.
            String cellData = (String) tableView.getAdapter().getCellItem(pColumnPosition, pRowPosition);
            SDKUtils.copyToClipboard(context, cellData);
            // The toast shows the column header text, not the copied value. For example, a long
            // press in the "Sales" column shows "Sales" followed by the copied notice.
            String columnData = (String) tableView.getAdapter().getColumnHeaderItem(pColumnPosition);
            ToastManager.show(context, columnData + "已经复制到粘贴板");
        }
    }

    @Override
    public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder cellView, int position) {

    }

    @Override
    public void onColumnHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder cellView, int position) {

    }

    @Override
    public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder cellView, int position) {

    }

    @Override
    public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder cellView, int position) {
        CpProperty cpProperty = new CpProperty();
        // Only landscape maps to "A". Portrait and any other orientation value map to "V".
        boolean isLand = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        cpProperty.put("AorV", isLand ? "A" : "V");
        // brand_sn is added only when a BrandInfo was stored under the diagnosis preference key.
        // Otherwise the event is sent without it.
        BrandInfo brandInfo = ModelUtils.getModel(context, PreferencesUtils.DIAGNOSIS_BRAND_INFO, BrandInfo.class);
        if (brandInfo != null) {
            cpProperty.put("brand_sn", brandInfo.brandStoreSn);
        }
        // The event fires before the adapter check, so every row header click is logged, even when
        // no page is opened.
        CpEvent.trig("vos_salesDiagnosis_GoodsClick", cpProperty);
        if (tableView.getAdapter() != null) {
            Object object = tableView.getAdapter().getRowHeaderItem(position);
            // instanceof also rejects a null row header item.
            if (object instanceof ProductInfo) {
                ProductInfo productInfo = (ProductInfo) object;
                if (!TextUtils.isEmpty(productInfo.goodsUrl)) {
                    Intent intent = new Intent();
                    intent.putExtra("url", productInfo.goodsUrl);
                    UrlRouterManager.getInstance().callAction(context, "vosrouter://webview/specialpage", intent);
                }
            }
        }
    }

    @Override
    public void onRowHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder cellView, int position) {

    }

    @Override
    public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder cellView, int position) {

    }

}
