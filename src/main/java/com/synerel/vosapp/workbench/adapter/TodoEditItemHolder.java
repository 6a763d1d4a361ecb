package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.activity.TodoEditActivity;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;
import com.synerel.vosapp.workbench.model.WorkHomeData;

public class TodoEditItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView nameView;
    private ImageView addImageView;
    private ItemToggleListener listener;
    private Context context;
    /**
     * Default upper limit on the item total. create replaces it with the USER_TODO_LIMIT
     * preference when that string is non-empty, and it is read only once per holder.
     */
    private int maxCount = 15;

    public TodoEditItemHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static TodoEditItemHolder create(final Context context, ViewGroup parent, ItemToggleListener itemToggleListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.todo_edit_all_item, parent, false);
        TodoEditItemHolder holder = new TodoEditItemHolder(view);
        holder.nameView = (TextView) view.findViewById(R.id.todo_name);
        holder.addImageView = (ImageView) view.findViewById(R.id.add_image);
        holder.context = context;
        // The listener is captured here, so a holder keeps whichever listener its adapter had at
        // the moment it was created.
        holder.listener = itemToggleListener;
        VipPreference preference = new VipPreference(context);
        String str = preference.getPrefString(PreferencesUtils.USER_TODO_LIMIT, "");
        if (!TextUtils.isEmpty(str)) {
            holder.maxCount = NumberUtils.stringToInteger(str);
        }
        return holder;
    }

    /**
     * Items whose displayType is "1" get delete icons and all others get add icons, greyed at the
     * bounds. For example, a lone remaining item (count 1) shows the unavailable delete icon, and
     * with maxCount 15 a count of 15 or more greys every add icon.
     */
    private void updateAddIcon(HomeTodoItemBean item, int count) {
        if ("1".equals(item.displayType)) {
            //最少保留1个
            if (count == 1) {
                addImageView.setImageResource(R.drawable.icon_unavailable_delete);
            } else {
                addImageView.setImageResource(R.drawable.icon_delete);
            }
        } else {
            //最多添加maxCount个
            if (count >= this.maxCount) {
                addImageView.setImageResource(R.drawable.icon_unavailable_add);
            } else {
                addImageView.setImageResource(R.drawable.icon_add);
            }
        }
    }

    public void bindData(WorkHomeData dataBean, int position) {
        HomeTodoItemBean item = (HomeTodoItemBean) dataBean.data;
        nameView.setText(item.itemName);

        int count = ((TodoEditActivity)context).getAllItemCount();

        updateAddIcon(item, count);
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total is read again at click time because other rows may have toggled since
                // this row was bound.
                int count = ((TodoEditActivity) context).getAllItemCount();
                if ("1".equals(item.displayType)) {
                    //要移除
                    if (count == 1) {
                        ToastManager.show(context, "最少保留一个待办事项");
                        return;
                    }
                } else {
                    //要添加
                    if (count >= maxCount) {
                        ToastManager.show(context, "最多添加"+maxCount+"个待办事项，请先删除再添加");
                        return;
                    }
                }
                // The state flips only after both guards pass: "1" becomes "2" and any other value
                // becomes "1". The icon is not redrawn here.
                if ("1".equals(item.displayType)) {
                    item.displayType = "2";
                } else {
                    item.displayType = "1";
                }
                // The listener receives the item already changed and the position captured when
                // this row was bound.
                if (listener != null) {
                    listener.onItemToggle(item, position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Callback for a row whose displayType has just been flipped by a click.
     */
    public interface ItemToggleListener {
        void onItemToggle(HomeTodoItemBean item, int position);
    }
}
