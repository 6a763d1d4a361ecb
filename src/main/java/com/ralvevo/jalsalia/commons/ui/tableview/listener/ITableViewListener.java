/*
 * Receives taps from TableView, which wires each header and cell to these methods. Indices start
 * at 0, and a cell reports its column before its row.
 */
package com.ralvevo.jalsalia.commons.ui.tableview.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Taps on the cells and headers of a TableView.
 */
public interface ITableViewListener {
    /**
     * Also fires for the first tap of every double click.
     */
    void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row);

    /**
     * Fires when a second tap on the same view comes within 300 ms of the first.
     */
    void onCellDoubleClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row);

    void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int column, int row);

    void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int column);

    void onColumnHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int column);

    void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView, int column);

    void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row);

    void onRowHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row);

    void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int row);
}
