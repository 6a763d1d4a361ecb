package com.synerel.vosapp.workbench.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UniveralProtocolRouterAction;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.utils.TypeFaceUtil;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.model.HomeTodoItemBean;
import com.synerel.vosapp.workbench.model.WorkHomeData;

public class WorkTodoAllItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView numText;
    private TextView titleText;

    private Context context;
    public WorkTodoAllItemHolder(View itemView) {
        super(itemView);
    }


    /**
     * Use this factory, because the constructor leaves the text views and context null.
     */
    public static WorkTodoAllItemHolder create(Context context, ViewGroup parent){
        View view = LayoutInflater.from(context).inflate(R.layout.item_work_todo_all_item, parent, false);
        WorkTodoAllItemHolder todoAllItemHolder = new WorkTodoAllItemHolder(view);
        todoAllItemHolder.numText = (TextView)view.findViewById(R.id.tv_num);
        todoAllItemHolder.titleText = (TextView)view.findViewById(R.id.tv_text);
        todoAllItemHolder.context = context;
        return todoAllItemHolder;
    }

    public void bindData(WorkHomeData workData, int position){
        // The row's data must be a HomeTodoItemBean, because the same field carries other types
        // for other row kinds.
        HomeTodoItemBean itemBean = (HomeTodoItemBean) workData.data;
        titleText.setText(itemBean.itemName);
        Typeface priceFace = TypeFaceUtil.getPriceTypeFace(context);
        if (priceFace != null) {
            numText.setTypeface(priceFace);
        }
        // A null or empty count shows "--"; any other value is shown unchanged.
        String num = "--";
        if (TextUtils.isEmpty(itemBean.num)) {
            num = "--";
        } else {
            num =  itemBean.num;
        }
        numText.setText(num);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads workData.data again at tap time, so it uses whatever the bound object
                // holds then. An empty link ends the tap with no navigation and no tracking event.
                HomeTodoItemBean todoItemBean = (HomeTodoItemBean)workData.data;
                if (TextUtils.isEmpty(todoItemBean.itemUrl)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("url", todoItemBean.itemUrl);
                // The checks run in order: "http" also matches https links, which go to the
                // specialpage web view. vosrouter links go through UniveralProtocolRouterAction.
                // Anything else opens the local web view with the same url extra.
                if (todoItemBean.itemUrl.startsWith("http")) {
                    UrlRouterManager.getInstance().callAction(context, "vosrouter://webview/specialpage", intent);
                } else if (todoItemBean.itemUrl.startsWith("vosrouter://")) {
                    UniveralProtocolRouterAction.routeTo(context, todoItemBean.itemUrl);
                } else {
                    UrlRouterManager.getInstance().startActivity(context, "vosrouter://webview/local", intent);
                }

                CpProperty cpProperty = new CpProperty();
                cpProperty.put("todolistName", todoItemBean.itemName);
                CpEvent.trig("vos_homage_todolistBtn", cpProperty);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
