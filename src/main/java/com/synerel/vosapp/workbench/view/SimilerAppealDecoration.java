/*
 * Item spacing for a two-column grid. Even positions get the full horizontal spacing on the left
 * and half on the right, odd ones the reverse, so the gap between columns equals the edge margins.
 * The first two items also get a 15dp top margin.
 */
package com.synerel.vosapp.workbench.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;

public class SimilerAppealDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;

    public SimilerAppealDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // A removed view reports -1, which takes the odd-position branch and the top margin.
        int position = parent.getChildAdapterPosition(view);

        int totalSpacing = horizontalSpacing;

        if (position % 2 == 0) {
            outRect.left = totalSpacing;
            outRect.right = totalSpacing / 2;

        } else {
            outRect.left = totalSpacing / 2;
            outRect.right = totalSpacing;
        }

        if (position <= 1) {
            outRect.top = SDKUtils.dip2px(15);
            outRect.bottom = verticalSpacing;
        } else {
            outRect.top = 0;
            outRect.bottom = verticalSpacing;
        }
    }
}
