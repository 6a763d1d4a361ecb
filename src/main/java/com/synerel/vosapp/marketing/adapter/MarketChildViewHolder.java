/*
 * Holds and fills one child row of the expandable marketing plan list. create inflates
 * item_market_child and caches every metric TextView, and bind copies a PlanChild's preformatted
 * strings into them. The row's bottom styling depends on the next item in the shared list, so bind
 * needs the whole list and its own index. A child followed by a parent, or by nothing, gets a
 * rounded bottom and an 8dp gap; a child followed by another child stays flat white with no gap.
 */
package com.synerel.vosapp.marketing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.adapter.ExpandItem;
import com.synerel.vosapp.marketing.R;
import com.synerel.vosapp.marketing.model.PlanChild;

import java.util.List;

import app.marketing.TodoCalendarHelper;

public class MarketChildViewHolder extends RecyclerView.ViewHolder {

    public View indicatorView;

    public TextView nameText;

    public TextView timeText;

    public TextView salesAmountText;

    public TextView salesCountText;

    public TextView impressionFlowText;

    public TextView unitUserPriceText;

    public TextView userCountText;

    public TextView uvText;

    public TextView valueOfPayText;

    public TextView convRateText;

    /**
     * Set by create so that bind can resolve the white colour resource.
     */
    public Context context;
    /**
     * Use this rather than the constructor alone, because only create looks up the views and sets
     * context; without it every field stays null and bind would throw.
     */
    public static MarketChildViewHolder create(Context context, ViewGroup parent){
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_market_child, parent, false);
        MarketChildViewHolder holder = new MarketChildViewHolder(itemView);
        holder.indicatorView = itemView.findViewById(R.id.viw_indictor);
        holder.nameText = itemView.findViewById(R.id.text_name);
        holder.timeText = itemView.findViewById(R.id.text_time);
        holder.salesAmountText = itemView.findViewById(R.id.salesAmountStr);
        holder.salesCountText = itemView.findViewById(R.id.salesCountStr);
        holder.impressionFlowText = itemView.findViewById(R.id.impressionFlowStr);
        holder.unitUserPriceText = itemView.findViewById(R.id.unitUserPriceStr);
        holder.userCountText = itemView.findViewById(R.id.userCountStr);
        holder.uvText = itemView.findViewById(R.id.uvStr);
        holder.valueOfPayText = itemView.findViewById(R.id.valueOfPayStr);
        holder.convRateText = itemView.findViewById(R.id.convRateStr);
        holder.context = context;
        return holder;
    }

    public MarketChildViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int index, PlanChild obj, List list) {

        // The colour is looked up by sceneLevel, the same lookup the parent header uses, so the
        // indicator matches its group; a missing or empty entry falls back to #5CBAFF.
        String color = (String) TodoCalendarHelper.TITLE_COLORS.get(obj.sceneLevel);
        if(TextUtils.isEmpty(color)){
            color = "#5CBAFF";
        }
        // A TITLE_COLORS value that is not a valid colour string makes parseColor throw.
        indicatorView.setBackgroundColor(Color.parseColor(color));
        nameText.setText(obj.planName);
        // The time line is blank unless both ends are present; for example, begin "A" and end "B"
        // show 活动时间：A-B.
        if(TextUtils.isEmpty(obj.planBeginTime)||TextUtils.isEmpty(obj.planEndTime)){
            timeText.setText("");
        }else{
            timeText.setText("活动时间："+obj.planBeginTime+"-"+obj.planEndTime);
        }

        salesAmountText.setText(obj.salesAmountStr);
        salesCountText.setText(obj.salesCountStr);
        impressionFlowText.setText(obj.impressionFlowStr);
        unitUserPriceText.setText(obj.unitUserPriceStr);
        userCountText.setText(obj.userCountStr);
        uvText.setText(obj.uvStr);
        valueOfPayText.setText(obj.valueOfPayStr);
        convRateText.setText(obj.convRateStr);



        // For example, in [parent, child, child, parent] the child at index 1 sees a child next
        // and stays flat, while the child at index 2 sees type 0 and gets the rounded bottom.
        int nextPosition = index + 1;
        if (nextPosition < list.size()) {
            // Every list element must be an ExpandItem, and item type 0 marks a parent.
            int viewType = ((ExpandItem) list.get(nextPosition)).getItemType();
            if (viewType == 0) {
                //如果下个view是父布局
                this.itemView.setBackgroundResource(R.drawable.week_round_btn_child);//底部是圆弧形
                ((ViewGroup.MarginLayoutParams) (this.itemView.getLayoutParams())).bottomMargin = SDKUtils.dip2px(8.0f);//子view背景下有一段空白
            } else {
                // Both branches set the background and the margin, because a recycled holder
                // otherwise keeps the previous row's styling.
                this.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                ((ViewGroup.MarginLayoutParams) (this.itemView.getLayoutParams())).bottomMargin = SDKUtils.dip2px(0.0f);
            }
        } else {
            // The last item in the list closes its group in the same way as a child placed before
            // a parent.
            this.itemView.setBackgroundResource(R.drawable.week_round_btn_child);//底部是圆弧形
            ((ViewGroup.MarginLayoutParams) (this.itemView.getLayoutParams())).bottomMargin = SDKUtils.dip2px(8.0f);//子view背景下有一段空白
        }
    }

}
