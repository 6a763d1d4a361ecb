/*
 * Spaces answer search results like the plain answer decoration, except that the item at adapter
 * position 0 gets a fixed 16 dp top margin instead of half the vertical spacing.
 */
package com.synerel.vosapp.chat.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;

public class AnswersSearchDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;

    public AnswersSearchDecoration(int horizontal, int vertical) {
        this.horizontalSpacing = horizontal;
        this.verticalSpacing = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that has no adapter position yields -1 and falls through to the else branch with
        // the normal spacing.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = outRect.right = horizontalSpacing;
            outRect.top = SDKUtils.dip2px(16.0F);
            outRect.bottom =  verticalSpacing / 2;
        } else {
            outRect.left = outRect.right = horizontalSpacing;
            outRect.top = verticalSpacing / 2;
            outRect.bottom = verticalSpacing / 2;
        }
    }
}
