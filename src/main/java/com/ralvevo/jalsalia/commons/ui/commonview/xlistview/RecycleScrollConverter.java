/*
 * Turns RecyclerView scroll callbacks into OnRecyeScrollListener calls that report the first
 * visible position, visible count and total count, for linear, grid and staggered grid layout
 * managers. The static helpers compute the same figures on demand as a ScrollInfo. For staggered
 * grids, findMin and findMax fold the per-span positions into one range.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.xlistview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecycleScrollConverter extends RecyclerView.OnScrollListener {
    OnRecyeScrollListener listener;

    public RecycleScrollConverter(OnRecyeScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the largest value, starting from 0, so null, empty or all-negative input gives 0;
     * {2, 7, 5} gives 7.
     */
    public static int findMax(int[] lastPositions) {
        int max = 0;
        if (lastPositions != null) {
            for (int value : lastPositions) {
                if (value > max) {
                    max = value;
                }
            }
        }
        return max;
    }

    /**
     * The first element seeds the minimum, so negative values are kept: {4, -1, 3} gives -1. Null
     * or empty input gives 0.
     */
    public static int findMin(int[] lastPositions) {
        int min = 0;
        if (lastPositions != null) {
            boolean first = true;
            for (int value : lastPositions) {
                if (first || value < min) {
                    min = value;
                    first = false;
                }
            }
        }
        return min;
    }

    /**
     * 获取RecyclerView显示的状态
     */
    public static ScrollInfo getRecyclerScrollState(RecyclerView recyclerView) {
        ScrollInfo scrollInfo = new ScrollInfo();
        // GridLayoutManager extends LinearLayoutManager and takes the first branch. Any other
        // layout manager leaves both positions at 0.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int firstVisible = 0, lastVisible = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the layout manager allocate one slot per span.
            firstVisible = findMin(((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null));
            lastVisible = findMax(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
        }
        scrollInfo.firstVisible = firstVisible;
        scrollInfo.lastVisible = lastVisible;
        // The range is inclusive: first 4 and last 9 give 6.
        scrollInfo.visibleCount = lastVisible - firstVisible + 1;
        scrollInfo.totalCount = layoutManager.getItemCount();
        return scrollInfo;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Nothing is computed when no listener is set.
        if (listener != null) {
            int firstVisible = 0, lastVisible = 0;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                firstVisible = findMin(((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null));
                lastVisible = findMax(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
            }
            // Uses the same computation as getRecyclerScrollState, except that no visible position
            // gives a visible count of 0, and passes first visible position, visible count and
            // total count, in that order.
            int visibleCount = lastVisible == RecyclerView.NO_POSITION ? 0 : lastVisible - firstVisible + 1;
            listener.onScroll(recyclerView, firstVisible, visibleCount, layoutManager.getItemCount());
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (listener != null) {
            listener.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * Plain result holder filled by getRecyclerScrollState.
     */
    public static class ScrollInfo{
        public int firstVisible;
        public int visibleCount;
        public int lastVisible;
        public int totalCount;

    }

    public interface OnRecyeScrollListener {

        void onScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(RecyclerView recyclerView, int scrollState);
    }
}
