package com.ralvevo.jalsalia.commons.ui.commonview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.MyLog;

/**
 * LinearLayoutManager that survives the "Inconsistency detected" crash RecyclerView throws when
 * its data changed without a matching notify: the layout pass is logged and skipped.
 */
public class FixLinearLayoutManager extends LinearLayoutManager {

    public FixLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MyLog.error(FixLinearLayoutManager.class, "onLayoutChildren", e);
        }
    }
}
