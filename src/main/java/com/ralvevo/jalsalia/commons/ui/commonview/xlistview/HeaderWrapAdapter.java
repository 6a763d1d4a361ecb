/*
 * Wraps another RecyclerView adapter so that a list of header views comes before its items and a
 * list of footer views comes after them. Each header or footer is a fixed View shown under its own
 * view type. Every position falls into one of three ranges: header, inner item or footer. Inner
 * positions are shifted by the header count in both directions: down before the inner adapter is
 * called, and up when its change notices are passed on to this adapter's observers. Headers and
 * footers take full width in grids through a wrapping span lookup, and in staggered grids through
 * IHolderSpan.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.xlistview;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class HeaderWrapAdapter extends RecyclerView.Adapter {
    private RecyclerView.Adapter mAdapter;
    /**
     * Shared empty sentinel. The add methods swap in a fresh list before the first add, so nothing
     * is ever added to this static list.
     */
    private static final ArrayList<Pair<View, Integer>> EMPTY_INFO_LIST = new ArrayList<>();
    private ArrayList<Pair<View, Integer>> mHeaderViewInfos = EMPTY_INFO_LIST;
    private ArrayList<Pair<View, Integer>> mFooterViewInfos = EMPTY_INFO_LIST;

    /**
     * Counter behind createWrapViewType; it is only ever decremented.
     */
    private int wrapperTypeCount = 0;

    /**
     * Receives the inner adapter's change notices and sends them on with positions moved past the
     * headers, using the header count at the moment of the notice.
     */
    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + getHeaderViewsCount(), toPosition + getHeaderViewsCount());
        }
    };

    public HeaderWrapAdapter(RecyclerView.Adapter mAdapter) {
        this.mAdapter = Objects.requireNonNull(mAdapter, "Data adapter must not be null.");
    }

    /**
     * Returns true only when v is non-null and arr holds neither the same View instance nor an
     * entry with the same type. The Integer is unboxed, so types compare by value. Only the one
     * list passed in is checked.
     */
    private boolean invalidateWrapperView(ArrayList<Pair<View, Integer>> arr, View v, int type) {
        if (v == null) {
            return false;
        }
        for (Pair<View, Integer> pair : arr) {
            if (pair.first == v || pair.second == type) {
                return false;
            }
        }
        return true;
    }

    public boolean addFooterView(View view, int wrapperViewType) {
        if (!invalidateWrapperView(mFooterViewInfos, view, wrapperViewType)) {
            return false;
        }
        if (mFooterViewInfos == EMPTY_INFO_LIST) {
            mFooterViewInfos = new ArrayList<>();
        }
        mFooterViewInfos.add(new Pair<>(view, wrapperViewType));
        return true;
    }

    public boolean addHeaderView(View v, int wrapperViewType) {
        return addHeaderView(v, wrapperViewType, getHeaderViewsCount());
    }

    /**
     * index may run from 0 up to the current header count inclusive: with 2 headers, index 2
     * appends and index 3 returns false. Neither add method notifies observers.
     */
    public boolean addHeaderView(View v, int wrapperViewType, int index) {
        if (index < 0 || index > getHeaderViewsCount()) {
            return false;
        }
        if (!invalidateWrapperView(mHeaderViewInfos, v, wrapperViewType)) {
            return false;
        }
        if (mHeaderViewInfos == EMPTY_INFO_LIST) {
            mHeaderViewInfos = new ArrayList<>();
        }
        mHeaderViewInfos.add(index, new Pair<>(v, wrapperViewType));
        return true;
    }

    /**
     * Each call yields a new negative type, first -1, then -2 and so on, for use as a header or
     * footer type.
     */
    public int createWrapViewType(){
        return --wrapperTypeCount;
    }

    public int getFooterViewsCount() {
        return mFooterViewInfos.size();
    }

    public int getHeaderViewsCount() {
        return mHeaderViewInfos.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + mAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 5 inner items and 1 footer: position 1 is header 1, position 4
        // is inner position 2, and position 7 gives adjPosition 7 - 2 - 5 = 0, the first footer.
        int numHeaders = getHeaderViewsCount();
        if (position < numHeaders) {
            return mHeaderViewInfos.get(position).second;
        }
        int adjPosition = position - numHeaders;
        int adapterCount = mAdapter.getItemCount();
        if (position < numHeaders + adapterCount) {
            return mAdapter.getItemViewType(adjPosition);
        }
        adjPosition -= adapterCount;
        int numFooters = getFooterViewsCount();
        if (position < numHeaders + adapterCount + numFooters) {
            return mFooterViewInfos.get(adjPosition).second;
        }
        // Reached only for a position past the last footer.
        return super.getItemViewType(position);
    }

    /**
     * These three methods take inner-adapter positions, not positions of this adapter. With 2
     * headers, positionStart 0 is sent on as 2.
     */
    public void notifyRangeChanged(int positionStart, int itemCount) {
        super.notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
    }

    public void notifyRangeInserted(int positionStart, int itemCount) {
        super.notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
    }

    public void notifyRangeRemoved(int positionStart, int itemCount) {
        super.notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = glm.getSpanSizeLookup();
            // The type check keeps a second attach from wrapping an already wrapped lookup.
            if (!(spanSizeLookup instanceof GridWrapperLookup)) {
                glm.setSpanSizeLookup(new GridWrapperLookup(spanSizeLookup, glm.getSpanCount()));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are not bound. The inner adapter receives its own positions.
        if (!(holder instanceof WrapperHolder)) {
            int adjPosition = position - getHeaderViewsCount();
            mAdapter.onBindViewHolder(holder, adjPosition);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // An empty payload list means a full bind, as RecyclerView defines it.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (!(holder instanceof WrapperHolder)) {
                mAdapter.onBindViewHolder(holder, position - getHeaderViewsCount(), payloads);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header entries are searched before footer entries. A type found in neither goes to the
        // inner adapter, so wrapper types must not collide with the inner adapter's types.
        for (Pair<View, Integer> pair : mHeaderViewInfos) {
            if (pair.second == viewType) {
                return new WrapperHolder(pair.first);
            }
        }
        for (Pair<View, Integer> pair : mFooterViewInfos) {
            if (pair.second == viewType) {
                return new WrapperHolder(pair.first);
            }
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mAdapter != null && !(holder instanceof WrapperHolder)) {
            mAdapter.onViewAttachedToWindow(holder);
        }
        // WrapperHolder always reports full span, so headers and footers stretch across all
        // columns of a StaggeredGridLayoutManager. Inner holders that implement IHolderSpan can
        // also opt in.
        if (holder instanceof IHolderSpan && ((IHolderSpan) holder).isSpanFull()) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams)lp).setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (mAdapter != null  && !(holder instanceof WrapperHolder)) {
            mAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // The inner adapter's own notifications come through innerObserver, which shifts them by
        // the header count as notifyRange* do. It is registered there with the first observer.
        if (mAdapter != null && !hasObservers()) {
            mAdapter.registerAdapterDataObserver(innerObserver);
        }
        super.registerAdapterDataObserver(observer);
    }

    /**
     * Removes the first entry holding this exact View instance, matched by identity, and returns
     * false if no entry holds it.
     */
    public boolean removeFootView(View view) {
        Iterator<Pair<View, Integer>> iterator = mFooterViewInfos.iterator();
        while (iterator.hasNext()) {
            Pair<View, Integer> pair = iterator.next();
            if (pair.first == view) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    public boolean removeHeaderView(View view) {
        Iterator<Pair<View, Integer>> iterator = mHeaderViewInfos.iterator();
        while (iterator.hasNext()) {
            Pair<View, Integer> pair = iterator.next();
            if (pair.first == view) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        // Mirrors registerAdapterDataObserver: innerObserver is dropped once the last outer
        // observer is gone.
        if (mAdapter != null && !hasObservers()) {
            mAdapter.unregisterAdapterDataObserver(innerObserver);
        }
    }

    /**
     * Holds a header or footer View as it is; onBindViewHolder skips these holders.
     */
    private static class WrapperHolder extends RecyclerView.ViewHolder implements IHolderSpan {

        WrapperHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public boolean isSpanFull() {
            return true;
        }
    }

    /**
     * Inner, not static, because it reads the live header count and inner adapter from the outer
     * instance.
     */
    private class GridWrapperLookup extends GridLayoutManager.SpanSizeLookup {

        GridLayoutManager.SpanSizeLookup mLookup;
        /**
         * Span count read when this lookup was installed.
         */
        int mSpanCount;

        private GridWrapperLookup(GridLayoutManager.SpanSizeLookup mLookup, int mSpanCount) {
            this.mLookup = mLookup;
            this.mSpanCount = mSpanCount;
        }

        @Override
        public int getSpanSize(int position) {
            // With span count 3 and 1 header: position 0 gets 3, position 1 asks the wrapped
            // lookup for inner position 0, and any position past the inner items gets 3.
            int headerCount = getHeaderViewsCount();
            if (position < headerCount || position >= headerCount + mAdapter.getItemCount()) {
                return mSpanCount;
            } else {
                return mLookup.getSpanSize(position - headerCount);
            }
        }
    }
}
