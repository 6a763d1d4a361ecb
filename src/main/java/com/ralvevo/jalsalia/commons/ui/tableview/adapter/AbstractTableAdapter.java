/*
 * Holds the table's items: a list of column headers, a list of row headers, and cell lists indexed
 * first by row and then by column. TableView reads the counts and items, calls the abstract create
 * and bind methods, and gets its back reference from setTableView. Subclasses decide which views
 * are built for each kind of item.
 */
package com.ralvevo.jalsalia.commons.ui.tableview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.ui.tableview.TableView;
import com.ralvevo.jalsalia.commons.ui.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a TableView: column headers (CH), row headers (RH) and the cells (C), one list per
 * row. Subclasses create and bind the views.
 */
public abstract class AbstractTableAdapter<CH, RH, C> {
    private List<CH> mColumnHeaderItems = new ArrayList<>();
    private List<RH> mRowHeaderItems = new ArrayList<>();
    private List<List<C>> mCellItems = new ArrayList<>();
    private TableView mTableView;

    public void setTableView(TableView tableView) {
        mTableView = tableView;
    }

    /**
     * Replaces all three lists at once, using an empty list for each null argument, then rebuilds
     * the attached table if there is one; before setAdapter it only stores the lists.
     */
    public void setAllItems(@Nullable List<CH> columnHeaderItems, @Nullable List<RH> rowHeaderItems, @Nullable List<List<C>> cellItems) {
        mColumnHeaderItems = columnHeaderItems != null ? columnHeaderItems : new ArrayList<CH>();
        mRowHeaderItems = rowHeaderItems != null ? rowHeaderItems : new ArrayList<RH>();
        mCellItems = cellItems != null ? cellItems : new ArrayList<List<C>>();
        if (mTableView != null) {
            mTableView.notifyDataSetChanged();
        }
    }

    /**
     * The column count is the number of column headers alone; cell lists longer than this are cut
     * off when shown.
     */
    public int getColumnCount() {
        return mColumnHeaderItems.size();
    }

    /**
     * The row count is the number of row headers alone, so extra cell rows are never shown.
     */
    public int getRowCount() {
        return mRowHeaderItems.size();
    }

    @Nullable
    public CH getColumnHeaderItem(int column) {
        return column >= 0 && column < mColumnHeaderItems.size() ? mColumnHeaderItems.get(column) : null;
    }

    @Nullable
    public RH getRowHeaderItem(int row) {
        return row >= 0 && row < mRowHeaderItems.size() ? mRowHeaderItems.get(row) : null;
    }

    /**
     * Takes the column first and the row second, which is the reverse of how the cells are stored.
     */
    @Nullable
    public C getCellItem(int column, int row) {
        if (row < 0 || row >= mCellItems.size()) {
            return null;
        }
        List<C> cells = mCellItems.get(row);
        // A null row list or a column beyond the row's length gives null. Example: with three
        // column headers and a row holding two cells, column 2 of that row gives null.
        return cells != null && column >= 0 && column < cells.size() ? cells.get(column) : null;
    }

    /**
     * TableView always passes viewType 0, and the parent is the row the view will join.
     */
    @NonNull
    public abstract AbstractViewHolder onCreateCellViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(@NonNull AbstractViewHolder holder, @Nullable C cellItemModel, int columnPosition, int rowPosition);

    @NonNull
    public abstract AbstractViewHolder onCreateColumnHeaderViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(@NonNull AbstractViewHolder holder, @Nullable CH columnHeaderItemModel, int columnPosition);

    @NonNull
    public abstract AbstractViewHolder onCreateRowHeaderViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindRowHeaderViewHolder(@NonNull AbstractViewHolder holder, @Nullable RH rowHeaderItemModel, int rowPosition);

    @NonNull
    public abstract View onCreateCornerView(@NonNull ViewGroup parent);
}
