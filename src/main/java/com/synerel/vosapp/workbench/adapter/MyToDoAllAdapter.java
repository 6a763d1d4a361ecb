/*
 * Lays out the user's to-do entries as a four-per-row grid of name labels with delete icons. Each
 * bind recomputes the row's margins and its delete icon from the current list size. For that
 * reason removeItem and addItem call notifyDataSetChanged, which rebinds every row. Deletion and
 * long press are reported through OnItemActionListener, and a delete is never reported while only
 * one entry remains.
 */
package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;

import java.util.List;

public class MyToDoAllAdapter extends RecyclerView.Adapter<MyToDoAllAdapter.MyViewHolder> {

    private Context context;
    private List dataList;
    /**
     * Optional; with none set, delete and long press do nothing beyond the single-entry toast.
     */
    private OnItemActionListener actionListener; // 删除点击与长按监听器

    public MyToDoAllAdapter(Context context, List dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_todo_my, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        HomeTodoItemBean bean = (HomeTodoItemBean) dataList.get(position);
        holder.nameText.setText(bean.itemName);

        // 每行4项：最后一行留底边距，每行第一项留左边距
        int itemNumber = (dataList.size() % 4 > 0 ? 1 : 0) + dataList.size() / 4;
        // currentNumber is the 1-based row of this position and itemNumber is the row count, both
        // rounded up. With 6 entries itemNumber is 1 + 1 = 2. Position 4 gives (5 % 4 > 0 ? 1 : 0)
        // + 5 / 4 = 2, so it sits in the last row and gets the 15dp bottom margin, while position
        // 3 gives 0 + 1 = 1.
        int currentNumber = (((position + 1) % 4 > 0) ? 1 : 0) + ((position + 1) / 4);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.nameText.getLayoutParams();
        if (itemNumber == currentNumber) {
            layoutParams.bottomMargin = SDKUtils.dip2px(15);
        } else {
            layoutParams.bottomMargin = 0;
        }

        // Positions 0, 4, 8 and so on start a row and get the left margin. Every branch sets its
        // margin, including the resets to 0, because holders are reused.
        if (position % 4 == 0) {
            layoutParams.leftMargin = SDKUtils.dip2px(15);
        } else {
            layoutParams.leftMargin = 0;
        }
        holder.nameText.setLayoutParams(layoutParams);

        // A lone entry shows the unavailable delete icon, matching the click rule below that keeps
        // at least one entry.
        if (dataList.size() == 1) {
            holder.deleteIcon.setImageResource(R.drawable.icon_unavailable_delete);
        } else {
            holder.deleteIcon.setImageResource(R.drawable.icon_delete);
        }
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.size() == 1) {
                    ToastManager.show(context, "最少保留一个待办事项");
                } else {
                    // The position is the one captured at bind time. It stays correct only while
                    // every list change rebinds all rows, as removeItem and addItem do.
                    if (actionListener != null) actionListener.onDeleteClick(bean, position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) actionListener.onItemLongClick(bean, position, holder);

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public void removeItem(int position) {
        // Positions at or past the end of the list are ignored.
        if (dataList != null && dataList.size() > position) {
            dataList.remove(position);
            notifyDataSetChanged();
        }
    }

    public void addItem(HomeTodoItemBean homeTodoItemBean) {
        if (homeTodoItemBean != null) {
            dataList.add(homeTodoItemBean);
            notifyDataSetChanged();
        }
    }

    public interface OnItemActionListener {
        void onItemLongClick(HomeTodoItemBean homeTodoItemBean, int position, MyViewHolder holder);

        void onDeleteClick(HomeTodoItemBean homeTodoItemBean, int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView deleteIcon;
        public TextView nameText;


        public MyViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (ImageView) itemView.findViewById(R.id.icon_delete);
            nameText = (TextView) itemView.findViewById(R.id.todo_name);
        }

    }

    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setmDataList(List dataList) {
        this.dataList = dataList;
    }

    public List getDataList() {
        return dataList;
    }

}
