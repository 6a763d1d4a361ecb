/*
 * Shows a titled, bottom-anchored single-choice dialog whose rows are SingleSelectItemInfo
 * entries, each marked by its own isSelect flag. getContentView builds the list and wires the
 * cancel button, and the adapter binds rows and handles taps. Cancel and every row tap first
 * dismiss the dialog through VipDialogManager and then notify SelectListener. Tapping a row that
 * is already selected sends no callback. The items list is read as given and is not updated on
 * selection.
 */
package com.synerel.vosapp.commons.logic.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.model.SingleSelectItemInfo;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.R;

import java.util.List;

public class SelectDialogHolder extends CustomHolderView{

    private VipDialog.Builder dialogBuilder;
    private SelectListener listener;
    private Context context;
    private String title;
    /**
     * Raw list; each element is cast to SingleSelectItemInfo when it is bound or clicked.
     */
    private List items;
    /**
     * Above five items the list gets a fixed 275 dp height and scrolls; otherwise it wraps its
     * rows.
     */
    private int maxVisibleCount = 5;

    public interface SelectListener {
        /**
         * 取消
         */
        void onCancel(VipDialog vipDialog);

        /**
         * 选中返回
         */
        void onItemSelected(int pos, SingleSelectItemInfo singleSelectItemInfo, VipDialog vipDialog);
    }

    /**
     * The dialog spans the screen width, shows with animation at the bottom and returns the same
     * builder on every getBuilder call. inflater is the field inherited from CustomHolderView.
     */
    public SelectDialogHolder(Context context, String title, List items, SelectListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.title = title;
        this.items = items;
        this.listener = listener;
        dialogBuilder = new VipDialog.Builder();
        dialogBuilder.width = SDKUtils.getScreenWidth(context);
        dialogBuilder.isShowWithAnim = true;
        dialogBuilder.gravity = Gravity.BOTTOM;
    }

    @Override
    public VipDialog.Builder getBuilder() {
        return dialogBuilder;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getContentView() {
        View view = inflater.inflate(R.layout.layout_dialog_select, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvCansel = (TextView) view.findViewById(R.id.btn_cancle);
        tvCansel.setOnClickListener(v -> onCancelClick(v));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // items must be non-null here. Eight items give a 275 dp scrolling list; three items give
        // a list as tall as its rows.
        if(items.size() > maxVisibleCount) {
            layoutParams.width = SDKUtils.getScreenWidth(context);
            layoutParams.height = SDKUtils.dip2px(275.0f);
            recyclerView.setLayoutParams(layoutParams);
        }else{
            layoutParams.width = SDKUtils.getScreenWidth(context);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(layoutParams);
        }
        SingleSelectAdapter adapter = new SingleSelectAdapter(context, items);
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Dismissal comes before the callback, so onCancel receives a dialog that is already
     * dismissed. context must be a BaseActivity for the cast to succeed.
     */
    private void onCancelClick(View v) {
        VipDialogManager.getInstance().dismiss((BaseActivity)context, vipDialog);
        if(listener != null){
            listener.onCancel(vipDialog);
        }
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void onDialogShow() {

    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    protected void onClick(View v) {

    }

    @Override
    public CpProperty getButtonProperty(String btnName) {
        return null;
    }

    @Override
    public CpProperty getDialogProperty(String btnName) {
        return null;
    }

    class SingleSelectViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public ImageView selectIconView;

        public SingleSelectViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            selectIconView = itemView.findViewById(R.id.img_select);
        }

        /**
         * Selection state comes only from item.isSelect. The else branch clears both the icon and
         * the selected flag because a recycled row keeps the previous row's state.
         */
        public void bindItem(SingleSelectItemInfo item){
            nameView.setText(item.name);
            if(item.isSelect){
                selectIconView.setVisibility(View.VISIBLE);
                nameView.setSelected(true);
            }else{
                selectIconView.setVisibility(View.GONE);
                nameView.setSelected(false);
            }
        }
    }

    public class SingleSelectAdapter extends RecyclerView.Adapter{

        private LayoutInflater inflater;
        private List items;
        private Context context;

        public SingleSelectAdapter(Context context, List items){
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((SingleSelectViewHolder)holder).bindItem((SingleSelectItemInfo) this.items.get(position));
            // Every tap dismisses the dialog first. If the tapped item already has isSelect set,
            // the handler stops there; otherwise onItemSelected gets the position captured at bind
            // time, the item and the dialog.
            holder.itemView.setOnClickListener(view->{
                    SingleSelectItemInfo item = (SingleSelectItemInfo) items.get(position);
                    VipDialogManager.getInstance().dismiss((BaseActivity)context, vipDialog);
                    if(item.isSelect){
                        return;
                    }
                    if(listener != null){
                        listener.onItemSelected(position, item, vipDialog);
                    }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attach is false so that the RecyclerView adds the row itself, while the parent still
            // supplies the row's layout params.
            View itemView = inflater.inflate(R.layout.single_select_dialog_item, parent, false);
            return new SingleSelectViewHolder(itemView);
        }
    }
}
