/*
 * Declares a view holder with an empty click handler; its protected constructor passes no item
 * view to the base class.
 */
package com.synerel.vosapp.workbench.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FIlterTitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected FIlterTitleHolder() {
        super(null);
    }

    @Override
    public void onClick(View v) {

    }
}
