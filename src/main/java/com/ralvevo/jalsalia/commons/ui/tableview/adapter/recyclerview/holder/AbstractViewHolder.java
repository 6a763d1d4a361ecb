/*
 * Wraps the view of one table cell, column header or row header; TableView only uses itemView and
 * does no recycling.
 */
package com.ralvevo.jalsalia.commons.ui.tableview.adapter.recyclerview.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one table cell, column header or row header.
 */
public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    public enum SelectionState {SELECTED, UNSELECTED, SHADOWED}

    public AbstractViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Only SELECTED marks the view selected; UNSELECTED and SHADOWED both clear the selected
     * state.
     */
    public void setSelected(SelectionState selectionState) {
        itemView.setSelected(selectionState == SelectionState.SELECTED);
    }
}
