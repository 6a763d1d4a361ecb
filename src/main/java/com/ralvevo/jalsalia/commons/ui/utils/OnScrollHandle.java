/*
 * Fans one scroll event out to every registered listener and lets callers skip repeated events. A
 * caller first asks isNeedOnScroll whether the first visible item or the visible count changed,
 * and only then calls handle, which forwards the position to each listener in the order it was
 * added.
 */
package com.ralvevo.jalsalia.commons.ui.utils;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class OnScrollHandle {
    /**
     * Both start at -1, so a first check with non-negative values always reports a change.
     */
    private int firstVisibleItem = -1;
    private int visibleItemCount = -1;
    private ArrayList<IOnScroll> onScrolls = new ArrayList<IOnScroll>();

    public interface IOnScroll {
        void onScroll(ViewGroup group, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public void add(IOnScroll onScroll) {
        if (onScroll != null) {
            this.onScrolls.add(onScroll);
        }

    }

    public void handle(ViewGroup group, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.onScrolls != null && !this.onScrolls.isEmpty()) {
            Iterator<IOnScroll> iterator = this.onScrolls.iterator();

            while (iterator.hasNext()) {
                IOnScroll scroll = iterator.next();
                if (scroll != null) {
                    scroll.onScroll(group, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        }

    }

    /**
     * Compares with the last remembered pair and stores the new one when it differs; e.g. (3,5)
     * after (3,5) gives false, while (4,5) after it gives true.
     */
    public boolean isNeedOnScroll(int firstVisibleItem, int visibleItemCount) {
        if (this.firstVisibleItem == firstVisibleItem && this.visibleItemCount == visibleItemCount) {
            return false;
        } else {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            return true;
        }
    }
}
