/*
 * Gives the first item of a RecyclerView list a top inset of dip2px(10); other items keep the
 * offsets RecyclerView passes in, and without a layout manager every offset is zeroed.
 */
package com.synerel.vosapp.diagnosis.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;

public class FilterDividerItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 第一项特殊处理（例如设置一个较大的上方 padding）
        if (parent.getLayoutManager()!= null){
            if (parent.getLayoutManager().getPosition(view) == 0) {
                outRect.set(0, SDKUtils.dip2px(10), 0, 0);
            }
        }else {
            outRect.set(0, 0, 0, 0);
        }


    }
}
