/*
 * Lets a RecyclerView reorder items by dragging in any direction while swiping stays off, and
 * reports each move and the end of each drag to a DragListener. Long-press dragging stays off
 * until setLongPressDragEnabled(true) is called.
 */
package com.synerel.vosapp.commons.logic.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MyTouchCallBack extends ItemTouchHelper.Callback {
    private DragListener listener;
    /**
     * False by default, so until it is enabled a drag begins only through
     * ItemTouchHelper.startDrag.
     */
    private boolean mLongPressDragEnabled = false;
    public MyTouchCallBack(DragListener listener){
        this.listener = listener;
    }
    public void setLongPressDragEnabled(boolean enabled){
        this.mLongPressDragEnabled = enabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //设置 设置长按可以拖动，拖动方向为top-bottom,left-right,控制了drag的方向
        return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                ItemTouchHelper.START);
    }

    //用来控制 是否可长按拖动
    @Override
    public boolean isLongPressDragEnabled() {
        return mLongPressDragEnabled;
    }
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        /**
         * 已经开始拖动
         */

        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // The listener's result becomes ItemTouchHelper's answer on whether the items moved;
        // either position can be RecyclerView.NO_POSITION (-1) while the adapter is updating. The
        // listener is called here without a null check, so a non-null one is expected.
        return listener.onMove(fromPosition,toPosition);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        /**
         * 当在Item上滑动一个动作刚刚完成时被调用
         */

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The superclass call restores the item view's default state before the listener is told
        // the drag is over.
        super.clearView(recyclerView, viewHolder);
        /**
         * 当一个动作完成并且用户已经把手动接触这个View时调用
         */
        if(listener != null) {
            listener.onDragFinished();
        }
    }
    public interface DragListener{
        void onDragFinished();
        boolean onMove(int fromPosition, int toPosition);
    }
}
