/*
 * Adds 12 dp of space below the RecyclerView item at position 0 and leaves every other item's
 * offsets as passed in.
 */
package com.synerel.vosapp.workbench.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;

public class StoreVendorDividerItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() != null) {
            int childPosition = parent.getLayoutManager().getPosition(view);
            // Only the first position gets the bottom gap, converted to pixels by SDKUtils.dip2px;
            // without a layout manager all four offsets are set to zero.
            if (childPosition == 0) {
                outRect.set(0, 0, 0, SDKUtils.dip2px(12.0F));
            }
        } else {
            outRect.set(0, 0, 0, 0);
        }

    }
}
