/*
 * Gives each answer list item the horizontal spacing on both sides and half the vertical spacing
 * above and below, so neighbouring items sit one full vertical spacing apart.
 */
package com.synerel.vosapp.chat.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AnswersDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;

    public AnswersDecoration(int horizontal, int vertical) {
        this.horizontalSpacing = horizontal;
        this.verticalSpacing = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.right = horizontalSpacing;
        // Odd values lose a pixel to integer halving: a vertical spacing of 15 gives 7 per side.
        outRect.top = verticalSpacing / 2;
        outRect.bottom = verticalSpacing / 2;
    }
}
