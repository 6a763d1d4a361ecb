/*
 * Base RecyclerView adapter for a flat list of ExpandItem rows, where a parent's children are
 * shown by splicing them into the list right after the parent and hidden by cutting them out
 * again. toggleExpand edits dataList and then redraws the whole view. getItemCount and
 * getItemViewType read the same list, so every element must be an ExpandItem. Subclasses bind the
 * rows and can report clicks and toggles through the OnExpandListener given to
 * setOnExpandListener.
 */
package com.synerel.vosapp.commons.logic.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    protected OnExpandListener listener;
    protected Context context;
    protected List dataList;

    public BaseExpandAdapter(Context context, List dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * isExpand is the row's current state: true collapses and false expands. Collapsing assumes
     * the children sit directly after the parent. For example, with size 6, position 1 and two
     * children, items 0..1 are kept and the tail from index 4 is added, so items 2 and 3 are
     * dropped. Expanding inserts into the current list in place, while collapsing swaps in a new
     * list. Positions out of range and rows without children are ignored.
     */
    public void toggleExpand(int position, boolean isExpand) {
        if (!SDKUtils.isEmpty(this.dataList) && this.dataList.size() > position) {
            ExpandItem expandItem = (ExpandItem) this.dataList.get(position);
            if (!SDKUtils.isEmpty(expandItem.children)) {
                if (isExpand) {
                    List newList = new ArrayList();
                    newList.addAll(this.dataList.subList(0, position + 1));
                    if ((position + expandItem.children.size()) + 1 < this.dataList.size()) {
                        newList.addAll(this.dataList.subList(position + expandItem.children.size() + 1, this.dataList.size()));
                    }
                    expandItem.isExpand = false;
                    this.dataList = newList;
                } else {
                    this.dataList.addAll(position + 1, expandItem.children);
                    expandItem.isExpand = true;
                }
                notifyDataSetChanged();
            }
        }
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return SDKUtils.isEmpty(this.dataList) ? 0 : this.dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((ExpandItem) this.dataList.get(position)).getItemType();
    }

    public void setmDataList(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public interface OnExpandListener {
        void onItemClick(View view, ExpandItem expandItem, int i);

        void onItemToggle(ExpandItem expandItem, int i);

        void onSubItemClick(View view, List list, int i);
    }
}
